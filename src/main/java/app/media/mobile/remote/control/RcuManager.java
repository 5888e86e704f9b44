/*
 * Singleton client for the set-top box. connect discovers the box, pairs with it and stores the
 * returned code in pairingCode. sendKey and sendThrow post forms through send, which attaches that
 * code as the X-Pairing header. All calls share one OkHttpClient and the single scheduler, so they
 * run one after another, and results arrive on the main thread. A 403 answer drops the pairing,
 * which turns isConnected false.
 */
package app.media.mobile.remote.control;

import com.bestv.fmgomobile.R;

import java.io.IOException;
import java.net.HttpURLConnection;

import app.media.data.api.model.content.ContentItem;
import app.mobile.MobileApplication;
import app.mobile.log.Logger;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The link to the set-top box (address from the stb_base_url setting): pairing, remote keys and
 * items thrown to the TV. Its requests run one at a time on one thread, in the order they were made.
 */
public final class RcuManager {

    public static final RcuManager INSTANCE = new RcuManager();

    /** What connect() reports: paired, no box found, box refused pairing. */
    public static final int PAIRED = 1;
    public static final int NO_STB = -1;
    public static final int NOT_PAIRED = -2;

    public final OkHttpClient client = new OkHttpClient();
    /** The paired box's pairing code; null while not paired. */
    public volatile String pairingCode;

    private RcuManager() {
    }

    public boolean isConnected() {
        return pairingCode != null;
    }

    public HttpUrl url(String path) {
        // Resolves path against the configured base: a base ending in /api/ with path pair gives
        // .../api/pair, but without the trailing slash pair replaces the last segment. HttpUrl.get
        // throws IllegalArgumentException if the setting is not a valid http or https URL.
        return HttpUrl.get(MobileApplication.instance.getString(R.string.stb_base_url)).resolve(path);
    }

    /** Looks for the box and pairs with it; PAIRED, NO_STB or NOT_PAIRED. */
    public Single<Integer> connect() {
        return Single.fromCallable(() -> {
            // Discovery is a plain GET. Any non-2xx answer or network failure means no box, and
            // pairing is then not tried.
            try (Response found = client.newCall(new Request.Builder().url(url("discover")).build()).execute()) {
                if (!found.isSuccessful()) {
                    return NO_STB;
                }
            } catch (IOException e) {
                return NO_STB;
            }
            // The app's package name is what identifies this device to the box.
            String device = MobileApplication.instance.getPackageName();
            try (Response paired = client.newCall(new Request.Builder().url(url("pair"))
                    .post(new FormBody.Builder().add("device", device).build()).build()).execute()) {
                if (!paired.isSuccessful() || paired.body() == null) {
                    return NOT_PAIRED;
                }
                // The whole response body becomes the pairing code. It is set only on success, so
                // a failed attempt leaves any earlier code in place.
                pairingCode = paired.body().string();
                return PAIRED;
            } catch (IOException e) {
                return NOT_PAIRED;
            }
        }).subscribeOn(Schedulers.single()).observeOn(AndroidSchedulers.mainThread());
    }

    /** Sends a remote-control key, such as POWER or VOLUME_UP. */
    public Completable sendKey(String key) {
        return send("key", new FormBody.Builder().add("code", key));
    }

    /** Plays the item on the TV. */
    public void sendThrow(ContentItem content) {
        // Fire-and-forget: failures, including a 403 that ends the pairing, are only logged.
        send("throw", new FormBody.Builder().add("id", content.id).add("type", String.valueOf(content.type)))
                .subscribe(() -> { }, error -> Logger.error("RcuManager", error, "throw"));
    }

    public Completable send(String path, FormBody.Builder form) {
        // Lazy: nothing is sent until the returned Completable is subscribed.
        return Completable.fromAction(() -> {
            try (Response response = client.newCall(new Request.Builder().url(url(path))
                    .header("X-Pairing", String.valueOf(pairingCode)).post(form.build()).build()).execute()) {
                if (!response.isSuccessful()) {
                    // Only 403 unpairs. Other failures keep the code and just fail the Completable
                    // with an IOException.
                    if (response.code() == HttpURLConnection.HTTP_FORBIDDEN) {
                        pairingCode = null;
                    }
                    throw new IOException("set-top box answered " + response.code());
                }
            }
        }).subscribeOn(Schedulers.single()).observeOn(AndroidSchedulers.mainThread());
    }
}
