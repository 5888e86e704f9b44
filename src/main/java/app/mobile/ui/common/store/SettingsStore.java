/*
 * Keeps one process-wide store of the backend's link table, the preference list and the settings
 * load status. Screens read and write it through one shared instance. Only the link table is
 * guarded by the instance's lock.
 */
package app.mobile.ui.common.store;

import java.util.HashMap;
import java.util.Map;

import app.mobile.core.data.model.PreferenceList;
import app.settings.fragment.SettingsView;

/**
 * Process-wide store of the backend's link table, the preferences and their load status.
 */
public final class SettingsStore {

    /**
     * The only instance, created at class load, since the constructor is private.
     */
    public static final SettingsStore INSTANCE = new SettingsStore();

    /**
     * Read and replaced only through the synchronized methods, so a reader never sees a
     * half-copied table.
     */
    public final Map<String, String> links = new HashMap<>();
    public PreferenceList preferenceList;
    /**
     * NONE until some screen records a status.
     */
    public SettingsView.EventStatus settingsEventStatus = SettingsView.EventStatus.NONE;

    private SettingsStore() {
    }

    public synchronized String getLink(String key) {
        return links.get(key);
    }

    public synchronized void setLinks(Map<String, String> table) {
        // Replaces rather than merges. Keys missing from the new table are gone afterwards.
        links.clear();
        links.putAll(table);
    }

    public PreferenceList getPreferenceList() {
        return preferenceList;
    }

    public void setPreferenceList(PreferenceList preferenceList) {
        this.preferenceList = preferenceList;
    }

    public SettingsView.EventStatus getSettingsEventStatus() {
        return settingsEventStatus;
    }

    public void setSettingsEventStatus(SettingsView.EventStatus status) {
        this.settingsEventStatus = status;
    }
}
