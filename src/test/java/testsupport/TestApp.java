/*
 * Steps shared by the app tests, each building on the one before: backend() readies the server,
 * signedIn() also signs the app in, and mainActivity() also starts MainActivity and waits for its
 * first categories. await() is the polling loop that they and the tests use; it drains the main
 * looper between checks, so work posted there, including answers handed back from other threads,
 * gets to run. component() reads the running application's static instance, so it works only
 * inside a Robolectric test.
 */
package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import com.alterix.fmx.MainActivity;
import com.alterix.fmx.MainFragment;

import butterknife.internal.DebouncingOnClickListener;

import app.mobile.AppComponent;
import app.mobile.MobileApplication;
import app.mobile.ui.common.store.SettingsStore;
import backend.Backend;

/**
 * Shared test steps: the backend stand-in, a signed-in app, and waiting for asynchronous work.
 */
public final class TestApp {

    private TestApp() {
    }

    public static AppComponent component() {
        return MobileApplication.instance.component;
    }

    /**
     * The backend stand-in, up and with nothing recorded. Also re-arms ButterKnife's debounced
     * clicks, whose static switch a test that ends right after a click would leave off.
     */
    public static Backend backend() {
        // One server serves the whole JVM; reset() clears whatever earlier tests left.
        Backend backend = Backend.startOnce();
        backend.reset();
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            // The field is static, so the receiver is null.
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field fails the test at once instead of being passed over.
            throw new AssertionError(e);
        }
        return backend;
    }

    /** Signs in at the backend and loads its link table, as IntroActivity does. */
    public static Backend signedIn() {
        Backend backend = backend();
        // At Backend.signIn, "test-device" becomes user id "user-test-d", since only the device's
        // first six characters are kept.
        component().appConfig.onSignedIn(component().service.signIn("test-device").blockingGet());
        SettingsStore.INSTANCE.setLinks(component().service.getLinks().blockingGet());
        return backend;
    }

    /**
     * MainActivity, signed in, once its tabs carry their categories and the first row shows; the
     * overlay menu was seen.
     */
    public static MainActivity mainActivity() {
        signedIn();
        // commit() writes at once, so the flag is set before MainActivity reads its preferences
        // and the overlay menu stays closed.
        component().appConfig.preferences.edit().putBoolean("overlay_menu_shown", true).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A tag on tab 0 and a filled category menu show that the categories have arrived.
        await("categories", () -> mainFragment(activity) != null && mainFragment(activity).tabButtons[0] != null
                && mainFragment(activity).tabButtons[0].getTag() != null
                && mainFragment(activity).mCategoryMenuLayout.getChildCount() > 0);
        return activity;
    }

    public static MainFragment mainFragment(MainActivity activity) {
        return (MainFragment) activity.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void await(String what, BooleanSupplier condition) {
        // A wall-clock deadline of 10,000 ms; each pass drains the looper, then sleeps 10 ms so
        // other threads can make progress.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The condition is checked once more after the loop, so one that turns true right at the
        // deadline still passes.
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }
}
