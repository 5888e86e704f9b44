/*
 * Logs a stream's error and lets the same error continue downstream. The one instance serves as a
 * doOnError consumer or through compose.
 */
package app.mobile.ui.common.util;

import app.mobile.log.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Consumer;

/**
 * Logs a stream's error and lets it pass on: as doOnError(..) consumer or through compose(..).
 */
public class ErrorLogger implements Consumer<Throwable>, ObservableTransformer<Object, Object> {

    @Override
    public void accept(Throwable throwable) {
        // Goes through Logger, whose message is the throwable's string form.
        Logger.error("ErrorLogger", throwable);
    }

    @Override
    public ObservableSource<Object> apply(Observable<Object> upstream) {
        // doOnError only watches, so subscribers still receive the error and must handle it.
        return upstream.doOnError(this);
    }
}
