/*
 * Binds DailyMotionVideoViewFragment's four view fields and gives its play button the logic that
 * starts playback. A tap reports play to the view model, hides the button and poster, and discards
 * any earlier PlayerWebView. It then creates a new player that fills the container, routes its key
 * and player events back to the fragment, and loads the item's videoId. unbind clears the fields
 * and the listener, and throws if called twice.
 */
package com.alterix.fmx.synopsis;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bestv.fmgomobile.R;
import com.dailymotion.android.player.sdk.PlayerWebView;

public class DailyMotionVideoViewFragment_ViewBinding implements Unbinder {
    public DailyMotionVideoViewFragment target;

    /**
     * Kept so unbind can detach the click listener.
     */
    public View playButtonView;

    public DailyMotionVideoViewFragment_ViewBinding(final DailyMotionVideoViewFragment target, View source) {
        this.target = target;

        target.mPoster = Utils.findRequiredViewAsType(source, R.id.iv_video_poster, "field 'mPoster'", ImageView.class);

        playButtonView = Utils.findRequiredView(source, R.id.btn_video_play, "field 'mButtonPlay' and method 'onClickVideoPlayButton'");
        // The play button is both a field and a click target, so it is found untyped first and
        // then cast.
        target.mButtonPlay = Utils.castView(playButtonView, R.id.btn_video_play, "field 'mButtonPlay'", ImageButton.class);
        playButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.viewModel.play();

                target.mButtonPlay.setVisibility(View.INVISIBLE);
                target.mPoster.setVisibility(View.GONE);

                RelativeLayout.LayoutParams params =
                        new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT);

                // -1 is RelativeLayout.TRUE, which turns each rule on; together with MATCH_PARENT
                // this makes the player fill the container.
                params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);

                // replace any previous player with a fresh one
                if (target.playerWebView != null) {
                    target.mVideoViewContainer.removeView(target.playerWebView);
                    target.playerWebView = null;
                }

                DailyMotionVideoViewFragment videoFragment = target;
                videoFragment.playerWebView = new PlayerWebView(videoFragment.getContext());
                target.playerWebView.setLayoutParams(params);
                target.playerWebView.setBackgroundColor(Color.BLACK);
                target.playerWebView.setOnKeyListener(target.keyListener);

                // Index 0 puts the player first in drawing order, so the button, poster and
                // progress bar are drawn on top of it.
                target.mVideoViewContainer.addView(target.playerWebView, 0);
                if (target.playerWebView != null) {
                    // Events go to onPlayerEvent, which drives the screen-on flag, fullscreen and
                    // the view model.
                    target.playerWebView.setPlayerEventListener(event -> target.onPlayerEvent(event));
                }

                // Needs target.content to be set, as the synopsis fragment does when it hands over
                // an item; a null content makes this line throw.
                target.playerWebView.load(target.content.videoId);
                // Sensor angles turn the screen while the video plays; pauseVideo stops listening.
                target.fullscreenController.enable();
                View view1 = target.getView();
                // Focus moves to the fragment's root so key events reach its key listener.
                if (view1 != null) {
                    view1.requestFocus();
                }
            }
        });

        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
        // Bound after the listener is set; the click body reads this field only when tapped, so
        // the order does not matter.
        target.mVideoViewContainer = Utils.findRequiredViewAsType(source, R.id.vv, "field 'mVideoViewContainer'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        DailyMotionVideoViewFragment target = this.target;
        // A second unbind throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPoster = null;
        target.mButtonPlay = null;
        target.mProgressBar = null;
        target.mVideoViewContainer = null;

        playButtonView.setOnClickListener(null);
        playButtonView = null;
    }
}
