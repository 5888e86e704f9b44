/*
 * Static helper that turns the window's keep-screen-on flag on or off.
 */
package app.common.util;

import android.app.Activity;
import android.view.WindowManager;

public final class ViewUtils {

    /**
     * Private constructor: only the static method is used, and no instance is made.
     */
    private ViewUtils() {
    }

    /** Keeps the screen on while a video plays; an activity that is gone is left alone. */
    public static void setKeepScreenOn(Activity activity, boolean keepOn) {
        if (activity == null) {
            return;
        }
        if (keepOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            // Clearing the flag is what lets the screen time out again once playback stops.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
