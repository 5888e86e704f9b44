/*
 * Presenter for video playback, built with playback, session, config and analytics dependencies by
 * injection. Its callbacks pass loading, progress, video-info, ready and error results to
 * VideoView only while the weak view reference still resolves, and they log errors under
 * "VideoViewPresenter". fetchStreamUrl builds the content request as an Observable. The static
 * helpers check whether a content type is playable, whether a video carries ads, and turn an error
 * into an empty stream.
 */
package app.video.player;

import app.media.data.api.model.content.ContentItem;
import app.mobile.core.data.model.content.VideoInfo;
import app.mobile.core.data.repository.AnalyticsRepository;
import app.mobile.core.data.repository.AppConfig;
import app.mobile.core.data.repository.ConfigRepository;
import app.mobile.core.data.repository.PlaybackRepository;
import app.mobile.log.Logger;

import mvp.BasePresenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import javax.inject.Inject;

public final class VideoPlayerPresenter extends BasePresenter<VideoView> {

    public CompositeDisposable disposables = new CompositeDisposable();

    public final AppConfig session;
    public final PlaybackRepository api;
    public final ConfigRepository config;
    public final AnalyticsRepository analytics;

    @Inject
    public VideoPlayerPresenter(PlaybackRepository api,
                                AppConfig session,
                                ConfigRepository config,
                                AnalyticsRepository analytics) {
        this.api = api;
        this.session = session;
        this.config = config;
        this.analytics = analytics;
    }

    /**
     * Null gives false; only VOD, LIVE and CATCHUP count as playable.
     */
    public static boolean isPlayable(final ContentItem.Type type) {
        return type != null && (type.equals(ContentItem.Type.VOD) ||
                type.equals(ContentItem.Type.LIVE) ||
                type.equals(ContentItem.Type.CATCHUP));
    }

    public static boolean hasAds(final VideoInfo info) {
        // Any ad type other than NO_ADS counts as having ads.
        return info.adType != VideoInfo.AdType.NO_ADS;
    }

    public void onLoadingDone() {
        VideoView view = viewRef == null ? null : viewRef.get();
        if (view != null) {
            view.hideLoading();
        }
    }

    public ObservableSource fetchStreamUrl(final ContentItem item, final ContentItem.Type type) {
        // A missing session id is sent as an empty string, not as null.
        String sessionId = session.getCurrentSession().sessionId;

        // VOD items are requested by their id; every other type uses the item's viewing URI.
        String viewingUri = item.type == ContentItem.Type.VOD ? item.id : item.getViewingUri();
        // The repository request is turned into an Observable so it can be chained with other
        // ObservableSource steps.
        return api.request(api.service.getContent(sessionId == null ? "" : sessionId, viewingUri, item.type)).toObservable();
    }


    public void onVideoInfo(final VideoInfo info) {
        VideoView view = viewRef == null ? null : viewRef.get();
        if (view != null) {
            view.showVideoInfo(info);
        }
    }

    /**
     * This only hides the loading state and shows no error, unlike onError.
     */
    public void onLoadError(Throwable error) {
        Logger.error("VideoViewPresenter", error);
        VideoView view = viewRef == null ? null : viewRef.get();
        if (view != null) {
            view.hideLoading();
        }
    }

    /**
     * Returns an empty Observable, so a chain that uses it as a fallback completes without
     * emitting after logging.
     */
    public static ObservableSource handleError(Throwable error) {
        Logger.error("VideoViewPresenter", error);
        return Observable.empty();
    }

    /**
     * The (result, error) signature matches a BiConsumer; on error the progress is set to 0
     * instead of the result.
     */
    public void onProgressResult(final Integer p, final Throwable error) {
        VideoView view = viewRef == null ? null : viewRef.get();
        if (view != null) {
            if (error != null)
                setProgressOn(0, view);
            else
                setProgressOn(p, view);
        }
    }

    public void onPlayerReady() {
        VideoView view = viewRef == null ? null : viewRef.get();
        if (view != null) {
            view.showPlayer();
        }
    }

    public static void setProgressOn(final Integer p, final VideoView view) {
        view.setProgress(p);
    }

    public void onError(Throwable error) {
        Logger.error("VideoViewPresenter", error);
        VideoView view = viewRef == null ? null : viewRef.get();
        if (view != null) {
            view.showError(error);
        }
    }
}
