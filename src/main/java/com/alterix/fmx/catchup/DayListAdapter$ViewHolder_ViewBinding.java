/*
 * Binds and unbinds the three TextViews of a DayListAdapter.ViewHolder. The constructor looks each
 * view up by id in the item view and stores it on the holder, failing if a view is missing or is
 * not a TextView. unbind clears those fields and the target, and a second call throws.
 */
package com.alterix.fmx.catchup;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.bestv.fmgomobile.R;

import butterknife.internal.Utils;

public class DayListAdapter$ViewHolder_ViewBinding implements Unbinder {
  public DayListAdapter.ViewHolder target;

  public DayListAdapter$ViewHolder_ViewBinding(DayListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.recycler_grid_catchup_day_item_title, "field 'mTitle'", TextView.class);
    target.mStart = Utils.findRequiredViewAsType(source, R.id.recycler_grid_catchup_day_item_start, "field 'mStart'", TextView.class);
    target.mDuration = Utils.findRequiredViewAsType(source, R.id.recycler_grid_catchup_day_item_duration, "field 'mDuration'", TextView.class);
  }

  @Override
  public void unbind() {
    DayListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mStart = null;
    target.mDuration = null;
  }
}
