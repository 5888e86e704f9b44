/*
 * Follows the orientation sensor to set the activity's requested orientation for a video player,
 * and switches the player layout into and out of full screen. onOrientationChanged snaps the
 * sensor angle to one of four rotations, converts that to a screen orientation based on whether
 * the device is naturally portrait, and emits it on orientationSubject. The subscription made in
 * enable() filters and debounces those values, and RequestOrientationConsumer applies them.
 * toggleFullscreen sets manualOverride so that sensor events stop forcing orientations until the
 * display and sensor rotations agree again. enterFullscreen saves the video container's size and
 * margins in savedMargins and exitFullscreen puts them back; the host has to be a Fragment.
 */
package app.video.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.bestv.fmgomobile.R;

import app.mobile.log.Logger;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.subjects.Subject;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

public class FullscreenOrientationListener extends OrientationEventListener {

    public static final String TAG = FullscreenOrientationListener.class.getSimpleName();

    public final Activity activity;
    /**
     * Display rotation when this object was built; leaving full screen compares the current
     * rotation against it.
     */
    public final int initialRotation;
    public final VideoHost host;
    /**
     * True when the device's rotation-0 position is portrait; it decides which landscape or
     * portrait variant each sensor rotation maps to.
     */
    public final boolean naturalPortrait;

    /**
     * Serialized wrapper, so emissions reach the subscription one at a time.
     */
    public Subject<Integer> orientationSubject;
    /**
     * Holds the subscription made by enable(); disable() clears it so that a later enable() can
     * subscribe again.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    public boolean listening = false;
    /**
     * Slots are 0 width, 1 height, 2 top margin, 3 left margin and 4 right margin of the video
     * container, saved on entry to full screen.
     */
    public final int[] savedMargins = new int[5];
    /** Set once an entry has filled savedMargins; until then leaving full screen has nothing to restore. */
    public boolean layoutSaved = false;

    public boolean fullscreen = false;
    /**
     * Set by every toggleFullscreen call. While it is set, sensor events compute UNSPECIFIED, and
     * it is cleared only when the display rotation matches the sensor rotation.
     */
    public boolean manualOverride = false;

