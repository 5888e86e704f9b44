package app.video.player;

import f.e.a.c.a;

/**
 * Adds nothing to its base class and uses Object as the view type.
 */
public final class VideoPresenterHolder extends a<Object> {
}
