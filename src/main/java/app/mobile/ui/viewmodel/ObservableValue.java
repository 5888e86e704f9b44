/*
 * Wraps a BehaviorSubject so observers get the latest value on subscribe and each later one, until
 * an error ends the stream for good.
 */
package app.mobile.ui.viewmodel;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

/**
 * A value that observers get now and on each change, or the error that ended it.
 */
public class ObservableValue<T> {

    /**
     * Serialized, so set and fail may be called from different threads.
     */
    public final Subject<T> subject = BehaviorSubject.<T>create().toSerialized();

    public Observable<T> observe() {
        // hide gives a read-only view, so observers cannot push values or errors.
        return subject.hide();
    }

    public void set(T value) {
        subject.onNext(value);
    }

    public void fail(Throwable error) {
        // Terminal: after this, set has no effect and new observers get only the error.
        subject.onError(error);
    }
}
