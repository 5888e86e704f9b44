/*
 * Loads poster bitmaps into image views. setPosterImage shows a placeholder and records the wanted
 * url in the view's tag. It then downloads on the io scheduler through download and sets the
 * bitmap on the main thread, but only if the tag still holds that url.
 */
package app.media.mobile.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.mobile.log.Logger;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads poster images into image views.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Shows the placeholder (-1: none, the view is cleared), then the image at url once it has
     * loaded. A view that was given another url meanwhile keeps the newer one.
     */
    public static void setPosterImage(String url, int placeholderRes, ImageView target) {
        // A recycled grid cell must not keep the poster of its previous item.
        if (placeholderRes != -1) {
            target.setImageResource(placeholderRes);
        } else {
            target.setImageDrawable(null);
        }
        // The tag marks which url the view wants now. A later call overwrites it, so an older
        // download that finishes last is discarded by the check below.
        target.setTag(url);
        // For a null or empty url the view keeps only the placeholder, and nothing is fetched.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Single.fromCallable(() -> download(url))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    // url is the non-null side, so a view whose tag is null or holds another url
                    // is left as it is.
                    if (url.equals(target.getTag())) {
                        target.setImageBitmap(bitmap);
                    }
                }, error -> Logger.error("ImageUtils", error, url));
    }

    public static Bitmap download(String url) throws Exception {
        // Connection with default settings. Errors from connecting, reading or decoding all
        // propagate to the caller.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                // decodeStream returns null for data it cannot decode. Throwing routes this to
                // setPosterImage's error handler instead of setting a null bitmap.
                throw new IllegalStateException("not an image: " + url);
            }
            return bitmap;
        } finally {
            // Runs after try-with-resources has closed the stream, on success and on failure
            // alike.
            connection.disconnect();
        }
    }
}
