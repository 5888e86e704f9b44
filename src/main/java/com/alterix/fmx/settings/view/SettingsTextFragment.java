/*
 * Shows one piece of text from the stored preferences in a single TextView. Subclasses choose the
 * text in textOf. onCreateView inflates the shared layout and calls onRefresh, which reads
 * SettingsStore. The text is set only when both the view and the preferences exist, so refreshes
 * before the view exists or before loading are ignored.
 */
package com.alterix.fmx.settings.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bestv.fmgomobile.R;

import app.mobile.core.data.model.PreferenceList;
import app.mobile.ui.common.store.SettingsStore;
import app.settings.fragment.SettingsBaseFragment;

/**
 * A settings section that shows one text of the preferences.
 */
public abstract class SettingsTextFragment extends SettingsBaseFragment {

    public TextView textView;

    /** This section's text; null until the preferences have loaded. */
    public abstract CharSequence textOf(PreferenceList preferences);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_text, container, false);
        textView = view.findViewById(R.id.settings_text);
        // Runs after textView is assigned, so text that is already loaded shows as soon as the
        // view is created.
        onRefresh();
        return view;
    }

    @Override
    public void onRefresh() {
        PreferenceList preferences = SettingsStore.INSTANCE.getPreferenceList();
        if (textView != null && preferences != null) {
            // A null from textOf, such as when there is no account, leaves the TextView empty.
            textView.setText(textOf(preferences));
        }
    }
}
