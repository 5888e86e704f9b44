/*
 * Hosts an embedded Dailymotion PlayerWebView over a poster and play button, and keeps fullscreen,
 * the screen-on flag and the shared SynopsisViewModel in step with the player. The play button
 * wired in DailyMotionVideoViewFragment_ViewBinding builds the player, loads content.videoId and
 * enables fullscreenController. Player events then reach onPlayerEvent, which dispatches to the
 * playing, paused, stop and fullscreen handlers. onResume registers the fragment in BaseActivity's
 * listener lists and onPause removes it; onPause and onDestroyView also pause playback and leave
 * fullscreen. fullscreenController is created in onCreateView and used afterwards without null
 * checks.
 */
package com.alterix.fmx.synopsis;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bestv.fmgomobile.R;
import com.dailymotion.android.player.sdk.PlayerWebView;
import com.dailymotion.android.player.sdk.events.PlayerEvent;

import app.BaseActivity;
import app.common.VideoListener;
import app.common.util.ViewUtils;
import app.video.player.FullscreenOrientationListener;
import app.video.player.VideoHost;
import app.video.player.VideoPlayerPresenter;
import app.video.player.VideoView;
import app.viewmodel.SynopsisViewModel;
import app.media.data.api.model.content.ContentItem;
import app.mobile.core.data.model.content.VideoInfo;
import app.support.core.common.internal.util.FragmentUtils;
import app.mobile.log.Logger;
import mvp.BaseFragment;
import mvp.Presenter;

