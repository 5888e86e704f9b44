/*
 * View callbacks for video playback: progress, errors, video details, hiding loading and showing
 * the player.
 */
package app.video.player;

import app.mobile.core.data.model.content.VideoInfo;

import mvp.MvpView;

public interface VideoView extends MvpView {
    void setProgress(int progressInt);

    void showError(final Throwable t);

    void showVideoInfo(final VideoInfo info);

    void hideLoading();

    void showPlayer();
}
