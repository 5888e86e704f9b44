/*
 * Plays one content item with the platform VideoView, with the item's ad first when one is due,
 * and keeps an injected VideoPlayerPresenter informed. onViewCreated reads the arguments, asks the
 * presenter for the stream info and starts a one-second progress poll. The presenter reaches this
 * fragment through a weak reference and drives it through the overridden VideoView methods, such
 * as showVideoInfo, showPlayer and showError. showVideoInfo, the completion handler and the error
 * handler share the playingAd and adPlayed flags to decide whether the ad or the item plays next.
 */
package com.alterix.fmx.player;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bestv.fmgomobile.R;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import app.media.data.api.model.content.ContentItem;
import app.mobile.core.data.model.content.VideoInfo;
import app.support.core.common.internal.util.FragmentUtils;
import app.video.player.VideoPlayerPresenter;
import app.video.player.VideoView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;

/**
 * Plays the item in its arguments ("key_content") in android.widget.VideoView: its ad first when
 * it has one and none was played yet ("key_ad_played"), then the item's stream.
 */
public class PlayerFragment extends Fragment implements VideoView {

    /**
     * Expected to be set by the injection call in onAttach, since the line after it dereferences
     * the presenter.
     */
    public VideoPlayerPresenter presenter;
    /**
     * Holds the stream request and the progress poll. It is cleared, not disposed, in
     * onDestroyView, so it can take new subscriptions if the view is created again.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    public android.widget.VideoView videoView;
    public ProgressBar loadingView;
    public ProgressBar progressView;
    public TextView errorView;

    public ContentItem content;
    public VideoInfo videoInfo;
    /**
     * True once an ad has played on this screen, or when the launch extra said one already had.
     */
    public boolean adPlayed;
    /**
     * True while the ad, not the item, is loaded in the VideoView.
     */
    public boolean playingAd;

    @Override
    public void onAttach(Context context) {
        // Injection must come before super.onAttach and before the presenter is used on the next
        // line.
        FragmentUtils.inject(this);
        super.onAttach(context);
        // The weak reference means the presenter's pointer back to this view does not keep the
        // fragment alive.
        presenter.viewRef = new WeakReference<>(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player, container, false);
        videoView = view.findViewById(R.id.player_video);
        loadingView = view.findViewById(R.id.player_loading);
        progressView = view.findViewById(R.id.player_progress);
        errorView = view.findViewById(R.id.player_error);
        // Once the media is prepared, the presenter is told first that loading is done and then
        // that the player is ready.
        videoView.setOnPreparedListener(player -> {
            presenter.onLoadingDone();
            presenter.onPlayerReady();
        });
        videoView.setOnCompletionListener(this::onPlaybackCompleted);
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener, which would otherwise finish the screen or start the item.
        videoView.setOnErrorListener((player, what, extra) -> {
            onPlaybackError(new IOException("playback error " + what + "/" + extra));
            return true;
        });
        return view;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // This is null when the extra is missing, and that case goes to the not-playable branch
        // below.
        content = (ContentItem) requireArguments().getSerializable("key_content");
        adPlayed = requireArguments().getBoolean("key_ad_played", false);
        // The result is set before the playability check, so a launch that already played an ad
        // keeps reporting it even when this item cannot play.
        setAdResult();
        if (content == null || !VideoPlayerPresenter.isPlayable(content.type)) {
            presenter.onError(new IllegalArgumentException("not playable: " + content));
            return;
        }
        // A failed request shows its error and ends the stream quietly.
        ObservableSource<VideoInfo> stream = presenter.fetchStreamUrl(content, content.type);
        // onErrorResumeNext replaces the failure with handleError's source, so the subscribe call
        // below needs no error consumer. doOnError sits before it so it still sees the original
        // error.
        Function<Throwable, ObservableSource<VideoInfo>> endQuietly = VideoPlayerPresenter::handleError;
        disposables.add(Observable.wrap(stream)
                .doOnError(presenter::onError)
                .onErrorResumeNext(endQuietly)
                .subscribe(presenter::onVideoInfo));
        // Polls once a second on the main thread, where the VideoView can be read. Each tick runs
        // progressPercent synchronously. The BiConsumer gets either the percent with a null error
        // or a null percent with the exception. Until the duration is known, the presenter
        // therefore receives the IllegalStateException every second.
        disposables.add(Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(tick -> Single.fromCallable(this::progressPercent)
                        .subscribe((percent, error) -> presenter.onProgressResult(percent, error))));
    }

    @Override
    public void onDestroyView() {
        // Stops the poll and any pending stream request before the views they touch are gone.
        disposables.clear();
        super.onDestroyView();
    }

    public void setAdResult() {
        if (adPlayed) {
            requireActivity().setResult(PlayerActivity.RESULT_AD_PLAYED);
        }
    }

    /** Playback position in percent; fails until the stream's length is known. */
    public Integer progressPercent() {
        // The duration is not positive until the media is prepared, hence the throw below.
        int duration = videoView.getDuration();
        if (duration <= 0) {
            throw new IllegalStateException("no duration yet");
        }
        // Multiplying as a long keeps 100 × position from overflowing int on long streams.
        // Example: a position of 45000 ms in a 180000 ms stream gives 4500000 / 180000 = 25.
        return (int) (100L * videoView.getCurrentPosition() / duration);
    }

    /** The ad first when it is due, else the item's stream. */
    @Override
    public void showVideoInfo(VideoInfo info) {
        videoInfo = info;
        // videoInfo is kept so that the item's URL can follow once the ad completes or fails.
        playingAd = VideoPlayerPresenter.hasAds(info) && !adPlayed && info.adUrl != null;
        play(playingAd ? info.adUrl : info.url);
    }

    public void play(String url) {
        // Each new path shows the loader and hides any earlier error.
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        videoView.setVideoPath(url);
    }

    /** After the ad comes the item; after the item the screen closes. */
    public void onPlaybackCompleted(MediaPlayer player) {
        if (playingAd) {
            // The flags change before the next play call, so the item's completion finishes the
            // screen instead of replaying the ad. setAdResult records RESULT_AD_PLAYED at once.
            playingAd = false;
            adPlayed = true;
            setAdResult();
            play(videoInfo.url);
        } else {
            Activity activity = getActivity();
            // getActivity is null once the fragment is detached, so a late completion does
            // nothing.
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /** A broken ad is skipped; a broken stream shows its error. */
    public void onPlaybackError(Throwable error) {
        if (playingAd) {
            // The ad's error goes to onLoadError, not onError. playingAd is cleared before play,
            // so a later failure of the item goes to onError. adPlayed stays false on this path.
            presenter.onLoadError(error);
            playingAd = false;
            play(videoInfo.url);
        } else {
            presenter.onError(error);
        }
    }

    @Override
    public void setProgress(int progressInt) {
        progressView.setProgress(progressInt);
    }

    @Override
    public void showError(Throwable t) {
        // Shows a fixed error text; the throwable's own message is never displayed.
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        errorView.setText(R.string.player_error);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showPlayer() {
        videoView.start();
    }
}
