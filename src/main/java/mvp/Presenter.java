package mvp;

/**
 * Marker for the presenters that a BaseFragment creates through createPresenter().
 */
public interface Presenter {
}
