/*
 * Abstract base of the repositories. It keeps the one ApiService and offers request overloads for
 * Single, Observable and Completable that subscribe on the io scheduler and deliver on the main
 * thread.
 */
package app.mobile.core.data.repository;

import app.mobile.core.data.api.ApiService;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Base of the repositories: the backend service, and request(..), which runs a call on the io
 * scheduler and delivers its result on the main thread.
 */
public abstract class Repository {

    public final ApiService service;

    public Repository(ApiService service) {
        this.service = service;
    }

    public <T> Single<T> request(Single<T> single) {
        // The network work runs on io wherever subscribeOn sits, but everything after observeOn
        // runs on the main thread, so subscribers may update views directly.
        return single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public <T> Observable<T> request(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Completable request(Completable completable) {
        return completable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
