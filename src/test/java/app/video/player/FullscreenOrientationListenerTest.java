/*
 * Checks how FullscreenOrientationListener turns sensor angles into requested activity
 * orientations, on portrait-natural and landscape-natural devices, through a manual full-screen
 * override and after disable. start sets up a test clock, the display rotation and an
 * accelerometer before enabling the listener. turn feeds angles and proves that the request waits
 * exactly the debounce.
 */
package app.video.player;

import static android.content.pm.ActivityInfo.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.Surface;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSensor;

import testsupport.AppTestRunner;

/** Sensor angles become orientation requests once the debounce has passed. */
@RunWith(AppTestRunner.class)
public class FullscreenOrientationListenerTest {
    TestScheduler clock = new TestScheduler();
    Activity activity;
    FullscreenOrientationListener listener;

    /** A listening listener on an activity whose display is at the given rotation. */
    void start(int displayRotation) {
        // Computation work is routed to the test clock before the listener exists, so its timers
        // move only when the test advances time.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(displayRotation);
        activity = Robolectric.setupActivity(Activity.class);
        // The accelerometer is registered before enable, so the listener has a sensor to listen
        // to.
        shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        listener = new FullscreenOrientationListener(activity, null);
        listener.enable();
    }

    /** Holds the device at the angles one after another; the request comes after the debounce. */
    int turn(int... angles) {
        int before = activity.getRequestedOrientation();
        for (int angle : angles) {
            listener.onOrientationChanged(angle);
        }
        // Nothing changes at 499 ms and the request is in place at 500 ms, which pins the debounce
        // at exactly 500 ms after the last angle.
        clock.advanceTimeBy(499, TimeUnit.MILLISECONDS);
        assertEquals(before, activity.getRequestedOrientation());
        clock.advanceTimeBy(1, TimeUnit.MILLISECONDS);
        return activity.getRequestedOrientation();
    }

    @After
    public void reset() {
        // Restores the default schedulers so the test clock does not leak into other tests.
        RxJavaPlugins.reset();
    }

    @Test
    public void naturalPortraitAnglesAndManualOverride() {
        start(Surface.ROTATION_0);
        assertTrue(listener.naturalPortrait);
        // The windows around natural portrait: 10 gives portrait, 70 reverse landscape, 135 keeps
        // the previous request, 200 reverse portrait and 250 landscape.
        assertEquals(SCREEN_ORIENTATION_PORTRAIT, turn(10));
        assertEquals(SCREEN_ORIENTATION_REVERSE_LANDSCAPE, turn(70));
        // between the windows nothing changes
        assertEquals(SCREEN_ORIENTATION_REVERSE_LANDSCAPE, turn(135));
        assertEquals(SCREEN_ORIENTATION_REVERSE_PORTRAIT, turn(200));
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE, turn(250));
        // the last of quick turns wins
        assertEquals(SCREEN_ORIENTATION_PORTRAIT, turn(110, 340));

        // full screen asked by hand: readings away from the display are ignored until they agree
        listener.toggleFullscreen();
        assertEquals(SCREEN_ORIENTATION_USER_LANDSCAPE, activity.getRequestedOrientation());
        // 90 is ignored while the override holds. 0 matches the display's rotation 0 and ends the
        // override without a new request, and the next 90 is handled normally again.
        assertEquals(SCREEN_ORIENTATION_USER_LANDSCAPE, turn(90));
        assertEquals(SCREEN_ORIENTATION_USER_LANDSCAPE, turn(0));
        assertFalse(listener.manualOverride);
        assertEquals(SCREEN_ORIENTATION_REVERSE_LANDSCAPE, turn(90));

        listener.disable();
        listener.onOrientationChanged(0);
        // After disable, a reading of 0 changes nothing even a full second later.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        assertEquals(SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    @Config(qualifiers = "land")
    public void naturalLandscapeAngles() {
        start(Surface.ROTATION_0);
        assertFalse(listener.naturalPortrait);
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE, turn(0));
        assertEquals(SCREEN_ORIENTATION_PORTRAIT, turn(90));
        assertEquals(SCREEN_ORIENTATION_REVERSE_LANDSCAPE, turn(180));
        assertEquals(SCREEN_ORIENTATION_REVERSE_PORTRAIT, turn(270));
    }
}
