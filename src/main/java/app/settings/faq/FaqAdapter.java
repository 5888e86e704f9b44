/*
 * RecyclerView adapter for a list of expandable FAQ rows. The constructor copies the given FaqItem
 * objects into the adapter's own list. Each view holder wraps its row in one FAQItemView and
 * stores it as the row's tag. bind writes the title, the detail and the expanded state into that
 * wrapper. A click flips the item's expanded flag, rebinds the row and then calls the listener.
 * The flag lives on the FaqItem itself, so a row that is recycled and bound again shows the same
 * open or closed state.
 */
package app.settings.faq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bestv.fmgomobile.R;
import com.alterix.fmx.settings.module.FAQItemView;

import java.util.ArrayList;
import java.util.List;

public class FaqAdapter extends RecyclerView.Adapter {

    /**
     * The adapter's own list; it starts empty and the constructor copies entries into it, so later
     * changes to the caller's list do not reach the adapter.
     */
    public List<FaqItem> items = new ArrayList<>();
    public Context context;
    public LayoutInflater inflater;
    public FaqAdapter.OnItemClickListener listener;

    public interface OnItemClickListener {
        public void onItemClick(View view);
    }

    public FaqAdapter(Context context, List<FaqItem> items, FaqAdapter.OnItemClickListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;

        // This field is initialised at declaration, so the list is non-null here and the clear
        // runs on an empty list.
        if (this.items != null) {
            this.items.clear();
        }

        if (!items.isEmpty()) {
            this.items.addAll(items);
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View view = inflater.inflate(R.layout.cst_recycler_item_faq, viewGroup, false);
        return new FaqViewHolder(view, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        FaqViewHolder holder = (FaqViewHolder)viewHolder;
        // i is the adapter position, used directly as the index into items.
        FaqItem item = items.get(i);
        holder.bind(item);
        // The listener is set again on every bind, replacing the one from the row's previous
        // position when the view is recycled.
        holder.itemView.setOnClickListener(v -> {
            // The item is read back through the tag that the holder constructor set, not taken
            // from the captured local.
            FAQItemView faqItemView = (FAQItemView) v.getTag();
            FaqItem faqItem = faqItemView.getItem();
            // The flag is flipped on the shared FaqItem, so the new state survives scrolling away
            // and rebinding.
            faqItem.expanded = !faqItem.expanded;
            holder.bind(faqItem);
            // The external listener is notified only after the row has been redrawn with its new
            // state.
            listener.onItemClick(v);
        });
    }

    public class FaqViewHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public FAQItemView faqItemView;

        public FaqViewHolder(View viewHolder, int i) {
            super(viewHolder);
            itemView = viewHolder;
            // One FAQItemView is made per holder and is reused for every item that this holder
            // later shows.
            faqItemView = new FAQItemView(context, itemView);
            viewHolder.setTag(faqItemView);
        }

        public void bind(FaqItem faq) {
            // A null item leaves the row showing whatever was bound to it last.
            if (faq != null) {
                faqItemView.title.setText(faq.title);
                faqItemView.detail.setText(faq.detail);

                // open/close
                if (faq.expanded) {
                    faqItemView.checkbox.setBackgroundResource(R.drawable.img_moreview_up);
                    faqItemView.detail.setVisibility(View.VISIBLE);
                } else {
                    faqItemView.checkbox.setBackgroundResource(R.drawable.img_moreview_down);
                    faqItemView.detail.setVisibility(View.GONE);
                }
                // The bound item is stored on the wrapper so that the click handler can find which
                // FaqItem to toggle.
                faqItemView.item = faq;
            }
        }
    }
}
