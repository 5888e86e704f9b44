/*
 * Builds the presenter in every onCreate and, when it is a BasePresenter, gives it a weak
 * reference to this fragment as its view.
 */
package mvp;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * Fragment that creates its presenter in onCreate and attaches itself to it as the view.
 */
public abstract class BaseFragment<V, P> extends Fragment implements PresenterProvider {

    public P presenter;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // presenter stays null until onCreate runs; a presenter that is not a BasePresenter never
        // learns its view.
        presenter = (P) createPresenter();
        if (presenter instanceof BasePresenter) {
            ((BasePresenter<Object>) presenter).viewRef = new WeakReference<>(this);
        }
    }

    @Override
    public abstract Presenter createPresenter();
}
