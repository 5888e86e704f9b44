/*
 * Presenter with no members of its own, typed to any view.
 */
package app.video.player;

import mvp.BasePresenter;

public final class VideoPresenterHolder extends BasePresenter<Object> {
}
