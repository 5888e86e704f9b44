/*
 * Access to the category trees through the base scheduling: top-level lists as Singles, children
 * as Observables.
 */
package app.mobile.core.data.repository;

import java.util.List;

import javax.inject.Inject;

import app.mobile.core.data.api.ApiService;
import app.mobile.data.api.model.category.CategoryNode;

import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * The category trees.
 */
public class CategoryRepository extends Repository {

    @Inject
    public CategoryRepository(ApiService service) {
        super(service);
    }

    /** The top categories under a key such as CategoryMenuKeys.MAIN. */
    public Single<List<CategoryNode>> loadCategories(String key) {
        // One backend request per subscription. Results are not cached here.
        return request(service.getCategories(key));
    }

    /** The first count children of a category, asked of the backend on every call. */
    public Observable<List<CategoryNode>> fetchChildren(String id, int count, boolean refresh) {
        return request(service.getChildren(id, count));
    }
}
