/*
 * Image-ad repository. It exposes the service as api, so callers build their own calls and wrap
 * them with prepare to get the base io/main-thread scheduling.
 */
package app.mobile.core.data.repository;

import javax.inject.Inject;

import app.mobile.core.data.api.ApiService;

import io.reactivex.Single;

/**
 * Image ads; api is the backend service, prepare(..) schedules a call like request(..).
 */
public class AdsRepository extends Repository {

    public final ApiService api;

    @Inject
    public AdsRepository(ApiService service) {
        super(service);
        // api is the same object as the inherited service.
        this.api = service;
    }

    public <T> Single<T> prepare(Single<T> single) {
        return request(single);
    }
}
