/*
 * Lists the FAQ entries from the stored preferences in a vertical RecyclerView. onCreateView wires
 * the list and calls onRefresh, which builds a new FaqAdapter whenever both the list and the
 * preferences exist. Before the preferences have loaded it does nothing, so a later refresh must
 * fill the list.
 */
package com.alterix.fmx.settings.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bestv.fmgomobile.R;

import app.mobile.core.data.model.PreferenceList;
import app.mobile.ui.common.store.SettingsStore;
import app.settings.faq.FaqAdapter;
import app.settings.fragment.SettingsBaseFragment;

/**
 * Settings section "FAQ": the questions; a tap opens or closes the answer.
 */
public class FAQFragment extends SettingsBaseFragment {

    public RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_faq, container, false);
        recyclerView = view.findViewById(R.id.settings_faq_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Called after recyclerView is assigned, so the first refresh can fill the list when the
        // preferences are already there.
        onRefresh();
        return view;
    }

    @Override
    public void onRefresh() {
        PreferenceList preferences = SettingsStore.INSTANCE.getPreferenceList();
        // recyclerView is null before onCreateView, and the preferences are null until loaded;
        // either case skips the refresh.
        if (recyclerView != null && preferences != null) {
            // An opened answer is scrolled into view.
            recyclerView.setAdapter(new FaqAdapter(getContext(), preferences.faq,
                    row -> recyclerView.smoothScrollToPosition(recyclerView.getChildAdapterPosition(row))));
        }
    }
}
