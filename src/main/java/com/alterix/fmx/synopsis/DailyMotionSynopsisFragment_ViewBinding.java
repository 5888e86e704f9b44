/*
 * Wires the synopsis fragment's fourteen view fields and three click targets from an inflated
 * layout, and undoes that wiring on unbind. The constructor looks up each view by id through
 * Utils, which fails if a required view is missing or has the wrong type. Each click goes through
 * a DebouncingOnClickListener, so rapid repeated taps invoke the handler once, and the handler
 * forwards to the fragment method. unbind nulls the fields, detaches the listeners and refuses to
 * run twice.
 */
package com.alterix.fmx.synopsis;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bestv.fmgomobile.R;

/**
 * Binds the views and click handlers of {@link DailyMotionSynopsisFragment}.
 */
public class DailyMotionSynopsisFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; the null value is how a second unbind is detected.
     */
    public DailyMotionSynopsisFragment target;

    /**
     * The three clickable views are kept so unbind can remove their listeners.
     */
    public View shareView;
    public View topBackView;
    public View topRcuView;

    public DailyMotionSynopsisFragment_ViewBinding(final DailyMotionSynopsisFragment target, View source) {
        this.target = target;

        // The quoted description is what appears in the error if the view is missing or is not a
        // TextView.
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.textview_synopsis_title, "field 'mTitle'", TextView.class);
        target.mDuration = Utils.findRequiredViewAsType(source, R.id.textview_synopsis_duration, "field 'mDuration'", TextView.class);
        target.mDirectorLabel = Utils.findRequiredViewAsType(source, R.id.textview_synopsis_director_label, "field 'mDirectorLabel'", TextView.class);
        target.mDirector = Utils.findRequiredViewAsType(source, R.id.textview_synopsis_director, "field 'mDirector'", TextView.class);
        target.mCastLabel = Utils.findRequiredViewAsType(source, R.id.textview_synopsis_cast_label, "field 'mCastLabel'", TextView.class);
        target.mCast = Utils.findRequiredViewAsType(source, R.id.textview_synopsis_cast, "field 'mCast'", TextView.class);
        target.mDescriptionLabel = Utils.findRequiredViewAsType(source, R.id.textview_synopsis_desc_label, "field 'mDescriptionLabel'", TextView.class);
        target.mDescription = Utils.findRequiredViewAsType(source, R.id.textview_synopsis_desc, "field 'mDescription'", TextView.class);
        target.mThrowButton = Utils.findRequiredViewAsType(source, R.id.top_throw, "field 'mThrowButton'", ImageView.class);
        target.mTopTitle = Utils.findRequiredViewAsType(source, R.id.textview_synopsis_top_title, "field 'mTopTitle'", TextView.class);

        // The share button is both a field and a click target, so it is found untyped first and
        // then cast.
        shareView = Utils.findRequiredView(source, R.id.btn_share, "field 'mShare' and method 'onClickShareButton'");
        target.mShare = Utils.castView(shareView, R.id.btn_share, "field 'mShare'", Button.class);
        shareView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickShareButton();
            }
        });

        target.mPeriod = Utils.findRequiredViewAsType(source, R.id.textview_synopsis_period, "field 'mPeriod'", TextView.class);
        target.mTopSearch = Utils.findRequiredViewAsType(source, R.id.top_search, "field 'mTopSearch'", ImageButton.class);
        target.mDivider = Utils.findRequiredViewAsType(source, R.id.imageview_divider, "field 'mDivider'", ImageView.class);

        // The back and remote-control buttons have no field in the fragment; only their click
        // listeners are attached.
        topBackView = Utils.findRequiredView(source, R.id.button_synopsis_top_back, "method 'onClickTopBackButton'");
        topBackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickTopBackButton();
            }
        });

        topRcuView = Utils.findRequiredView(source, R.id.top_rcu, "method 'onClickRcuButton'");
        topRcuView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickRcuButton();
            }
        });
    }

    @Override
    public void unbind() {
        DailyMotionSynopsisFragment target = this.target;
        // A second call throws IllegalStateException instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields stops the fragment from holding on to views after its view is
        // destroyed.
        target.mTitle = null;
        target.mDuration = null;
        target.mDirectorLabel = null;
        target.mDirector = null;
        target.mCastLabel = null;
        target.mCast = null;
        target.mDescriptionLabel = null;
        target.mDescription = null;
        target.mThrowButton = null;
        target.mTopTitle = null;
        target.mShare = null;
        target.mPeriod = null;
        target.mTopSearch = null;
        target.mDivider = null;

        // Removing the listener drops the anonymous class's reference to the fragment.
        shareView.setOnClickListener(null);
        shareView = null;

        topBackView.setOnClickListener(null);
        topBackView = null;

        topRcuView.setOnClickListener(null);
        topRcuView = null;
    }
}
