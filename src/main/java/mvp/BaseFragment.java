package mvp;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Fragment that creates its presenter in onCreate and attaches itself to it as the view.
 */
public abstract class BaseFragment<V, P> extends Fragment implements PresenterProvider {

    public P presenter;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = (P) createPresenter();
        if (presenter instanceof BasePresenter) {
            ((BasePresenter<Object>) presenter).viewRef = new java.lang.ref.WeakReference<>(this);
        }
    }

    @Override
    public abstract Presenter createPresenter();
}
