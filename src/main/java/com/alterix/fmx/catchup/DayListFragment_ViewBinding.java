/*
 * Binds the day-list fragment's views from an inflated layout, wires their clicks, and undoes both
 * in unbind. The constructor looks up the recycler, the title, the back button, seven day views
 * and the remote-control button. Each click goes through DebouncingOnClickListener, so rapid
 * repeat taps collapse into one. The seven day ids are looked up twice: once as click targets kept
 * in fields for unbind, and once as TextViews gathered into the fragment's mDayViewList. unbind
 * may run only once after construction; a second call throws.
 */
package com.alterix.fmx.catchup;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.bestv.fmgomobile.R;
import com.alterix.fmx.rcu.view.RcuDialog;

import androidx.fragment.app.FragmentManager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.media.mobile.common.util.NetworkChecker;
import app.media.mobile.remote.control.RcuManager;

/**
 * Keeps the fragment and every view that got a listener, so that unbind can detach the listeners
 * without looking the views up again.
 */
public class DayListFragment_ViewBinding implements Unbinder
{
    /**
     * Set back to null by unbind; a null value is how a repeated unbind is detected.
     */
    public DayListFragment target;
    public View backButton;
    public View day0View;
    public View day1View;
    public View day2View;
    public View day3View;
    public View day4View;
    public View day5View;
    public View day6View;
    public View rcuButton;
    
    /**
     * Each required lookup fails at once if its id is missing from the layout, so a layout without
     * any one of these ids cannot be bound.
     */
    public DayListFragment_ViewBinding(final DayListFragment target, final View source) {
        this.target = target;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_catchup_day_list, "field 'mRecyclerView'", RecyclerView.class);
        target.mTopTitle = Utils.findRequiredViewAsType(source, R.id.textview_synopsis_top_title, "field 'mTopTitle'", TextView.class);
        (this.backButton = Utils.findRequiredView(source, R.id.button_synopsis_top_back, "method 'onTopBackClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View view) {
                // pop the back stack while the activity is still alive
                final Fragment fragment = target;
                final Activity activity = fragment.getActivity();
                final FragmentManager manager = fragment.getFragmentManager();
                // getFragmentManager is null once the fragment is detached, and an activity that
                // is finishing is skipped, so a late tap does nothing instead of popping a stale
                // stack.
                if (activity != null && !activity.isFinishing() && manager != null) {
                    manager.popBackStack();
                }
            }
        });
        (this.day0View = Utils.findRequiredView(source, R.id.day0, "method 'onDayClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View view) {
                target.onDayClick(view);
            }
        });
        (this.day1View = Utils.findRequiredView(source, R.id.day1, "method 'onDayClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View view) {
                target.onDayClick(view);
            }
        });
        (this.day2View = Utils.findRequiredView(source, R.id.day2, "method 'onDayClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View view) {
                target.onDayClick(view);
            }
        });
        (this.day3View = Utils.findRequiredView(source, R.id.day3, "method 'onDayClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View view) {
                target.onDayClick(view);
            }
        });
        (this.day4View = Utils.findRequiredView(source, R.id.day4, "method 'onDayClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View view) {
                target.onDayClick(view);
            }
        });
        (this.day5View = Utils.findRequiredView(source, R.id.day5, "method 'onDayClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View view) {
                target.onDayClick(view);
            }
        });
        (this.day6View = Utils.findRequiredView(source, R.id.day6, "method 'onDayClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View view) {
                target.onDayClick(view);
            }
        });
        (this.rcuButton = Utils.findRequiredView(source, R.id.top_rcu, "method 'onClickRcuButton'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View view) {
                final DayListFragment target2 = target;
                // throw null raises a NullPointerException; target is the final constructor
                // argument, so this fires only if null was bound.
                if (target2 == null) {
                    throw null;
                }
                // Order matters: with no network the error dialog wins even when the remote is
                // connected. With a network, a connected remote opens RcuDialog and a disconnected
                // one opens the connect prompt.
                if (!NetworkChecker.isNetworkAvailable()) {
                    target2.showNetworkErrorDialog();
                }
                else if (RcuManager.INSTANCE.isConnected()) {
                    new RcuDialog().show(target2.getFragmentManager(), "RcuDialog");
                }
                else {
                    target2.showRcuConnectDialog();
                }
            }
        });
        // The same day ids are fetched again as TextViews; a day view that is not a TextView makes
        // the bind fail here.
        final TextView[] views = {Utils.findRequiredViewAsType(source, R.id.day0, "field 'mDayViewList'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.day1, "field 'mDayViewList'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.day2, "field 'mDayViewList'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.day3, "field 'mDayViewList'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.day4, "field 'mDayViewList'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.day5, "field 'mDayViewList'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.day6, "field 'mDayViewList'", TextView.class)};
        // Required lookups never yield null, so the list holds all seven views in day0 to day6
        // order, and list index equals day number.
        target.mDayViewList = Utils.listFilteringNull(views);
    }
    
    @Override
    public void unbind() {
        final DayListFragment target = this.target;
        if (target == null) {
            // A second unbind, or one after target was cleared, fails loudly instead of silently
            // doing nothing.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mRecyclerView = null;
        target.mTopTitle = null;
        target.mDayViewList = null;
        // Listeners are removed so the views no longer hold references to this binding and,
        // through it, to the fragment.
        this.backButton.setOnClickListener(null);
        this.backButton = null;
        this.day0View.setOnClickListener(null);
        this.day0View = null;
        this.day1View.setOnClickListener(null);
        this.day1View = null;
        this.day2View.setOnClickListener(null);
        this.day2View = null;
        this.day3View.setOnClickListener(null);
        this.day3View = null;
        this.day4View.setOnClickListener(null);
        this.day4View = null;
        this.day5View.setOnClickListener(null);
        this.day5View = null;
        this.day6View.setOnClickListener(null);
        this.day6View = null;
        this.rcuButton.setOnClickListener(null);
        this.rcuButton = null;
    }
}
