/*
 * Turns a raw click on a RecyclerView row into the row's adapter position. It splits clicks into
 * single and multi by the time since the last one, using the boot clock so wall-clock changes do
 * not matter.
 */
package app.mobile.ui.common.click;

import android.os.SystemClock;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Click on a list row, with the row's adapter position. A click that follows the previous one
 * within MULTI_CLICK_MS is a multi-click.
 */
public abstract class ItemClickListener implements View.OnClickListener {

    /**
     * In milliseconds. Clicks at 1000 and 1300 ms are 300 apart, under 400, so the second is a
     * multi-click.
     */
    public static final long MULTI_CLICK_MS = 400;

    public long lastClickTime;

    @Override
    public void onClick(View view) {
        // Only a direct child of a RecyclerView has an adapter position. Clicks on anything else
        // are ignored.
        if (!(view.getParent() instanceof RecyclerView)) {
            return;
        }
        int position = ((RecyclerView) view.getParent()).getChildAdapterPosition(view);
        // NO_POSITION comes while the row is being removed or laid out, and such clicks are
        // ignored.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        boolean multi = now - lastClickTime < MULTI_CLICK_MS;
        // Recorded before dispatch, so every click, single or multi, starts the next window.
        lastClickTime = now;
        if (multi) {
            onMultiClick(view, position);
        } else {
            onSingleClick(view, position);
        }
    }

    public abstract void onSingleClick(View view, int position);

    /** Subclasses that act on repeated clicks override this and call it first. */
    public void onMultiClick(View view, int position) {
        // Clearing the time makes the next click single. With clicks at 1000, 1300 and 1500 ms,
        // the third is single instead of a second multi.
        lastClickTime = 0;
    }
}
