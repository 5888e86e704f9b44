/*
 * Shows the programmes that a Live TV category's channels air now, reusing the On Demand grid with
 * fewer, wider columns.
 */
package app.mobile.ui.livetv;

import android.os.Bundle;

import app.mobile.data.api.model.category.CategoryNode;
import app.mobile.ui.ondemand.OnDemandFragment;

/**
 * Grid of the programmes the channels of a Live TV category air now.
 */
public class LiveTvFragment extends OnDemandFragment {

    /**
     * Uses the same argument key as OnDemandFragment, so the inherited grid reads the node as
     * usual.
     */
    public static LiveTvFragment newInstance(CategoryNode node) {
        LiveTvFragment fragment = new LiveTvFragment();
        Bundle args = new Bundle();
        args.putSerializable("BUNDLE_NODE", node);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getColumnCount() {
        // Two columns where the On Demand grid uses three.
        return 2;
    }
}
