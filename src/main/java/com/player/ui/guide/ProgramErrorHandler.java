/*
 * A stateless RxJava error consumer, shared through INSTANCE, that logs the failure under the
 * GuidePrograms tag and tells no view.
 */
package com.player.ui.guide;

import app.mobile.log.Logger;

import io.reactivex.functions.Consumer;

/**
 * Logs a failed programme load of the guide.
 */
public final class ProgramErrorHandler implements Consumer<Throwable> {

    public static final ProgramErrorHandler INSTANCE = new ProgramErrorHandler();

    @Override
    public void accept(Throwable throwable) {
        Logger.error("GuidePrograms", throwable);
    }
}
