/*
 * Two static helpers: a connectivity check through the system ConnectivityManager, and the
 * subscription page address built from the "subscription" entry in SettingsStore's link table.
 */
package app.media.mobile.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import app.mobile.MobileApplication;
import app.mobile.ui.common.store.SettingsStore;

/**
 * Network state, and the subscription page's address.
 */
public final class NetworkChecker {

    private NetworkChecker() {
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) MobileApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both a missing service and no active network count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The subscription page (link "subscription") for the account with this id and key. */
    public static String buildUrl(String id, String key) {
        String base = SettingsStore.INSTANCE.getLink("subscription");
        // With no subscription link the base is empty and the result is only a query string, such
        // as ?id=a&key=b. appendQueryParameter percent-encodes the values, so a key containing &
        // or = stays a single parameter.
        return Uri.parse(base == null ? "" : base).buildUpon()
                .appendQueryParameter("id", id)
                .appendQueryParameter("key", key)
                .build().toString();
    }
}
