package app.mobile.core.data.repository;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
        return request(service.getCategories(key));
    }

    public final Map<String, List<CategoryNode>> childrenCache = new HashMap<>();

    /**
     * The first count children of a category; without refresh an earlier answer for the same
     * category is reused.
     */
    public Observable<List<CategoryNode>> fetchChildren(String id, int count, boolean refresh) {
        final String key = id + "/" + count;
        final List<CategoryNode> cached = childrenCache.get(key);
        if (!refresh && cached != null) {
            return Observable.just(cached);
        }
        return request(service.getChildren(id, count).doOnNext(children -> {
            synchronized (childrenCache) {
                childrenCache.put(key, children);
            }
        }));
    }
}
