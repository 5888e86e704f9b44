/*
 * Formats the signed-in account into the text that SettingsTextFragment displays.
 */
package com.alterix.fmx.settings.view;

import com.bestv.fmgomobile.R;

import app.mobile.core.data.model.PreferenceList;

/**
 * Settings section "Account": the signed-in account.
 */
public class AccountFragment extends SettingsTextFragment {

    @Override
    public CharSequence textOf(PreferenceList preferences) {
        PreferenceList.Account account = preferences.account;
        // Without an account the text is null, which leaves the view empty. Otherwise the user id,
        // name and plan fill the string's arguments in that order.
        return account == null ? null : getString(R.string.settings_account, account.userId, account.name, account.plan);
    }
}
