/*
 * A poster grid adapter that only passes its ContentView on to PosterAdapter and adds no behaviour
 * of its own.
 */
package lib.core.ui.online;

import com.alterix.fmx.common.PosterAdapter;

import lib.core.ui.common.ContentView;

/**
 * Grid adapter over a PagedList: rows come from the paging list, which loads the next page as
 * the grid reaches it.
 */
public class PagedContentAdapter extends PosterAdapter {

    public PagedContentAdapter(ContentView view) {
        super(view);
    }
}
