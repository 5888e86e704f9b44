/*
 * Turns a click on a grid cell into a highlightListener call with that cell's holder.
 */
package lib.core.ui.common.click;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alterix.fmx.common.ContentAdapter;

/**
 * Click on a grid cell: hands the cell's holder to its ContentAdapter's highlight listener, which
 * highlights the cell and opens the item.
 */
public class BaseClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        // Only a view whose direct parent is the RecyclerView counts, because getChildViewHolder
        // needs a direct child; a click on a nested view inside a cell is ignored.
        if (!(view.getParent() instanceof RecyclerView)) {
            return;
        }
        RecyclerView recyclerView = (RecyclerView) view.getParent();
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
        // Any other adapter or holder type, or a null highlightListener, makes the click do
        // nothing.
        if (recyclerView.getAdapter() instanceof ContentAdapter && holder instanceof ContentAdapter.ContentViewHolder) {
            ContentAdapter adapter = (ContentAdapter) recyclerView.getAdapter();
            if (adapter.highlightListener != null) {
                adapter.highlightListener.apply((ContentAdapter.ContentViewHolder) holder);
            }
        }
    }
}
