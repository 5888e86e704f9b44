/*
 * Wraps the backend's analytics and ad-log posts in the base scheduling, one Completable per
 * event.
 */
package app.mobile.core.data.repository;

import javax.inject.Inject;

import app.mobile.core.data.api.ApiService;

import io.reactivex.Completable;

/**
 * Usage and ad logs sent to the backend.
 */
public class AnalyticsRepository extends Repository {

    @Inject
    public AnalyticsRepository(ApiService service) {
        super(service);
    }

    public Completable sendEvent(String event, String target) {
        // Cold: nothing is posted until the result is subscribed, as AnalyticsTracker.track does.
        return request(service.sendAnalytics(event, target));
    }

    /** type is "load" or "click". */
    public Completable sendAdsLog(String type, String userId, String posterId, String url) {
        // userId and posterId are passed through unchanged as query parameters.
        return request(service.sendAdsLog(type, userId, posterId, url));
    }
}
