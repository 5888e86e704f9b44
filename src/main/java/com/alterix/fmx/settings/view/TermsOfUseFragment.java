/*
 * Supplies the preferences' terms-of-use text to SettingsTextFragment, which displays it.
 */
package com.alterix.fmx.settings.view;

import app.mobile.core.data.model.PreferenceList;

/**
 * Settings section "Terms of use".
 */
public class TermsOfUseFragment extends SettingsTextFragment {

    @Override
    public CharSequence textOf(PreferenceList preferences) {
        return preferences.termsOfUse;
    }
}
