/*
 * Stateless formatters for the screens. Clock times and dates come from milliseconds, in the
 * device locale and time zone. Durations come from seconds as hh:mm:ss. Name lists are joined with
 * commas.
 */
package app.media.mobile.common.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Times, durations and name lists as the screens show them.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /** Time of day, such as 20:45. */
    public static String formatTime(long millis) {
        // A new SimpleDateFormat is made on each call, since instances are not thread-safe.
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    /** Date and time, such as 16 Dec 2026 20:45. */
    public static String formatDateTime(long millis) {
        return new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    /** A length in seconds as hh:mm:ss. */
    public static String formatDuration(long seconds) {
        // Example: 3725 gives 3725/3600 = 1, 125/60 = 2 and 3725%60 = 5, so 01:02:05. Hours do not
        // wrap, so 90000 gives 25:00:00.
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /** Names separated by commas; null for none. */
    public static String joinNames(List<String> names) {
        // Returns null for a null or empty list, never an empty string, so callers must handle
        // null.
        return names == null || names.isEmpty() ? null : TextUtils.join(", ", names);
    }
}
