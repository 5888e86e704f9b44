/*
 * A stateless error consumer that writes a failed guide-group request to the log under a fixed
 * tag.
 */
package com.player.ui.guide;

import app.mobile.log.Logger;

import io.reactivex.functions.Consumer;

/**
 * Logs a failed guide-group request; the presenter has already shown the error.
 */
public final class GroupErrorHandler implements Consumer<Throwable> {

    /**
     * A single shared instance is enough, since the consumer holds no state.
     */
    public static final GroupErrorHandler INSTANCE = new GroupErrorHandler();

    @Override
    public void accept(Throwable throwable) {
        Logger.error("GuideGroups", throwable);
    }
}
