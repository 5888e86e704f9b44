/*
 * Loads a category page by page into a PagedList of PAGE_SIZE items per page. The first page is
 * fetched on an io thread before the list reaches the presenter on the main thread. Later pages
 * are fetched by PageSource on io threads as the list asks for them, with notifications posted to
 * the main looper. Errors from either path end up in onLoadError on the main thread.
 */
package app.mobile.ui.dailymotion;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.paging.PageKeyedDataSource;
import androidx.paging.PagedList;

import java.util.List;

import javax.inject.Inject;

import app.media.data.api.model.content.ContentItem;
import app.media.mobile.common.util.NetworkChecker;
import app.mobile.core.data.repository.AppConfig;
import app.mobile.core.data.repository.ContentRepository;
import app.mobile.data.api.model.category.CategoryNode;
import lib.core.ui.common.ContentPresenter;
import lib.core.ui.common.ContentView;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads a category page by page into a PagedList.
 */
public class DailymotionPresenter extends ContentPresenter<ContentView> {

    /**
     * Both the request size and the end test. A page shorter than this is taken as the last one.
     */
    public static final int PAGE_SIZE = 20;

    @Inject
    public DailymotionPresenter(ContentRepository repository, AppConfig config) {
        super(repository, config);
    }

    @Override
    public void load(CategoryNode node) {
        // Offline falls back to the base presenter's load, and no paging is set up.
        if (!NetworkChecker.isNetworkAvailable()) {
            super.load(node);
            return;
        }
        // Page results are posted through this handler, so adapter updates happen on the main
        // thread.
        Handler main = new Handler(Looper.getMainLooper());
        PagedList.Config pagingConfig = new PagedList.Config.Builder()
                .setPageSize(PAGE_SIZE)
                .setInitialLoadSizeHint(PAGE_SIZE)
                .setEnablePlaceholders(false)
                .build();
        // build() runs the first page's request, so it runs off the main thread.
        disposables.add(Single.fromCallable(() -> new PagedList.Builder<>(new PageSource(node.id), pagingConfig)
                        .setNotifyExecutor(main::post)
                        .setFetchExecutor(Schedulers.io()::scheduleDirect)
                        .build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onItemsLoaded, this::onLoadError));
    }

    /** The pages of one category, page n as the key. */
    public class PageSource extends PageKeyedDataSource<Integer, ContentItem> {

        public final String categoryId;

        public PageSource(String categoryId) {
            this.categoryId = categoryId;
        }

        public List<ContentItem> page(int page) {
            // blockingGet waits for the service and throws on failure. Checked exceptions come
            // wrapped in a RuntimeException.
            return repository.service.getItems(categoryId, page, PAGE_SIZE).blockingGet();
        }

        @Override
        public void loadInitial(@NonNull LoadInitialParams<Integer> params, @NonNull LoadInitialCallback<Integer, ContentItem> callback) {
            List<ContentItem> items = page(0);
            // The previous key is null because page 0 is first. A full page of 20 sets key 1,
            // while 13 items give null and stop paging. A throw here fails build, so it reaches
            // onLoadError through the Single.
            callback.onResult(items, null, items.size() < PAGE_SIZE ? null : 1);
        }

        @Override
        public void loadBefore(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, ContentItem> callback) {
            // Paging starts at page 0, so there is nothing before it.
        }

        @Override
        public void loadAfter(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, ContentItem> callback) {
            try {
                List<ContentItem> items = page(params.key);
                // Key 1 with 20 items asks next for page 2. Fewer than 20 means no next key, so
                // loading stops.
                callback.onResult(items, items.size() < PAGE_SIZE ? null : params.key + 1);
            } catch (RuntimeException e) {
                // The error is moved to the main thread with the wrapper removed, so onLoadError
                // sees the service's own failure. The callback is not called for this key.
                AndroidSchedulers.mainThread().scheduleDirect(() -> onLoadError(e.getCause() == null ? e : e.getCause()));
            }
        }
    }
}
