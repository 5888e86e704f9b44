/*
 * Reuses the On Demand grid for catch-up channels. A tapped item is treated as a channel and opens
 * its day list instead of a synopsis.
 */
package app.mobile.ui.catchup;

import android.os.Bundle;

import com.alterix.fmx.catchup.DayListFragment;
import com.bestv.fmgomobile.R;

import app.media.data.api.model.content.Channel;
import app.media.data.api.model.content.ContentItem;
import app.mobile.ui.ondemand.OnDemandFragment;
import app.support.core.common.internal.util.FragmentUtils;

/**
 * Grid of the catch-up channels; a channel opens its day list.
 */
public class CatchUpFragment extends OnDemandFragment {

    @Override
    public void openSynopsis(ContentItem contentItem) {
        if (contentItem == null) {
            return;
        }
        DayListFragment fragment = new DayListFragment();
        Bundle args = new Bundle();
        // The day list reads the channel under this key, built here from the item's id and title.
        args.putSerializable("BUNDLE_CHANNEL", new Channel(contentItem.id, contentItem.title));
        fragment.setArguments(args);
        // The grid stays underneath, hidden, and the back-stack entry lets Back bring it back.
        FragmentUtils.showFragment(getActivity().getSupportFragmentManager(), fragment, R.id.main_fragment_container, true);
    }
}
