/*
 * Catalogue content, paging a category's items through the base scheduling.
 */
package app.mobile.core.data.repository;

import java.util.List;

import javax.inject.Inject;

import app.media.data.api.model.content.ContentItem;
import app.mobile.core.data.api.ApiService;

import io.reactivex.Single;

/**
 * Catalogue content: a category's items, a catch-up channel's days and the preferences.
 */
public class ContentRepository extends Repository {

    @Inject
    public ContentRepository(ApiService service) {
        super(service);
    }

    /** size 0 asks for all items. */
    public Single<List<ContentItem>> loadItems(String categoryId, int page, int size) {
        // page and size go to the backend unchanged, with no bounds checked here.
        return request(service.getItems(categoryId, page, size));
    }
}
