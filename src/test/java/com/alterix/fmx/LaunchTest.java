/*
 * Robolectric tests of the launch path against the test backend from TestApp: the permission
 * check, deep links, the first-run intro pages, the offline dialog and the welcome ads screen.
 * next pops the next started activity and names it. dialog waits for a tagged dialog fragment and
 * returns its AlertDialog. Some tests hold the io scheduler with a TestScheduler to control when
 * backend answers arrive, then reset RxJavaPlugins.
 */
package com.alterix.fmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.alterix.fmx.first.FragmentFirstConnection;
import com.bestv.fmgomobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import app.mobile.ui.common.MessageDialog;
import backend.Backend;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import testsupport.AppTestRunner;
import testsupport.TestApp;

@RunWith(AppTestRunner.class)
public class LaunchTest {

    /**
     * Each call pops one started intent: an explicit one yields its component's short class name,
     * an implicit one its data string, and no intent yields null.
     */
    static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getDataString();
    }

    static AlertDialog dialog(FragmentActivity activity, String tag) {
        // Waits until the fragment is added; requireDialog then throws if no dialog was created,
        // and the cast expects an AlertDialog.
        TestApp.await(tag, () -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).requireDialog();
    }

    @Test
    public void grantedPermissionGoesToIntro() {
        // Granting READ_PHONE_STATE before the activity is built means no prompt: the intro
        // fragment shows, IntroActivity is started and this activity finishes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PermissionCheckActivity activity = Robolectric.buildActivity(PermissionCheckActivity.class).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.intro_fragment_container) instanceof IntroActivity.IntroFragment);
        assertEquals("com.alterix.fmx.IntroActivity", next(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deeplinkOpensTheLinkAndStoreLinksTheStore() {
        String store = "https://play.google.com/store/apps/details?id=some.app";
        // A deeplink extra that holds a store address is opened as the data of an intent limited
        // to the store app's package, and the activity then finishes.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), PermissionCheckActivity.class).putExtra("deeplink", store);
        PermissionCheckActivity activity = Robolectric.buildActivity(PermissionCheckActivity.class, launch).setup().get();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(store, opened.getDataString());
        assertEquals("com.android.vending", opened.getPackage());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedPermissionOffersSettingsAndRationaleAsksAgain() {
        ActivityController<PermissionCheckActivity> controller = Robolectric.buildActivity(PermissionCheckActivity.class).setup();
        PermissionCheckActivity activity = controller.get();
        // This is the request made during setup; its requestCode is reused to answer it by hand.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Rationale is allowed before the answer, so the refusal leads to the explanation dialog
        // and not to the settings offer.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        // an interrupted prompt answers with empty arrays: the permission is still refused
        activity.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        assertFalse(activity.isFinishing());
        AlertDialog rationale = dialog(activity, "REQUEST_PERMISSION");
        assertEquals("'Phone' permission is needed for DRM service.", ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        // Accepting the rationale issues a new permission request, detected by the request object
        // changing.
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.await("asked again", () -> shadowOf(activity).getLastRequestedPermission() != request);

        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        // With rationale no longer allowed, a denial shows the dialog titled Permission Request,
        // which offers the settings page.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, false);
        activity.onRequestPermissionsResult(again.requestCode, again.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // Idling runs the queued main-thread work, so the dialog is in place before it is looked
        // up.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("Permission Request", ((TextView) dialog(activity, "REQUEST_PERMISSION").findViewById(R.id.alertTitle)).getText().toString());

        // after a rotation one dialog shows, and its buttons work
        PermissionCheckActivity rotated = controller.recreate().get();
        shadowOf(rotated.getMainLooper()).idle();
        assertEquals(1, rotated.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MessageDialog).count());
        AlertDialog denied = dialog(rotated, "REQUEST_PERMISSION");
        // The positive button opens the app details settings page; the negative button then
        // finishes the activity.
        denied.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(rotated.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(rotated).getNextStartedActivity().getAction());
        denied.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(rotated.getMainLooper()).idle();
        assertTrue(rotated.isFinishing());
    }

    @Test
    public void firstRunShowsTheFirstConnectionPagesThenTheMainScreen() {
        Backend backend = TestApp.backend();
        // the sign-in answers while the app is in the background (Home)
        TestScheduler io = new TestScheduler();
        // Sign-in work on io queues on the TestScheduler, so its answer arrives only when
        // triggerActions runs, after the activity has been paused, saved and stopped.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class).setup();
        controller.pause().saveInstanceState(new Bundle()).stop();
        // Plugins are reset before the queued actions run, so later io work uses the real
        // scheduler while the held sign-in still completes.
        RxJavaPlugins.reset();
        io.triggerActions();
        // The first connection fragment must be added even though the state was already saved and
        // the activity is still stopped.
        TestApp.await("first connection", () -> controller.get().getSupportFragmentManager().findFragmentByTag(FragmentFirstConnection.TAG) != null);
        controller.start().resume();
        // Exactly one sign-in happened, and AppConfig holds both the user info and a playback link
        // key.
        assertEquals(1, backend.signIns.size());
        assertNotNull(TestApp.component().appConfig.getUserInfo());
        assertTrue(TestApp.component().appConfig.getPlaybackInfo().linkInfo.key != null);

        FragmentFirstConnection first = (FragmentFirstConnection) controller.get().getSupportFragmentManager().findFragmentByTag(FragmentFirstConnection.TAG);
        TestApp.await("pages", () -> first.mViewPager != null && first.mViewPager.getChildCount() > 0);
        // The next button on the first page moves the pager to page 1.
        first.mViewPager.getChildAt(0).findViewById(R.id.first_next).performClick();
        assertEquals(1, first.mViewPager.getCurrentItem());

        // a rotation keeps the pages where they were
        IntroActivity intro = controller.recreate().get();
        // After recreate no subscriptions are held and no second sign-in happens, and the pager is
        // still on page 1.
        assertEquals(0, intro.disposables.size());
        assertEquals(1, backend.signIns.size());
        ViewPager pager = ((FragmentFirstConnection) intro.getSupportFragmentManager().findFragmentByTag(FragmentFirstConnection.TAG)).mViewPager;
        assertEquals(1, pager.getCurrentItem());
        pager.getChildAt(0).findViewById(R.id.first_next).performClick();
        TestApp.await("last page", () -> pager.getCurrentItem() == 2);
        View last = pager.getChildAt(pager.getChildCount() - 1);
        // The last page hides its next button. Start leads to MainActivity, register opens the
        // registration page, and the activity is finishing.
        assertEquals(View.GONE, last.findViewById(R.id.first_next).getVisibility());
        last.findViewById(R.id.first_start).performClick();
        assertEquals("com.alterix.fmx.MainActivity", next(intro));
        last.findViewById(R.id.first_register).performClick();
        assertEquals("https://portal.example/widget/register", next(intro));
        assertTrue(intro.isFinishing());

        // A second launch in the same test skips the pages and goes to the welcome ads screen.
        IntroActivity secondRun = Robolectric.buildActivity(IntroActivity.class).setup().get();
        TestApp.await("welcome ads", () -> shadowOf(secondRun).peekNextStartedActivity() != null);
        assertEquals("com.alterix.fmx.WelcomeAdsActivity", next(secondRun));
    }

    @Test
    public void offlineIntroShowsTheNetworkDialog() {
        // With the backend down, the intro shows the NETWORK_ERROR dialog.
        TestApp.backend().down = true;
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        AlertDialog dialog = dialog(intro, "NETWORK_ERROR");
        assertEquals(intro.getString(R.string.th_002_network_error), ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        // Both key events are sent because a dialog tracks Back on key down and acts on key up;
        // Back then finishes the activity.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void welcomeAdsGreetShowPostersAndLogLoadsAndClicks() {
        Backend backend = TestApp.signedIn();
        WelcomeAdsActivity activity = Robolectric.buildActivity(WelcomeAdsActivity.class).setup().get();
        // The expected date is today in MM-dd-yyyy under the default locale, the same clock the
        // screen reads.
        String today = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault()).format(new Date());
        assertEquals("Hi user-test-d!", ((TextView) activity.findViewById(R.id.textview_id)).getText().toString());
        assertEquals("last login " + today, ((TextView) activity.findViewById(R.id.textview_last_login)).getText().toString());
        // Showing the screen records the login time, which is checked to lie within the last
        // minute.
        assertTrue(System.currentTimeMillis() - TestApp.component().appConfig.loginStore.getLastLoginTime() < 60_000);

        // The load is logged once with the user id and ad-sports; a poster click then opens its
        // link and adds a click log.
        TestApp.await("load log", () -> backend.adsLogs.size() == 1);
        assertEquals(new Backend.AdsLog("load", "user-test-d", "ad-sports", null), backend.adsLogs.get(0));
        ImageAdsView ads = activity.findViewById(R.id.imageview_welcome_ads);
        ads.posterView.performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("https://example.com/"));
        TestApp.await("click log", () -> backend.adsLogs.size() == 2);
        assertEquals("click", backend.adsLogs.get(1).type());

        // close leaves from the second poster too
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(ImageAdsView.PAGE_MS));
        assertEquals(1, ads.position);
        activity.findViewById(R.id.img_close_button).performClick();
        assertEquals("com.alterix.fmx.MainActivity", next(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedAdsLeaveOnlyTheCloseButton() {
        // When the ads fail, the poster view is gone, imageAds stays null and only the close
        // button appears.
        TestApp.signedIn().down = true;
        WelcomeAdsActivity activity = Robolectric.buildActivity(WelcomeAdsActivity.class).setup().get();
        View close = activity.findViewById(R.id.img_close_button);
        TestApp.await("close button", () -> close.getVisibility() == View.VISIBLE);
        ImageAdsView ads = activity.findViewById(R.id.imageview_welcome_ads);
        assertNull(ads.imageAds);
        assertEquals(View.GONE, ads.getVisibility());
        close.performClick();
        assertEquals("com.alterix.fmx.MainActivity", next(activity));
    }
}
