/*
 * Holds the title, detail and checkbox views found in one FAQ row, plus the entry currently bound
 * to that row.
 */
package com.alterix.fmx.settings.module;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bestv.fmgomobile.R;

import app.settings.faq.FaqItem;

/**
 * The views of one FAQ row and the entry it shows.
 */
public class FAQItemView {

    public final Context context;
    public final TextView title;
    public final TextView detail;
    public final View checkbox;
    /**
     * Assigned by whoever binds the row; it is null until then, and getItem returns it as it is.
     */
    public FaqItem item;

    public FAQItemView(Context context, View row) {
        this.context = context;
        title = row.findViewById(R.id.faq_title);
        detail = row.findViewById(R.id.faq_detail);
        checkbox = row.findViewById(R.id.faq_checkbox);
    }

    public FaqItem getItem() {
        return item;
    }
}
