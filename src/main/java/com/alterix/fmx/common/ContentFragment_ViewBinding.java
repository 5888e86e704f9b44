/*
 * Fills ContentFragment's grid RecyclerView from its layout, and clears it again on unbind.
 */
package com.alterix.fmx.common;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.bestv.fmgomobile.R;

import butterknife.internal.Utils;

public class ContentFragment_ViewBinding implements Unbinder
{
    public ContentFragment target;
    
    public ContentFragment_ViewBinding(final ContentFragment target, final View source) {
        this.target = target;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_grid_ondemand, "field 'mRecyclerView'", RecyclerView.class);
    }
    
    @Override
    public void unbind() {
        final ContentFragment target = this.target;
        if (target == null) {
            // Throws on a repeated unbind, because target is null after the first.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mRecyclerView = null;
    }
}
