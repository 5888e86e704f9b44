/*
 * Presenter for the settings screen. It holds the repository that SettingsFragment uses for the
 * preferences request and the Disposable of that request. The callbacks record the outcome in
 * status and in SettingsStore, and then pass it to the view if the weak reference still resolves.
 */
package app.settings.fragment;

import androidx.annotation.Nullable;

import app.mobile.core.data.model.PreferenceList;
import app.mobile.core.data.repository.ContentRepository;
import app.mobile.log.Logger;
import app.mobile.ui.common.store.SettingsStore;

import mvp.BasePresenter;

import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

/**
 * 설정 화면 presenter
 */

public class SettingsPresenter extends BasePresenter<SettingsView> {


    public ContentRepository repository;
    @Nullable
    public Disposable disposable;
    public SettingsView.EventStatus status = SettingsView.EventStatus.NONE;

    @Inject
    public SettingsPresenter(final ContentRepository repository) {
        this.repository = repository;
    }

    /**
     * The list is stored before the status changes, so a subsection refreshed on FINISHED reads
     * the new preferences.
     */
    public void onPreferencesLoaded(PreferenceList preferences) {
        SettingsStore.INSTANCE.setPreferenceList(preferences);
        status = SettingsView.EventStatus.FINISHED;
        final SettingsView view = viewRef == null ? null : viewRef.get();
        if (view != null) {
            notifyView(view);
        }
    }

    /**
     * On error the store status is written here directly, because notifyView is not used on this
     * path.
     */
    public void onPreferencesError(Throwable e) {
        Logger.error("f", e);
        status = SettingsView.EventStatus.ERROR_NETWORK;
        SettingsStore.INSTANCE.setSettingsEventStatus(status);
        final SettingsView view = viewRef == null ? null : viewRef.get();
        if (view != null) {
            view.showStatus(status);
        }
    }

    /**
     * The store is updated before the view is told, so a view that reads SettingsStore inside
     * showStatus sees the same status.
     */
    public void notifyView(SettingsView settingsView) {
        status.toString();
        SettingsStore.INSTANCE.setSettingsEventStatus(status);
        settingsView.showStatus(status);
    }

}