    public FullscreenOrientationListener(final Activity activity, final VideoHost host) {
        super(activity);
        final Subject<Integer> subject = PublishSubject.create();
        orientationSubject = subject.toSerialized();
        this.activity = activity;
        this.host = host;

        final WindowManager wm = ((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE));
        // Rotation 0 is assumed when no window manager is available.
        initialRotation = (wm != null) ? wm.getDefaultDisplay().getRotation() : Surface.ROTATION_0;

        // "Natural" screen orientation is not necessarily portrait. Check whether this device is
        // portrait by default or not, and save the result for later use.
        final Configuration config = activity.getResources().getConfiguration();
        boolean naturallyPortrait;
        switch (initialRotation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                // At rotation 0 or 180 a landscape configuration means the device is naturally
                // landscape; any other configuration counts as portrait.
                naturallyPortrait = config.orientation != Configuration.ORIENTATION_LANDSCAPE;
                break;
            default:
                // At rotation 90 or 270 the axes are swapped; for example, a portrait
                // configuration at rotation 90 means the device is naturally landscape.
                naturallyPortrait = config.orientation != Configuration.ORIENTATION_PORTRAIT;
                break;
        }
        naturalPortrait = naturallyPortrait;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void enable() {
        // Without a usable sensor, listening stays false and disable() does nothing.
        if (canDetectOrientation()) {
            super.enable();
            activity.getRequestedOrientation();
            listening = true;

            // onOrientationChanged() emits the desired orientations to orientationSubject.
            // This subscription drops consecutive duplicates and -1 (no change requested),
            // and debounces the rest before calling setRequestedOrientation().
            disposables.add(orientationSubject
                    .distinctUntilChanged()
                    .filter(o -> o != -1)
                    .debounce(500, TimeUnit.MILLISECONDS)
                    .subscribe(new RequestOrientationConsumer(this),
                        Functions.ON_ERROR_MISSING,
                        Functions.EMPTY_ACTION,
                        Functions.emptyConsumer()));
        }
    }

    @Override
    public void disable() {
        if (listening) {
            super.disable();
            // clear() disposes the subscription but keeps the container usable, unlike dispose().
            disposables.clear();
            listening = false;
        }
    }

    @Override
    @SuppressWarnings("WeakerAccess")
    public void onOrientationChanged(final int deviceOrientation) {
        // If orientation is unknown, do not take action.
        if (deviceOrientation == ORIENTATION_UNKNOWN) {
            return;
        }

        final WindowManager wm = ((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE));
        if (wm == null) {
            return;
        }

        final int deviceRotation;
        // Bands of 20 degrees either side of 0, 90, 180 and 270. The first test catches 340 to 359
        // by shifting, so 350 becomes -10. Angles in the gaps, such as 30 or 135, return without
        // emitting, so the orientation holds until the device is clearly in a band.
        if (inRange(deviceOrientation - 360, -20, -1) || inRange(deviceOrientation, 0, 20)) {
            deviceRotation = Surface.ROTATION_0;
        } else if (inRange(deviceOrientation, 70, 110)) {
            deviceRotation = Surface.ROTATION_90;
        } else if (inRange(deviceOrientation, 160, 200)) {
            deviceRotation = Surface.ROTATION_180;
        } else if (inRange(deviceOrientation, 250, 290)) {
            deviceRotation = Surface.ROTATION_270;
        } else {
            return;
        }

        // Map the display rotation onto the device rotation scale (90 and 270 are swapped).
        final int displayRotation = wm.getDefaultDisplay().getRotation();
        final int screenRotation;
        if (displayRotation == Surface.ROTATION_90) {
            screenRotation = Surface.ROTATION_270;
        } else if (displayRotation == Surface.ROTATION_270) {
            screenRotation = Surface.ROTATION_90;
        } else {
            screenRotation = displayRotation;
        }

        final int screenOrientation;
        // UNSPECIFIED is -1, the value the filter in enable() drops, so during an override nothing
        // reaches the activity.
        if (manualOverride) {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        } else {
            // For a naturally portrait device, the 270 band gives LANDSCAPE and the 90 band gives
            // REVERSE_LANDSCAPE; a naturally landscape device in the 90 band gives PORTRAIT.
            switch (deviceRotation) {
                case Surface.ROTATION_90:
                    screenOrientation = naturalPortrait ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    screenOrientation = naturalPortrait ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    screenOrientation = naturalPortrait ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_0:
                default:
                    screenOrientation = naturalPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }

        // When the rotations agree, the display already follows the device, so the override ends.
        // screenOrientation was computed before the reset, so under an override this emits -1,
        // which is filtered out, and only the next event emits a real orientation.
        if (screenRotation == deviceRotation) {
            manualOverride = false;
            orientationSubject.onNext(screenOrientation);
        } else if (screenOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            orientationSubject.onNext(screenOrientation);
        }
    }

    public void toggleFullscreen() {
        fullscreen = !fullscreen;
        manualOverride = true;

        if (fullscreen) {
            final Configuration config = activity.getResources().getConfiguration();
            // Already in landscape: the layout goes full screen at once and the activity is locked
            // to either landscape direction, chosen by the user landscape setting.
            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                enterFullscreen();
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                return;
            }
            // From portrait, only landscape is requested here; the layout is not changed, so
            // layoutSaved stays as it was.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        } else {
            final WindowManager wm = ((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE));
            if (wm != null) {
                // If the display has turned away from its starting rotation, the opposite
                // orientation is requested; otherwise the saved layout is restored.
                if (wm.getDefaultDisplay().getRotation() != initialRotation) {
                    final int orientation = activity.getResources().getConfiguration().orientation;
                    switch (orientation) {
                        case Configuration.ORIENTATION_PORTRAIT:
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            break;
                        case Configuration.ORIENTATION_LANDSCAPE:
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            break;
                        default:
                            Logger.warn(TAG, "unrecognized orientation: %d", orientation);
                            break;
                    }
                } else {
                    exitFullscreen();
                }
            }
            // The exit branch always ends by requesting portrait, after any request made above.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public final synchronized void enterFullscreen() {
        // The flag is set before the host lookup, so it is true even when no host view is found.
        fullscreen = true;

        Fragment fv = (Fragment)host;
        // A nested fragment uses its parent fragment's view; otherwise the parent of the
        // fragment's own view is used, or null when the fragment has no view.
        View host = fv.getParentFragment() == null ? fv.getView() == null ? null : (View)fv.getView().getParent() : fv.getParentFragment().getView();
        if (host == null)
            return;

        // The top-bar variant runs first. If it throws, for example when R.id.top is absent so
        // findViewById returns null, setFullscreenLayout runs instead and also sets the window
        // full-screen flag.
        try {
            setFullscreenLayoutHidingTop(host);
        } catch (Exception e) {
            Logger.exception(TAG, e, "");
            setFullscreenLayout(host);
        }
    }

    public final synchronized void exitFullscreen() {
        // The flag is cleared even when there is nothing to restore.
        fullscreen = false;
        // Full screen asked from portrait and left before the display turned never saved a layout.
        if (!layoutSaved)
            return;

        Fragment fv = (Fragment)host;
        View host = fv.getParentFragment() == null ? fv.getView() == null ? null : (View)fv.getView().getParent() : fv.getParentFragment().getView();
        if (host == null)
            return;

        try {
            // Showing the top bar is tried first. restoreLayout, which also clears the window flag
            // and the host background, runs only if that throws.
            showTopBarAndRestoreSize(host);
        } catch (Exception e) {
            Logger.exception(TAG, e, "");
            restoreLayout(host);
        }
    }

    public final synchronized void setFullscreenLayoutHidingTop(final View host) {
        final View top = host.findViewById(R.id.top);
        top.setVisibility(View.GONE);

        final View container = host.findViewById(R.id.container_video);
        final ViewGroup.MarginLayoutParams args = (ViewGroup.MarginLayoutParams)container.getLayoutParams();

        // The current values are saved before they are overwritten, and layoutSaved lets a later
        // exit restore them.
        savedMargins[0] = args.width;
        savedMargins[1] = args.height;
        savedMargins[2] = args.topMargin;
        savedMargins[3] = args.leftMargin;
        savedMargins[4] = args.rightMargin;
        layoutSaved = true;

        args.width = ViewGroup.LayoutParams.MATCH_PARENT;
        args.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // The right margin is kept here, and showTopBarAndRestoreSize does not restore it either.
        args.leftMargin = 0;
        args.topMargin = 0;

        container.setLayoutParams(args);
        container.requestLayout();
    }

    public final synchronized void setFullscreenLayout(final View host) {
        final View container = host.findViewById(R.id.container_video);
        final ViewGroup.MarginLayoutParams args = (ViewGroup.MarginLayoutParams) container.getLayoutParams();

        savedMargins[0] = args.width;
        savedMargins[1] = args.height;
        savedMargins[2] = args.topMargin;
        savedMargins[3] = args.leftMargin;
        savedMargins[4] = args.rightMargin;
        layoutSaved = true;

        args.width = ViewGroup.LayoutParams.MATCH_PARENT;
        args.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // This fallback zeroes the top and right margins and keeps the left one, which is the
        // reverse of the top-bar variant.
        args.topMargin = 0;
        args.rightMargin = 0;

        container.setLayoutParams(args);
        container.requestLayout();

        // The status bar is hidden with the window flag because this path leaves the top view
        // visible.
        activity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
    }

    /**
     * Restores width, height and the top and left margins zeroed on entry. The window flag is
     * untouched.
     */
    public final synchronized  void showTopBarAndRestoreSize(final View host) {
        final View top = host.findViewById(R.id.top);
        top.setVisibility(View.VISIBLE);

        final View container = host.findViewById(R.id.container_video);
        final ViewGroup.MarginLayoutParams args = (ViewGroup.MarginLayoutParams)container.getLayoutParams();
        args.width = savedMargins[0];
        args.height = savedMargins[1];
        args.topMargin = savedMargins[2];
        args.leftMargin = savedMargins[3];

        container.setLayoutParams(args);
        container.requestLayout();
    }

    public final synchronized void restoreLayout(final View host) {
        final View container = host.findViewById(R.id.container_video);
        final ViewGroup.MarginLayoutParams args = (ViewGroup.MarginLayoutParams) container.getLayoutParams();

        // All five saved slots are written back, including the right margin that the fallback
        // zeroed.
        args.width = savedMargins[0];
        args.height = savedMargins[1];
        args.topMargin = savedMargins[2];
        args.leftMargin = savedMargins[3];
        args.rightMargin = savedMargins[4];

        container.setLayoutParams(args);
        container.requestLayout();

        // 0 is a fully transparent colour.
        host.setBackgroundColor(0);

        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Inclusive at both ends, so inRange(20, 0, 20) is true; the band around 0 degrees relies on
     * the caller shifting the value by 360.
     */
    public static boolean inRange(final int value, final int start, final int end) {
        // TODO: handle wrapping correctly
        return start <= value && value <= end;
    }
}
