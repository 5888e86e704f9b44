/*
 * Shows a Dailymotion category as a paged grid. It swaps the base grid's presenter and adapter for
 * paging ones, and a tapped item opens the Dailymotion synopsis on top of the grid.
 */
package app.mobile.ui.dailymotion;

import android.os.Bundle;

import com.alterix.fmx.common.ContentAdapter;
import com.alterix.fmx.synopsis.DailyMotionSynopsisFragment;
import com.bestv.fmgomobile.R;

import app.media.data.api.model.content.ContentItem;
import app.mobile.ui.ondemand.OnDemandFragment;
import app.support.core.common.internal.util.FragmentUtils;
import lib.core.ui.online.PagedContentAdapter;
import mvp.Presenter;

/**
 * Paged grid of the Dailymotion category (BUNDLE_NODE); an item opens the Dailymotion synopsis.
 */
public class DailymotionFragment extends OnDemandFragment {

    /**
     * Filled by the reflective inject in OnDemandFragment.onAttach, because the field is public,
     * non-final and starts null.
     */
    public DailymotionPresenter dailymotionPresenter;

    @Override
    public Presenter createPresenter() {
        // Replaces the base class's contentPresenter with the paging presenter.
        return dailymotionPresenter;
    }

    @Override
    public ContentAdapter createAdapter() {
        // A paged adapter, matching the PagedList that DailymotionPresenter delivers.
        return new PagedContentAdapter(this);
    }

    @Override
    public void openSynopsis(ContentItem contentItem) {
        if (contentItem == null) {
            return;
        }
        DailyMotionSynopsisFragment fragment = new DailyMotionSynopsisFragment();
        Bundle args = new Bundle();
        // The whole item goes over as Serializable, and the category's name becomes the synopsis's
        // top title.
        args.putSerializable("BUNDLE_CONTENT", contentItem);
        // A missing node sends a null title rather than failing.
        args.putString("BUNDLE_TOP_TITLE", node == null ? null : node.name);
        fragment.setArguments(args);
        FragmentUtils.showFragment(getActivity().getSupportFragmentManager(), fragment, R.id.main_fragment_container, true);
    }
}
