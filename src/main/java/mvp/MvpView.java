package mvp;

/**
 * Marker for the views that presenters report to.
 */
public interface MvpView {
}
