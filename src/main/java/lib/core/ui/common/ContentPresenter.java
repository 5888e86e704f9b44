/*
 * Fetches a category's items and hands them, or a classified error, to its view. load either fails
 * fast when offline or subscribes, and both paths end in onItemsLoaded or onLoadError. Those
 * callbacks read the view through the weak viewRef and drop results once it is gone. detach clears
 * the shared CompositeDisposable, which ends any load still running.
 */
package lib.core.ui.common;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

import javax.inject.Inject;

import app.media.data.api.model.content.ContentItem;
import app.media.mobile.common.util.NetworkChecker;
import app.mobile.core.data.repository.AppConfig;
import app.mobile.core.data.repository.ContentRepository;
import app.mobile.data.api.model.category.CategoryNode;
import app.mobile.log.Logger;
import mvp.BasePresenter;

import io.reactivex.disposables.CompositeDisposable;
import retrofit2.HttpException;

/**
 * Loads a category's items into a ContentView.
 */
public class ContentPresenter<V extends ContentView> extends BasePresenter<V> {

    public final ContentRepository repository;
    public final AppConfig config;
    public final CompositeDisposable disposables = new CompositeDisposable();

    @Inject
    public ContentPresenter(ContentRepository repository, AppConfig config) {
        this.repository = repository;
        this.config = config;
    }

    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }

    public void load(CategoryNode node) {
        // Offline takes the error path with an IOException, so the network error shows.
        if (!NetworkChecker.isNetworkAvailable()) {
            onLoadError(new IOException("offline"));
            return;
        }
        disposables.add(repository.loadItems(node.id, 0, 0).subscribe(this::onItemsLoaded, this::onLoadError));
    }

    public void onItemsLoaded(List<? extends ContentItem> items) {
        V view = getView();
        if (view != null) {
            view.setItems(items);
        }
    }

    /** A refused session asks for a new sign-in; anything else is a network error. */
    public void onLoadError(Throwable error) {
        Logger.error("ContentPresenter", error);
        V view = getView();
        if (view == null) {
            return;
        }
        // Only HTTP 401 asks for sign-in; a 500 HttpException or any IOException shows the network
        // error.
        if (error instanceof HttpException && ((HttpException) error).code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            view.showSignInError();
        } else {
            view.showNetworkError();
        }
    }

    public void detach() {
        // clear, unlike dispose, leaves the container usable, so load works again after detach.
        disposables.clear();
    }
}
