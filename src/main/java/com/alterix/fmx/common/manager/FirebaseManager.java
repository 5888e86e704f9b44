/*
 * Builds a Completable that reads the push token and sends it through the application component's
 * service. Nothing runs until a caller subscribes.
 */
package com.alterix.fmx.common.manager;

import android.content.Context;

import app.mobile.MobileApplication;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import push.PushTokenService;

/**
 * Push messaging: hands this device's push token to the backend.
 */
public final class FirebaseManager {

    private FirebaseManager() {
    }

    public static Completable sendToken(Context context) {
        // Both the token read and the send run on an io thread, and completion or error arrives on
        // the main thread. The application context must be a MobileApplication or the cast throws.
        return Single.fromCallable(() -> PushTokenService.getToken(context))
                .flatMapCompletable(token -> ((MobileApplication) context.getApplicationContext()).component.service.sendToken(token))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
