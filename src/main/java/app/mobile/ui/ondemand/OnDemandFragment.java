/*
 * Shows an On Demand category's titles as a poster grid. The category node arrives in the
 * arguments, and presenter fields are filled by reflective injection on attach. Subclasses reuse
 * it by overriding the presenter, the adapter, the column count or what a tap opens.
 */
package app.mobile.ui.ondemand;

import android.content.Context;
import android.os.Bundle;

import com.alterix.fmx.common.ContentAdapter;
import com.alterix.fmx.common.ContentFragment;
import com.alterix.fmx.common.PosterAdapter;

import app.mobile.data.api.model.category.CategoryNode;
import app.support.core.common.internal.util.FragmentUtils;
import lib.core.ui.common.ContentPresenter;
import lib.core.ui.common.ContentView;
import mvp.Presenter;

/**
 * Grid of an On Demand category's titles.
 */
public class OnDemandFragment extends ContentFragment<ContentView, ContentPresenter<ContentView>> {

    /**
     * Raw type, so an injected presenter of any content view fits. Filled by inject because it is
     * public, non-final and null.
     */
    public ContentPresenter contentPresenter;

    public static OnDemandFragment newInstance(CategoryNode node) {
        OnDemandFragment fragment = new OnDemandFragment();
        Bundle args = new Bundle();
        // The node goes in as Serializable under the key the base grid reads.
        args.putSerializable("BUNDLE_NODE", node);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        // Runs before super.onAttach, so the injected fields are set before the base class's
        // attach code runs.
        FragmentUtils.inject(this);
        super.onAttach(context);
    }

    @Override
    public Presenter createPresenter() {
        return contentPresenter;
    }

    @Override
    public int getColumnCount() {
        // Three posters per row. LiveTvFragment uses two.
        return 3;
    }

    @Override
    public ContentAdapter createAdapter() {
        return new PosterAdapter(this);
    }
}
