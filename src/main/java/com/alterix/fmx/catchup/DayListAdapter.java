/*
 * RecyclerView adapter for one day's catch-up list. Each row shows the title, start time and
 * duration of a ContentItem, and the row at selectedPosition is drawn as selected. The owning
 * fragment replaces items directly and then notifies. A tap on a row moves the selection, rebinds
 * all rows and asks the DayListCallback to open that item's synopsis.
 */
package com.alterix.fmx.catchup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bestv.fmgomobile.R;

import app.mobile.ui.catchup.DayListCallback;
import app.media.mobile.common.util.TimeUtils;
import app.mobile.ui.common.click.ItemClickListener;
import app.media.data.api.model.content.ContentItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DayListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Data */
    public List<ContentItem> items = new ArrayList<>();
    /**
     * Index of the highlighted row. The fragment resets it to 0 when another day is chosen.
     */
    public int selectedPosition = 0;

    /** Callback */
    public final DayListCallback callback;

    // ================================================================================
    // public
    // ================================================================================
    public DayListAdapter(DayListCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty here, though onBindViewHolder reads items without this
        // check.
        return (items == null) ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ViewHolder h = (ViewHolder) holder;
        ContentItem item = items.get(position);

        h.itemView.setSelected(selectedPosition == position);

        h.mTitle.setText(item.title);
        // The start time is multiplied by 1000 in long arithmetic before it is formatted.
        h.mStart.setText(TimeUtils.formatTime(item.startTime * 1000L));

        long s = item.duration;
        // Duration seconds are split into hours, minutes and seconds: 3725 gives 01:02:05. Hours
        // are not capped at 24.
        h.mDuration.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", (int)(s/3600), (int)(s%3600)/60, (int)(s%60)));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_grid_catchup_day_item, parent, false);
        return new ViewHolder(v);
    }

    /**
     * The class is inner rather than static, so its click listener can change selectedPosition and
     * read items on the adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.recycler_grid_catchup_day_item_title) public TextView mTitle;
        @BindView(R.id.recycler_grid_catchup_day_item_start) public TextView mStart;
        @BindView(R.id.recycler_grid_catchup_day_item_duration) public TextView mDuration;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(clickListener);
        }

        public final View.OnClickListener clickListener = new ItemClickListener() {
            @Override
            public void onSingleClick(View view, int position) {
                selectedPosition = position;
                // A full refresh rebinds every row, so the old highlight is cleared along with the
                // new one being set.
                notifyDataSetChanged();
                callback.openSynopsis(items.get(position));
            }

            @Override
            public void onMultiClick(View view, int position) {
                // On repeated clicks the synopsis is opened only when the tap lands on a row other
                // than the selected one.
                super.onMultiClick(view, position);

                if (selectedPosition != position) {
                    selectedPosition = position;
                    notifyDataSetChanged();
                    callback.openSynopsis(items.get(position));
                }

            }
        };
        
    }

}
