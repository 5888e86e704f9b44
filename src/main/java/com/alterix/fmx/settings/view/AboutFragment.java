/*
 * Supplies the preferences' about text to SettingsTextFragment, which displays it.
 */
package com.alterix.fmx.settings.view;

import app.mobile.core.data.model.PreferenceList;

/**
 * Settings section "About".
 */
public class AboutFragment extends SettingsTextFragment {

    @Override
    public CharSequence textOf(PreferenceList preferences) {
        return preferences.about;
    }
}
