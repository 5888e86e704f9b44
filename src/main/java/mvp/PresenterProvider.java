/*
 * BaseFragment calls createPresenter on every onCreate to obtain its presenter.
 */
package mvp;

public interface PresenterProvider {
    Presenter createPresenter();
}
