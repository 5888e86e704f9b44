/*
 * Drives the guide screen through the weak view reference from BasePresenter. It turns the
 * category groups into an ordered name-to-id map, loads a group's channels, and builds one
 * programme request per channel for a date. Every callback reports to the view only if it is still
 * attached. errorShown is reset at each channel load and set by the first failure, so each load
 * shows one error state however many channel requests fail. Changing group or date clears pending
 * channel work before loading again.
 */
package com.player.ui.guide;

import com.player.ui.guide.model.Channel;
import com.player.ui.guide.model.Program;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import app.mobile.core.data.api.ApiService;
import app.mobile.core.data.repository.AppConfig;
import app.mobile.core.data.repository.CategoryRepository;
import app.mobile.data.api.model.category.CategoryNode;
import app.mobile.data.util.CategoryTag;
import mvp.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import retrofit2.HttpException;

/**
 * Loads the guide: the groups of the guide category, a group's channels and each channel's
 * programmes of a date. The fragment subscribes the group and programme chains itself and adds
 * them to disposables.
 */
public class GuidePresenter extends BasePresenter<GuideView> {

    public CategoryRepository repository;
    public ApiService service;
    public AppConfig config;
    /**
     * Holds only the channel requests made here. Clearing rather than disposing keeps it usable
     * for the next load.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    /** Set once a load has shown its error, so channels failing together show one dialog. */
    public boolean errorShown;

    /**
     * All three dependencies are supplied by the injection graph.
     */
    @Inject
    public GuidePresenter(CategoryRepository repository, ApiService service, AppConfig config) {
        this.repository = repository;
        this.service = service;
        this.config = config;
    }

    public GuideView getView() {
        // viewRef comes from BasePresenter and may be unset or cleared. Callers then get null and
        // skip their update.
        return viewRef == null ? null : viewRef.get();
    }

    /** Group name to group id, in the order the backend lists them. */
    public Map<String, String> mapGroups(List<CategoryNode> groups) {
        // LinkedHashMap keeps the listed order. A repeated name keeps its first position but takes
        // the later id: groups News=1, Sport=2, News=3 give {News=3, Sport=2}.
        Map<String, String> map = new LinkedHashMap<>();
        for (CategoryNode group : groups) {
            map.put(group.name, group.id);
        }
        return map;
    }

    /** An HTTP 401 means the session is gone; anything else is shown as a network error. */
    public void onLoadError(Throwable error) {
        GuideView view = getView();
        // Nothing is shown without a view, and after the first error later ones are dropped until
        // loadChannels resets the flag.
        if (view == null || errorShown) {
            return;
        }
        errorShown = true;
        // Only a retrofit HttpException with code 401 leads to the sign-in state. Other HTTP codes
        // and every other kind of error lead to the network state.
        boolean signIn = error instanceof HttpException && ((HttpException) error).code() == HttpURLConnection.HTTP_UNAUTHORIZED;
        view.showState(signIn ? GuideView.State.ERROR_SIGN_IN : GuideView.State.ERROR_NETWORK);
    }

    public void onGroupsReceived(Map<String, String> groups) {
        GuideView view = getView();
        if (view != null) {
            view.onGroupsLoaded(groups);
        }
    }

    /** The group's channels; the view then asks for their programmes. */
    public void loadChannels(String groupId) {
        GuideView view = getView();
        if (view == null) {
            return;
        }
        // Reset before the request so that errors from this load can be shown again.
        errorShown = false;
        view.showState(GuideView.State.LOADING);
        // A failure here goes to onLoadError with no fallback, so the view keeps whichever error
        // state that method sets.
        disposables.add(repository.request(service.getChannels(groupId))
                .subscribe(this::onChannelsReceived, this::onLoadError));
    }

    public void onChannelsReceived(List<Channel> channels) {
        GuideView view = getView();
        if (view != null) {
            view.onChannelsLoaded(channels);
        }
    }

    /**
     * One channel's programmes on the local date of dayMillis, delivered on the main thread. A
     * failure is reported and ends this channel only, so the other channels still load.
     */
    public ObservableSource<CategoryTag<Channel, List<Program>>> loadPrograms(long dayMillis, Channel channel) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. It
        // uses the device's default time zone, so the same dayMillis can give different dates in
        // different zones. Locale.US keeps the digits ASCII.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(dayMillis));
        // Each result is tagged with its channel so the view can tell which row the programmes
        // belong to.
        return repository.request(service.getPrograms(channel.id, date)
                .map(programs -> new CategoryTag<>(channel, programs)))
                .doOnError(this::onLoadError)
                .onErrorResumeNext(Observable.empty());
    }

    public void onProgramsLoaded(CategoryTag<Channel, List<Program>> tag) {
        GuideView view = getView();
        if (view != null) {
            view.onEpgLoaded(tag);
        }
    }

    /** Every channel has answered: the loading dialog goes. */
    public void onProgramsComplete() {
        GuideView view = getView();
        if (view != null) {
            view.showState(GuideView.State.FINISHED);
        }
    }

    /** Drops the loads still running for the old group or date, then loads the group again. */
    public void changeGroup(String groupId) {
        disposables.clear();
        loadChannels(groupId);
    }

    /**
     * Same steps as changeGroup. No date is passed here: only the group's channels are reloaded,
     * and the view then asks for their programmes again.
     */
    public void changeDate(String groupId) {
        disposables.clear();
        loadChannels(groupId);
    }

    public void destroy() {
        // Clears without disposing, so the presenter could still load after this.
        disposables.clear();
    }
}
