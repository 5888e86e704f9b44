/*
 * Holds its view weakly through viewRef, which stays null until BaseFragment.onCreate sets it.
 */
package mvp;

import java.lang.ref.WeakReference;

/**
 * Presenter that knows its view through a weak reference, so a destroyed view is never kept.
 */
public class BasePresenter<V> implements Presenter {

    public WeakReference<V> viewRef;
}
