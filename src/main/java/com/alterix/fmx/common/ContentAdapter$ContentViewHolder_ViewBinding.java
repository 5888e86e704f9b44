/*
 * Fills the four views of one poster grid cell in ContentViewHolder from its item view, and clears
 * them again on unbind.
 */
package com.alterix.fmx.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.bestv.fmgomobile.R;

import butterknife.internal.Utils;

public class ContentAdapter$ContentViewHolder_ViewBinding implements Unbinder
{
    public com.alterix.fmx.common.ContentAdapter.ContentViewHolder target;
    
    /**
     * Each lookup is required, so an item layout missing any of the four ids fails when the holder
     * is created.
     */
    public ContentAdapter$ContentViewHolder_ViewBinding(final com.alterix.fmx.common.ContentAdapter.ContentViewHolder target, final View source) {
        this.target = target;
        target.posterHighLight = Utils.findRequiredView(source, R.id.recycler_grid_ondemand_poster_highlight, "field 'posterHighLight'");
        target.mImageView = Utils.findRequiredViewAsType(source, R.id.recycler_grid_ondemand_item_imageview, "field 'mImageView'", ImageView.class);
        target.mTextView = Utils.findRequiredViewAsType(source, R.id.recycler_grid_ondemand_item_textview, "field 'mTextView'", TextView.class);
        target.mLockImageView = Utils.findRequiredViewAsType(source, R.id.recycler_grid_ondemand_item_lock, "field 'mLockImageView'", ImageView.class);
    }
    
    @Override
    public void unbind() {
        final com.alterix.fmx.common.ContentAdapter.ContentViewHolder target = this.target;
        if (target == null) {
            // Throws on a repeated unbind, because target is null after the first.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.posterHighLight = null;
        target.mImageView = null;
        target.mTextView = null;
        target.mLockImageView = null;
    }
}
