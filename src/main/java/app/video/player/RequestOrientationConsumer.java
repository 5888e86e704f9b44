/*
 * Applies each debounced orientation value from the listener's subscription to that listener's
 * activity as its requested orientation.
 */
package app.video.player;

import io.reactivex.functions.Consumer;

public final class RequestOrientationConsumer implements Consumer<Integer> {
    public final FullscreenOrientationListener target;

    public RequestOrientationConsumer(final FullscreenOrientationListener target) {
        this.target = target;
    }

    @Override
    public void accept(Integer orientation) {
        target.activity.setRequestedOrientation(orientation);
    }
}
