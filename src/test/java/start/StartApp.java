/*
 * Walks through the app's start screens in one Robolectric test and records each one. It starts
 * the backend and StbServer, grants READ_PHONE_STATE and builds the launcher activity. After that
 * it keeps calling follow(), because Robolectric only records the intents an activity starts; each
 * click or pick in between is what makes the current screen start the next one. show() waits for
 * layout, prints the visible texts in tree order and draws the root view into a PNG numbered by
 * the screen counter. The second half builds IntroActivity again after the first run and follows
 * it through the welcome ads to the main screen once more.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alterix.fmx.MainActivity;
import com.alterix.fmx.overlay.OverlayDialogViewPager;
import com.bestv.fmgomobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stb.StbServer;
import testsupport.AppTestRunner;
import testsupport.TestApp;

/**
 * README's start command (not part of the test run): starts the stand-ins, launches the launcher
 * activity the way Android would with the phone permission granted, follows the activities it
 * starts into the main screen, and prints each screen's visible texts and writes its picture to
 * target/screens/.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * Numbers the PNG files in the order shown; it is incremented before use, so the first file is
     * 1-PermissionCheckActivity.png.
     */
    int screen;

    @Test
    public void start() throws Exception {
        // Starts and clears the backend without signing in, since the app signs itself in on its
        // way through IntroActivity.
        TestApp.backend();
        StbServer.startOnce();
        // Granted before the launcher is built, so the permission check goes on without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        Activity launcher = Robolectric.buildActivity(com.alterix.fmx.PermissionCheckActivity.class).setup().get();
        show("PermissionCheckActivity", launcher.getWindow().getDecorView());
        FragmentActivity intro = (FragmentActivity) follow(launcher);
        // The first-connection dialog is found by its TAG; its skip button is what sends the intro
        // on to MainActivity.
        DialogFragment first = (DialogFragment) awaitFragment(intro, com.alterix.fmx.first.FragmentFirstConnection.TAG);
        show("IntroActivity", intro.getWindow().getDecorView());
        // A dialog has its own window, so its decor view is drawn apart from the activity's.
        show("FragmentFirstConnection", first.requireDialog().getWindow().getDecorView());
        first.requireView().findViewById(R.id.first_skip).performClick();

        MainActivity main = (MainActivity) follow(intro);
        // Found by its class name, which serves as its tag.
        OverlayDialogViewPager overlay = (OverlayDialogViewPager) awaitFragment(main, OverlayDialogViewPager.class.getName());
        show("OverlayDialogViewPager", overlay.requireDialog().getWindow().getDecorView());
        // Picking entry 0 closes the overlay, and the on-demand grid then fills.
        overlay.onPick(0);
        TestApp.await("grid", () -> {
            RecyclerView grid = main.findViewById(R.id.recycler_grid_ondemand);
            return grid != null && grid.getChildCount() > 0;
        });
        // A pause that does not drain the looper, giving work on other threads time before show()
        // drains it and draws.
        Thread.sleep(500);
        show("MainActivity", main.getWindow().getDecorView());

        // A later start: the welcome ads come before the main screen.
        Activity secondIntro = Robolectric.buildActivity(com.alterix.fmx.IntroActivity.class).setup().get();
        TestApp.await("welcome ads", () -> shadowOf(secondIntro).peekNextStartedActivity() != null);
        Activity ads = follow(secondIntro);
        // The close button only shows once the ads are ready.
        TestApp.await("ads", () -> ads.findViewById(R.id.img_close_button).getVisibility() == View.VISIBLE);
        Thread.sleep(500);
        show("WelcomeAdsActivity", ads.getWindow().getDecorView());
        ads.findViewById(R.id.img_close_button).performClick();
        Activity mainAgain = follow(ads);
        show("MainActivity (after the ads)", mainAgain.getWindow().getDecorView());
    }

    /** Starts the activity the given one asked for, as the system would. */
    Activity follow(Activity from) throws Exception {
        // This wait lets asynchronous steps get as far as starting the next activity.
        TestApp.await("next activity", () -> shadowOf(from).peekNextStartedActivity() != null);
        // Taking the intent removes it, so each intent is followed only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The intent is passed on so the new activity sees its extras, and setup() runs it through
        // create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    Fragment awaitFragment(FragmentActivity activity, String tag) {
        TestApp.await(tag, () -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    void show(String name, View root) throws Exception {
        // createBitmap rejects a zero width or height, so drawing waits for the first layout.
        TestApp.await("layout", () -> root.getWidth() > 0);
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== " + name + " ==");
        for (String text : texts) {
            System.out.println("   " + text);
        }
        // Native graphics mode is what makes draw() put real pixels into this bitmap; the
        // qualifiers give a 360 by 640 dp screen at xhdpi, which is 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Each run of non-letters becomes one underscore, so the seventh screen is written as
        // 7-MainActivity_after_the_ads_.png.
        File file = new File("target/screens/" + (++screen) + "-" + name.replaceAll("[^A-Za-z]+", "_") + ".png");
        // The folder is relative to the working directory and is created on first use.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   -> " + file);
    }

    static void collect(View view, List<String> texts) {
        // isShown is false if the view or any ancestor is not visible, so whole hidden subtrees
        // are skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines become spaces so that each text prints on one line.
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
