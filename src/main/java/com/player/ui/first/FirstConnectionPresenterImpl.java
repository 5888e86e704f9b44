/*
 * Builds the pager adapter for the first-connection screen from parallel title and text resource
 * arrays, one page per entry. Every page inflates the same layout and uses bind to set its four
 * buttons. Skip and Next show on all but the last page, and Register and Start only on the last.
 * Taps send the button's action to the view field, which is checked at tap time.
 */
package com.player.ui.first;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.bestv.fmgomobile.R;

/**
 * Gives the first-connection pages; each page's buttons send their action to the view.
 */
public class FirstConnectionPresenterImpl implements FirstConnectionPresenter {

    /**
     * TITLES and TEXTS are read at the same position, so TEXTS must be at least as long as TITLES,
     * which sets the page count.
     */
    public static final int[] TITLES = {R.string.first_title_0, R.string.first_title_1, R.string.first_title_2};
    public static final int[] TEXTS = {R.string.first_text_0, R.string.first_text_1, R.string.first_text_2};

    public FirstConnectionView view;
    public PagerAdapter adapter;

    /**
     * The activity is kept only by the adapter, which uses it to inflate pages.
     */
    public FirstConnectionPresenterImpl(FragmentActivity activity, FirstConnectionView view) {
        this.view = view;
        this.adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View page, @NonNull Object object) {
                return page == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = LayoutInflater.from(activity).inflate(R.layout.fragment_first_page, container, false);
                ((TextView) page.findViewById(R.id.first_title)).setText(TITLES[position]);
                ((TextView) page.findViewById(R.id.first_text)).setText(TEXTS[position]);
                // With three titles only position 2 is last: positions 0 and 1 show Skip and Next,
                // and position 2 shows Register and Start.
                boolean last = position == TITLES.length - 1;
                bind(page, R.id.first_skip, !last, FirstConnectionView.Action.SKIP);
                bind(page, R.id.first_next, !last, FirstConnectionView.Action.NEXT);
                bind(page, R.id.first_register, last, FirstConnectionView.Action.REGISTER);
                bind(page, R.id.first_start, last, FirstConnectionView.Action.START);
                // The page is added and returned as its own key, which destroyItem removes and
                // isViewFromObject matches by identity.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        };
    }

    /** Shows the button on the pages that have it; a tap sends its action to the view. */
    public void bind(View page, int buttonId, boolean shown, FirstConnectionView.Action action) {
        View button = page.findViewById(buttonId);
        // Uses GONE, not INVISIBLE, so hidden buttons take no space in the page.
        button.setVisibility(shown ? View.VISIBLE : View.GONE);
        button.setOnClickListener(v -> {
            // view is read at tap time, not at bind time, so setting it to null stops later taps
            // from being delivered.
            if (view != null) {
                view.handleAction(action);
            }
        });
    }
}
