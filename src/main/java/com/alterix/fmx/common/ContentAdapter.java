/*
 * Feeds a grid of content posters to a RecyclerView from one of two sources: the paging list when
 * the adapter is a PagedContentAdapter, or the plain items list otherwise. getItemCount, binding
 * and the highlight listener all make the same instanceof choice, so they stay on one source.
 * Subclasses supply the cell layout and the poster loading. One position at a time is highlighted;
 * highlightedPosition is the shared state that binding uses to repaint cells as they scroll back
 * in.
 */
package com.alterix.fmx.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bestv.fmgomobile.R;

import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;

import lib.core.ui.common.ContentView;
import lib.core.ui.common.click.BaseClickListener;
import lib.core.ui.online.PagedContentAdapter;
import app.media.data.api.model.content.ContentItem;

import java.util.ArrayList;
import java.util.List;

public abstract class ContentAdapter extends PagedListAdapter<ContentItem, RecyclerView.ViewHolder>
{
    /**
     * Used only by non-paged subclasses; ContentFragment.setItems appends to it.
     */
    public List<? super ContentItem> items;
    /**
     * Assigned in the static initializer, which runs before any constructor, so
     * super(DIFF_CALLBACK) never receives null.
     */
    public static DiffUtil.ItemCallback<ContentItem> DIFF_CALLBACK;
    public HighlightListener highlightListener;
    /**
     * Starts at 0, so the first cell shows the highlight until a cell is chosen.
     */
    public int highlightedPosition;
    public ContentView clickListener;
    
    /**
     * A null view is rejected with NullPointerException, so clickListener is never null after
     * construction.
     */
    public ContentAdapter(final ContentView view) {
        super(DIFF_CALLBACK);
        this.items = new ArrayList<>();
        this.highlightedPosition = 0;
        if (view != null) {
            this.clickListener = view;
            return;
        }
        throw new NullPointerException("view is null");
    }
    
    public void onBindViewHolder(final ContentViewHolder contentViewHolder, final int position) {
        // 8 is View.GONE and 0 is View.VISIBLE: only the cell at highlightedPosition shows the
        // highlight overlay.
        contentViewHolder.posterHighLight.setVisibility((this.highlightedPosition != position) ? 8 : 0);
        // Paged subclasses read the row from the paging list that getItemCount counts.
        if (this instanceof PagedContentAdapter) {
            final ContentItem item = this.getItem(position);
            this.loadPoster(item.posterUrl, contentViewHolder.mImageView);
            contentViewHolder.mTextView.setText(item.title);
            contentViewHolder.mLockImageView.setVisibility(item.locked ? View.VISIBLE : View.GONE);
            return;
        }
        this.loadPoster(((ContentItem) this.items.get(position)).posterUrl, contentViewHolder.mImageView);
        contentViewHolder.mTextView.setText(((ContentItem) this.items.get(position)).title);
        contentViewHolder.mLockImageView.setVisibility((((ContentItem) this.items.get(position)).locked ? 0 : 8));
    }
    
    @Override
    public int getItemCount() {
        // Must agree with the source that onBindViewHolder reads; a mismatch would bind positions
        // beyond the list's end.
        if (this instanceof PagedContentAdapter) {
            return super.getItemCount();
        }
        return (this.items == null) ? 0 : this.items.size();
    }
    
    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Clears the highlight on every visible cell, marks the chosen one, stores its position,
        // then opens the synopsis for that item.
        this.highlightListener = view -> {
            // Only attached children are cleared; cells that are off screen pick up the right
            // state from highlightedPosition when they are rebound.
            for (int i = recyclerView.getChildCount() - 1; i >= 0; --i) {
                // The cast assumes every child was created by onCreateViewHolder, which is true as
                // long as the adapter builds only ContentViewHolder.
                final ContentViewHolder holder = (ContentViewHolder) recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
                if (holder != null) {
                    holder.posterHighLight.setVisibility(8);
                }
            }
            this.highlightedPosition = view.getLayoutPosition();
            view.posterHighLight.setVisibility(0);
            if (this.clickListener != null && this.items != null) {
                if (this instanceof PagedContentAdapter) {
                    this.clickListener.openSynopsis((ContentItem)this.getItem(view.getLayoutPosition()));
                }
                else {
                    this.clickListener.openSynopsis((ContentItem)this.items.get(view.getLayoutPosition()));
                }
            }
        };
    }
    
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        this.onBindViewHolder((ContentViewHolder) viewHolder, position);
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        // Inflates the subclass layout without attaching it; RecyclerView attaches it itself.
        return new ContentViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(this.getLayoutId(), viewGroup, false));
    }
    
    public abstract int getLayoutId();
    
    public abstract void loadPoster(final String url, final ImageView imageView);
    
    static {
        ContentAdapter.DIFF_CALLBACK = new DiffUtil.ItemCallback<ContentItem>() {
            public boolean areItemsTheSame(final ContentItem contentItem, final ContentItem contentItem2) {
                // Identity comparison: a fresh object with equal fields counts as a different
                // item, so the grid removes and inserts it rather than updating it in place.
                return contentItem == contentItem2;
            }
            
            public boolean areContentsTheSame(final ContentItem item, final ContentItem item2) {
                return item.equals(item2);
            }
        };
    }
    
    /**
     * An inner (non-static) class, so each holder keeps a reference to its adapter.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.recycler_grid_ondemand_poster_highlight)
        public View posterHighLight;
        @BindView(R.id.recycler_grid_ondemand_item_imageview)
        public ImageView mImageView;
        @BindView(R.id.recycler_grid_ondemand_item_textview)
        public TextView mTextView;
        @BindView(R.id.recycler_grid_ondemand_item_lock)
        public ImageView mLockImageView;
        
        public ContentViewHolder(final View itemView) {
            super(itemView);
            // Fills the four fields through ContentAdapter$ContentViewHolder_ViewBinding.
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new BaseClickListener() {});
        }
    }
    
    /**
     * Implemented by the lambda set in onAttachedToRecyclerView.
     */
    public interface HighlightListener
    {
        void apply(final ContentViewHolder holder);
    }
}
