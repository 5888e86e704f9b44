package app.video.player;

import io.reactivex.functions.BiConsumer;

/**
 * Empty {@link BiConsumer} that does nothing with the data it is passed.
 */
public final class EmptyBiConsumer implements BiConsumer<Boolean, Throwable> {

    /**
     * Keeps no state, so one instance serves every caller.
     */
    public static final EmptyBiConsumer INSTANCE = new EmptyBiConsumer();

    private EmptyBiConsumer() {
    }

    @Override
    public void accept(Boolean result, Throwable error) {}
}
