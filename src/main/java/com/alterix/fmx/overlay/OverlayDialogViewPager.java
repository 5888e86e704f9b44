/*
 * Shows a full-screen dialog holding a pager with one page per main-screen tab. onCreateView
 * builds the pager with the inner adapter. Each page's button goes through onPick, which calls
 * overlayMenuClickListener and then dismisses. The caller must assign that listener before a tap
 * for the choice to be reported. onStart stretches the dialog window to the whole screen each time
 * the dialog starts.
 */
package com.alterix.fmx.overlay;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alterix.fmx.MainFragment;
import com.bestv.fmgomobile.R;

/**
 * Full-screen menu paging the main screen's tabs. A page's button reports its tab index to
 * overlayMenuClickListener and closes; the close button only closes.
 */
public class OverlayDialogViewPager extends DialogFragment {

    public interface OverlayMenuClickListener {
        void onClick(int tabIndex);
    }

    /**
     * Set by the caller and may stay null, in which case onPick only dismisses.
     */
    public OverlayMenuClickListener overlayMenuClickListener;
    public ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set here because it must be in place before the dialog is created;
        // STYLE_NO_TITLE removes the title area so the pager can use the whole window.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CstDialog);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.overlay_dialog_view_pager, container, false);
        viewPager = view.findViewById(R.id.overlay_pager);
        // Each view creation gets a new adapter, so a recreated view builds its pages afresh.
        viewPager.setAdapter(new TabPagerAdapter());
        view.findViewById(R.id.overlay_close).setOnClickListener(v -> dismiss());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog is null when the fragment is not shown as a dialog, and its window can be
        // absent, so both are checked before resizing.
        if (dialog != null && dialog.getWindow() != null) {
            // This runs in onStart, after the window exists, so the theme's default dialog size is
            // replaced by the full screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /** Reports the picked tab, then closes. */
    public void onPick(int tabIndex) {
        // Reporting comes first, and dismissal happens whether or not a listener is set.
        if (overlayMenuClickListener != null) {
            overlayMenuClickListener.onClick(tabIndex);
        }
        dismiss();
    }

    /** One page per MainFragment.Tab, labelled by the consecutive page_*_title strings. */
    public class TabPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The page count follows the tab enum, so adding a Tab constant adds a page.
            return MainFragment.Tab.values().length;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.overlay_page, container, false);
            TextView button = page.findViewById(R.id.overlay_page_button);
            button.setText(R.string.page_on_demand_title + position);
            // position is captured per page, so each button reports the index of the page it sits
            // on, which is that tab's place in MainFragment.Tab.
            button.setOnClickListener(v -> onPick(position));
            // The page must be added to the container here and returned as the item key;
            // destroyItem casts that key back to the view to remove it.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Identity is enough because the key returned by instantiateItem is the page view
            // itself.
            return view == object;
        }
    }
}
