/*
 * Loads one channel's programmes for the chosen day and hands them or a network error to the day
 * list. It keeps only one request alive at a time.
 */
package app.mobile.ui.catchup;

import javax.inject.Inject;

import app.media.data.api.model.content.Channel;
import app.media.data.api.model.content.ContentGroup;
import app.media.mobile.common.util.NetworkChecker;
import app.mobile.core.data.repository.ContentRepository;
import app.mobile.log.Logger;
import mvp.BasePresenter;

import io.reactivex.disposables.Disposable;

/**
 * Loads a catch-up channel's programmes of one day.
 */
public class DayListPresenter extends BasePresenter<DayListCallback> {

    public final ContentRepository repository;
    /** The running request; a new day cancels it. */
    public Disposable subscription;

    @Inject
    public DayListPresenter(ContentRepository repository) {
        this.repository = repository;
    }

    public void loadContents(Channel channel, ContentGroup.Type day) {
        // Runs before the network check, so even an offline attempt drops the previous day's
        // request. Its late answer then cannot overwrite the new day.
        if (subscription != null) {
            subscription.dispose();
        }
        DayListCallback view = viewRef == null ? null : viewRef.get();
        // Offline gives the error dialog straight away and sends no request.
        if (!NetworkChecker.isNetworkAvailable()) {
            if (view != null) {
                view.showNetworkErrorDialog();
            }
            return;
        }
        // The day type is turned into a count of days back for the catch-up call.
        subscription = repository.request(repository.service.getCatchup(channel.id, day.daysAgo()))
                .subscribe(items -> {
                    // The view is read again when results arrive, since it may have detached while
                    // the request ran.
                    DayListCallback callback = viewRef == null ? null : viewRef.get();
                    if (callback != null) {
                        callback.showContents(items);
                    }
                }, error -> {
                    // A failed request is logged and then looks the same to the user as being
                    // offline.
                    Logger.error("DayListPresenter", error);
                    DayListCallback callback = viewRef == null ? null : viewRef.get();
                    if (callback != null) {
                        callback.showNetworkErrorDialog();
                    }
                });
    }
}
