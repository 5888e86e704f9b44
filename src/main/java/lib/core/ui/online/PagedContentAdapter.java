package lib.core.ui.online;

import android.view.View;

import com.alterix.fmx.common.PosterAdapter;

import app.media.data.api.model.content.ContentItem;
import lib.core.ui.common.ContentView;

/**
 * Grid adapter over a PagedList: rows come from the paging list, which loads the next page as
 * the grid reaches it.
 */
public class PagedContentAdapter extends PosterAdapter {

    public PagedContentAdapter(ContentView view) {
        super(view);
    }

    @Override
    public void onBindViewHolder(ContentViewHolder holder, int position) {
        ContentItem item = getItem(position);
        holder.posterHighLight.setVisibility(highlightedPosition == position ? View.VISIBLE : View.GONE);
        // A placeholder row (page not loaded yet) stays blank.
        holder.mTextView.setText(item == null ? null : item.title);
        holder.mLockImageView.setVisibility(item != null && item.locked ? View.VISIBLE : View.GONE);
        loadPoster(item == null ? null : item.posterUrl, holder.mImageView);
    }
}
