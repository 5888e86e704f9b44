/*
 * Holds activity-wide state that outlives configuration changes: the welcome image ads as an
 * ObservableValue, a visibility stream, and the fire-and-forget ad log calls. Their disposables
 * share one container. reset cancels running calls, and onCleared ends the container for good.
 */
package app.mobile.ui.viewmodel;

import androidx.lifecycle.ViewModel;

import app.mobile.core.data.model.ImageAds;
import app.mobile.core.data.repository.AdsRepository;
import app.mobile.core.data.repository.AnalyticsRepository;
import app.mobile.log.Logger;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

/**
 * Activity-wide state: the welcome ads, whether the screen is visible, and the ad logs.
 */
public class AppViewModel extends ViewModel {

    /**
     * Gets one value or one error. After fail, later set calls reach no observer.
     */
    public final ObservableValue<ImageAds> imageAds = new ObservableValue<>();
    /**
     * Serialized, so values may be pushed from any thread. New subscribers get the latest value
     * first.
     */
    public final Subject<Boolean> visibility = BehaviorSubject.<Boolean>create().toSerialized();
    public final AdsRepository adsRepository;
    public final AnalyticsRepository analyticsRepository;
    public final CompositeDisposable disposables = new CompositeDisposable();

    public AppViewModel(AdsRepository adsRepository, AnalyticsRepository analyticsRepository) {
        this.adsRepository = adsRepository;
        this.analyticsRepository = analyticsRepository;
    }

    public Observable<Boolean> getVisibility() {
        // Repeated values are dropped, so true, true, false reaches observers as true, false.
        return visibility.distinctUntilChanged();
    }

    public void onImageAdsLoaded(ImageAds ads) {
        imageAds.set(ads);
    }

    public void onImageAdsError(Throwable error) {
        // Ends the ads stream for good.
        imageAds.fail(error);
    }

    public void sendAdsClickLog(String mctsId, String posterId, String url) {
        // Failures are only logged. Nothing is retried and the caller is not told.
        disposables.add(analyticsRepository.sendAdsLog("click", mctsId, posterId, url)
                .subscribe(() -> { }, error -> Logger.error("AppViewModel", error)));
    }

    public void sendAdsLoadLog(String mctsId, String posterId) {
        disposables.add(analyticsRepository.sendAdsLog("load", mctsId, posterId, null)
                .subscribe(() -> { }, error -> Logger.error("AppViewModel", error)));
    }

    /** Cancels the requests still running. */
    public void reset() {
        // clear cancels the running calls but keeps the container open, so later logs still work.
        disposables.clear();
    }

    @Override
    protected void onCleared() {
        // dispose also makes any later add cancel its call straight away.
        disposables.dispose();
    }
}
