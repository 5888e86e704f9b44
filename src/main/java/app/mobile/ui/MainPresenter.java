/*
 * Drives the main screen. Loaded top categories go to the view as tabs. A picked node's children
 * go back to the view as the menu row at its depth. Every view call first reads viewRef, so no
 * call reaches a detached view. The static handlers only log the outcome of the category load and
 * of sending the push token.
 */
package app.mobile.ui;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import app.mobile.core.data.repository.CategoryRepository;
import app.mobile.data.api.model.category.CategoryNode;
import app.mobile.log.Logger;
import mvp.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Loads the main category tree and turns a picked category into the next menu row.
 */
public class MainPresenter extends BasePresenter<MainView> {

    public static final String TAG = MainPresenter.class.getSimpleName();

    public final Context context;
    public final CategoryRepository categoryRepository;
    public final CompositeDisposable disposables = new CompositeDisposable();

    @Inject
    public MainPresenter(Context context, CategoryRepository categoryRepository) {
        this.context = context;
        this.categoryRepository = categoryRepository;
    }

    /**
     * Copies the response without its null entries. An empty response gives an empty list.
     */
    public List<CategoryNode> toCategoryNodes(List<CategoryNode> response) {
        List<CategoryNode> nodes = new ArrayList<>();
        for (CategoryNode node : response) {
            if (node != null) {
                nodes.add(node);
            }
        }
        return nodes;
    }

    /** Each tab gets its top category, and the selected tab shows it. */
    public void onCategoriesLoaded(List<CategoryNode> categories) {
        // viewRef may be null or cleared once the view is gone, so the result is dropped then.
        MainView view = viewRef == null ? null : viewRef.get();
        // An empty tree calls nothing, so the tabs already shown stay.
        if (view != null && !categories.isEmpty()) {
            view.showTabs(categories);
        }
    }

    /**
     * The node's children become the menu row at depth; a leaf only trims the rows below. The row
     * comes on the next main-thread pass, after the row whose check asked for it is in place.
     */
    public void onCategorySelected(Context context, CategoryNode node, int depth) {
        if (node == null) {
            return;
        }
        // Every selection adds a disposable to the shared container. The children list is emitted
        // as is, so a leaf's empty list still reaches the view and trims the rows below depth.
        disposables.add(Observable.just(node.children)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(children -> {
                    // The view is read when the row is delivered, not when it was asked for, so a
                    // view detached in between gets nothing.
                    MainView view = viewRef == null ? null : viewRef.get();
                    if (view != null) {
                        // depth is passed as startIndex. Picking a node at depth 1 replaces row 1
                        // and drops rows 2 and below.
                        view.showCategoryMenu(children, depth);
                    }
                }));
    }

    public static void onCategoriesError(Throwable error) {
        Logger.error(TAG, error, "categories");
    }

    public static void onTokenSent() {
        Logger.info(TAG, "push token sent");
    }

    public static void onTokenError(Throwable error) {
        Logger.error(TAG, error, "push token");
    }
}
