/*
 * Supplies the preferences' information text to SettingsTextFragment, which displays it.
 */
package com.alterix.fmx.settings.view;

import app.mobile.core.data.model.PreferenceList;

/**
 * Settings section "Information".
 */
public class InformationFragment extends SettingsTextFragment {

    @Override
    public CharSequence textOf(PreferenceList preferences) {
        return preferences.information;
    }
}