public class DailyMotionVideoViewFragment extends BaseFragment
        implements VideoView, VideoHost {
    public static final String TAG = DailyMotionVideoViewFragment.class.getSimpleName();

    /**
     * The hosting activity, cast in onAttach; it is told about pauses that pauseVideo does not
     * attribute to the user.
     */
    public VideoListener listener;
    public VideoPlayerPresenter presenter;

    public Unbinder unbinder = Unbinder.EMPTY;

    @BindView(R.id.btn_video_play)
    public ImageButton mButtonPlay;
    @BindView(R.id.iv_video_poster)
    public ImageView mPoster;
    @BindView(R.id.progress_bar)
    public ProgressBar mProgressBar;
    @BindView(R.id.vv)
    public RelativeLayout mVideoViewContainer;

    /**
     * Null until the first play tap; each tap replaces it with a new instance.
     */
    public PlayerWebView playerWebView;

    public FullscreenOrientationListener fullscreenController;

    /**
     * Assigned by the synopsis fragment; the play tap reads its videoId, so it must be set before
     * the button is pressed.
     */
    public ContentItem content;

    /**
     * Passed to ViewModelProviders in onAttach, after FragmentUtils.inject has run.
     */
    public ViewModelProvider.Factory viewModelFactory;
    public SynopsisViewModel viewModel;

    // leaves fullscreen on BACK instead of letting the key go further
    public View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Reacts only on key down, so one press toggles once; outside fullscreen it returns
            // false and Back is handled normally.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                FullscreenOrientationListener fullscreenController = DailyMotionVideoViewFragment.this.fullscreenController;
                if (fullscreenController.fullscreen) {
                    fullscreenController.toggleFullscreen();
                    PlayerWebView playerWebView = DailyMotionVideoViewFragment.this.playerWebView;
                    if (playerWebView != null) {
                        playerWebView.setFullscreenButton(DailyMotionVideoViewFragment.this.fullscreenController.fullscreen);
                    }
                    return true;
                }
            }
            return false;
        }
    };

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Runs on the player's "end" event: it leaves fullscreen, reloads the view model and pauses as
     * a non-user pause, so the activity's listener is told and the screen may sleep again.
     */
    public final void stopVideo() {
        if (fullscreenController.fullscreen) {
            fullscreenController.toggleFullscreen();
            playerWebView.setFullscreenButton(fullscreenController.fullscreen);
        }
        viewModel.load();
        pauseVideo(false);
        ViewUtils.setKeepScreenOn(getActivity(), false);
    }

    public final void toggleFullscreen() {
        fullscreenController.toggleFullscreen();
        playerWebView.setFullscreenButton(fullscreenController.fullscreen);
        // A fullscreen request from the player also reports playing to the view model.
        viewModel.play();
    }

    public final void onVideoPaused() {
        ViewUtils.setKeepScreenOn(getActivity(), false);
    }

    public final void onVideoPlaying() {
        viewModel.play();
        ViewUtils.setKeepScreenOn(getActivity(), true);
    }

    public void onPlayerEvent(PlayerEvent event) {
        String msg = "dailymotion player event = " + event;
        // Each event name maps to one handler and any other name is ignored. Example: "ad_pause"
        // clears the screen-on flag the same way "pause" does.
        switch (event.getName()) {
            case "play":
            case "start":
            case "ad_play":
                onVideoPlaying();
                break;
            case "pause":
            case "ad_pause":
                onVideoPaused();
                break;
            case "end":
                stopVideo();
                break;
            case "fullscreen_toggle_requested":
                toggleFullscreen();
                break;
            default:
                break;
        }
    }

    public void pauseVideo(boolean isUserClick) {
        // Does nothing when the view is gone or the fragment is leaving, so late callbacks have no
        // effect.
        if (getView() == null || getActivity() == null || !isAdded() || isRemoving() || isDetached()) {
            return;
        }

        // Stops orientation-driven fullscreen while nothing plays; the next play tap enables it
        // again.
        this.fullscreenController.disable();

        // Only non-user pauses notify the activity; onDestroyView passes true so nothing is
        // reported.
        if (!isUserClick) {
            this.listener.onPlaybackPaused(this.content);
        }
        PlayerWebView playerWebView = this.playerWebView;
        if (playerWebView != null) {
            playerWebView.pause();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Injection runs before super so that viewModelFactory is ready when the view model is
        // fetched below.
        FragmentUtils.inject(this);
        super.onAttach(activity);

        if (getActivity() != null) {
            viewModel = ViewModelProviders
                    .of(getActivity(), viewModelFactory)
                    .get(SynopsisViewModel.class);
        }

        // The host activity must implement VideoListener; otherwise the ClassCastException is
        // logged and rethrown, which stops the attach.
        try {
            this.listener = (VideoListener) activity;
        } catch (ClassCastException e) {
            Logger.error(TAG, e, "");
            throw e;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_video, container, false);
        // Focusable in touch mode so that the play tap's requestFocus can move focus to the root.
        root.setFocusableInTouchMode(true);
        // The root takes focus when play starts, so Back in full screen reaches keyListener there too.
        root.setOnKeyListener(keyListener);
        // Wires the four view fields and the play button's click.
        this.unbinder = ButterKnife.bind(this, root);

        if (getActivity() != null) {
            // Without an activity it stays null, and later calls such as onPause depend on it.
            fullscreenController = new FullscreenOrientationListener(getActivity(), this);
        }

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Presenter createPresenter() {
        return this.presenter;
    }

    @Override
    public void onDestroyView() {
        // Runs before unbind and super while getView is still non-null, since otherwise pauseVideo
        // would return early and leave the player running; true keeps the activity listener from
        // being told.
        pauseVideo(true);
        this.viewModel.load();
        FullscreenOrientationListener fullscreenController = this.fullscreenController;
        if (fullscreenController.fullscreen) {
            fullscreenController.toggleFullscreen();
        }

        PlayerWebView playerWebView = this.playerWebView;
        if (playerWebView != null) {
            playerWebView.setFullscreenButton(this.fullscreenController.fullscreen);
        }

        // After this the view fields are null, so nothing below may touch them.
        this.unbinder.unbind();

        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Syncs the player's fullscreen button and the fullscreen state with the device orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        String message = "onConfigurationChanged(...) isResumed() = " + isResumed() + ", video view = " + this.playerWebView;

        // Before the first play tap there is no player, so a rotation changes neither the button
        // nor the fullscreen state.
        if (this.playerWebView == null) {
            return;
        }

        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                this.playerWebView.setFullscreenButton(false);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                this.playerWebView.setFullscreenButton(true);
                break;
            default:
                break;
        }

        FullscreenOrientationListener fullscreenController = this.fullscreenController;

        // Portrait leaves fullscreen and landscape enters it; other orientation values change
        // nothing.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                fullscreenController.exitFullscreen();
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                fullscreenController.enterFullscreen();
                break;
            default:
                break;
        }
    }

    /**
     * Undoes the registration done in onResume, so the activity stops forwarding configuration and
     * lifecycle calls while the fragment is paused.
     */
    @Override
    public void onPause() {
        ((BaseActivity)getActivity()).configurationListeners.remove(this);
        ((BaseActivity)getActivity()).lifecycleListeners.remove(this);

        if(this.playerWebView != null) {
            this.playerWebView.pause();
        }

        FullscreenOrientationListener fullscreenController = DailyMotionVideoViewFragment.this.fullscreenController;
        // Fullscreen is always left on pause, and the player's button is then synced to the
        // resulting state.
        if (fullscreenController.fullscreen) {
            fullscreenController.toggleFullscreen();
        }

        PlayerWebView playerWebView = DailyMotionVideoViewFragment.this.playerWebView;
        if (playerWebView != null) {
            playerWebView.setFullscreenButton(fullscreenController.fullscreen);
        }

        // Lets the screen sleep again while the fragment is paused.
        ViewUtils.setKeepScreenOn(getActivity(), false);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        BaseActivity activity = null;
        try {
            activity = (BaseActivity) getActivity();
        } catch (ClassCastException e) {
            Logger.error(TAG, e, "");
            throw e;
        }

        // onResume runs on every return to the fragment, so the contains checks keep it from being
        // added twice.
        if (!activity.configurationListeners.contains(this)) {
            activity.configurationListeners.add(this);
        }

        if (!activity.lifecycleListeners.contains(this)) {
            activity.lifecycleListeners.add(this);
        }

    }

    /**
     * These VideoView callbacks have no effect; the UI here is driven by onPlayerEvent instead.
     */
    @Override
    public void hideLoading() {

    }

    @Override
    public void showError(Throwable e) {

    }

    @Override
    public void setProgress(int progress) {

    }

    @Override
    public void showVideoInfo(VideoInfo video) {

    }

    @Override
    public void showPlayer() {

    }
}
