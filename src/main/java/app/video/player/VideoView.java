package app.video.player;

import app.mobile.core.data.model.content.VideoInfo;

import f.e.a.c.e_2;

public interface VideoView extends e_2 {
    /**
     * Takes a primitive int, so a null Integer from a caller fails when unboxed.
     */
    void setProgress(int progressInt);

    void showError(final Throwable t);

    void showVideoInfo(final VideoInfo info);

    void hideLoading();

    void showPlayer();
}
