/*
 * Exercises the Dailymotion synopsis screen and its child video fragment under Robolectric. open()
 * runs before each test: it fetches the first "dailymotion" item through the app's service, passes
 * it in the fragment arguments, shows the synopsis in the main container, then drains the main
 * looper so the child video fragment exists before it is looked up. The helpers act for the
 * outside world: play() taps the play button, event() feeds a named player event and drains the
 * looper, back() calls the player's key listener directly, and rotate() hands the activity a
 * changed configuration. The tests check texts and visibilities, the window's keep-screen-on flag
 * and the full-screen layout.
 */
package com.alterix.fmx.synopsis;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.alterix.fmx.MainActivity;
import com.bestv.fmgomobile.R;
import com.dailymotion.android.player.sdk.PlayerWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

import app.media.data.api.model.content.ContentItem;
import app.support.core.common.internal.util.FragmentUtils;
import backend.Backend;
import testsupport.AppTestRunner;
import testsupport.TestApp;

/** The Dailymotion synopsis over the main screen, with its embedded player. */
@RunWith(AppTestRunner.class)
public class DailyMotionSynopsisTest {
    MainActivity activity;
    ContentItem item;
    /**
     * Created with the field, and JUnit runs each test on a new instance, so every test gets its
     * own fragment.
     */
    DailyMotionSynopsisFragment synopsis = new DailyMotionSynopsisFragment();
    /**
     * Null until open() has drained the looper and found the child fragment in
     * R.id.fragment_videoview.
     */
    DailyMotionVideoViewFragment video;

    /** Opens the first Dailymotion item as DailymotionFragment.openSynopsis does. */
    @Before
    public void open() {
        // mainActivity() also clears what the backend recorded, so the analytics check below only
        // sees this test's events.
        activity = TestApp.mainActivity();
        // The first item decides the expected values below: Backend.clip names clip 1 after topic
        // 0 plus " #1" and gives it the video id prefix plus "01", which here come out as "Surfing
        // #1" and "x8clip01".
        item = TestApp.component().service.getItems("dailymotion", 0, 10).blockingGet().get(0);
        Bundle args = new Bundle();
        args.putSerializable("BUNDLE_CONTENT", item);
        args.putString("BUNDLE_TOP_TITLE", "Dailymotion");
        synopsis.setArguments(args);
        FragmentUtils.showFragment(activity.getSupportFragmentManager(), synopsis, R.id.main_fragment_container, true);
        // The show and the child fragment's attachment run as posted work; without draining the
        // looper, findFragmentById below returns null.
        shadowOf(getMainLooper()).idle();
        video = (DailyMotionVideoViewFragment) synopsis.getChildFragmentManager().findFragmentById(R.id.fragment_videoview);
    }

    PlayerWebView play() {
        // The click is what creates the player and puts it into the container, so playerWebView is
        // only read afterwards.
        video.mButtonPlay.performClick();
        return video.playerWebView;
    }

    /** An event as the player page sends it through its script bridge. */
    void event(PlayerWebView player, String name) {
        // onEvent only posts to the main handler, so the listener sees nothing until the looper is
        // drained on the next line.
        player.onEvent(name);
        shadowOf(getMainLooper()).idle();
    }

    boolean screenKeptOn() {
        // Nonzero only when the window's flags include FLAG_KEEP_SCREEN_ON, whatever other flags
        // are set.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    /** Back as the player's key listener gets it (a shadowed WebView hands no keys to it). */
    boolean back(PlayerWebView player) {
        // Reads View's private listener holder and then its key listener by reflection; if the
        // player has no key listener this is null and onKey throws NullPointerException.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(player, "mListenerInfo"), "mOnKeyListener");
        // The result is the listener's own: true when it consumed Back, false to let the activity
        // handle it.
        return keys.onKey(player, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    void rotate(int orientation) {
        // A copy of the current configuration, so only the orientation differs.
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = orientation;
        // Called directly rather than through a real rotation, so the activity is not recreated
        // and the views the tests hold stay the ones on screen.
        activity.onConfigurationChanged(config);
    }

    @Test
    public void showsItemAndHandsItToThePlayer() {
        assertEquals("Dailymotion", synopsis.mTopTitle.getText().toString());
        assertEquals("Surfing #1", synopsis.mTitle.getText().toString());
        assertEquals("00:04:00", synopsis.mDuration.getText().toString());
        // The description arrives as HTML paragraph markup; comparing plain text shows that the
        // tags are rendered, and trim() ignores whitespace around the paragraph.
        assertEquals("Surfing #1: a clip on Dailymotion.", synopsis.mDescription.getText().toString().trim());
        // A clip has no director, cast or broadcast period, so these rows are removed from the
        // layout, not merely left empty.
        for (View v : new View[] {synopsis.mDirectorLabel, synopsis.mDirector, synopsis.mCastLabel, synopsis.mCast, synopsis.mPeriod}) {
            assertEquals(View.GONE, v.getVisibility());
        }
        // The very item object is handed to the video fragment, not a rebuilt one.
        assertSame(item, video.content);
        assertEquals(View.VISIBLE, video.mButtonPlay.getVisibility());
        // The poster is fetched over HTTP off the main thread, so the test polls instead of
        // asserting at once.
        TestApp.await("poster", () -> video.mPoster.getDrawable() != null);
    }

    @Test
    public void playLoadsThePlayerAndItsEventsKeepTheScreenOn() {
        PlayerWebView player = play();
        assertSame(player, video.mVideoViewContainer.getChildAt(0));
        // load() appends the id with a query builder, so this expected URL holds only while the
        // resource carries no query of its own.
        assertEquals(activity.getString(R.string.dailymotion_player_url) + "?video=x8clip01", shadowOf(player).getLastLoadedUrl());
        // INVISIBLE keeps the button's space in the layout, unlike the poster, which is GONE.
        assertEquals(View.INVISIBLE, video.mButtonPlay.getVisibility());
        assertEquals(View.GONE, video.mPoster.getVisibility());
        // Loading the page alone does not keep the screen on; only the player's events switch the
        // flag.
        assertFalse(screenKeptOn());

        event(player, "play");
        assertTrue(screenKeptOn());
        // Both fragments hold one and the same view model object.
        assertSame(video.viewModel, synopsis.viewModel);

        event(player, "end");
        // "end" clears the flag and leads the app to send a "Playback paused" analytics event for
        // the title; that request reaches the backend on its own thread, hence the await.
        assertFalse(screenKeptOn());
        Backend backend = Backend.startOnce();
        TestApp.await("paused", () -> backend.analytics.contains(new Backend.Event("Playback paused", "Surfing #1")));
        // "start" turns the flag back on as well, not only "play".
        event(player, "start");
        assertTrue(screenKeptOn());

        // leaving the screen while playing lets the screen off again
        synopsis.getView().findViewById(R.id.button_synopsis_top_back).performClick();
        shadowOf(getMainLooper()).idle();
        // The top back button pops the synopsis, leaving the back stack empty, and the flag is
        // dropped with it, so the screen does not stay on over the main screen.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(screenKeptOn());
    }

    @Test
    public void fullScreenFollowsToggleBackAndRotation() {
        View top = synopsis.getView().findViewById(R.id.top);
        ViewGroup.MarginLayoutParams box = (ViewGroup.MarginLayoutParams) synopsis.getView().findViewById(R.id.container_video).getLayoutParams();
        // The height, and the margins set next, are kept so that leaving full screen can be
        // checked to restore them; setMargins takes left, top, right, bottom, so left is 8 and top
        // is 12.
        int height = box.height;
        box.setMargins(8, 12, 0, 0);
        PlayerWebView player = play();

        // asked in portrait and left again before the screen turned: the layout stays as it was
        event(player, "fullscreen_toggle_requested");
        // The request only asked for landscape; with no configuration change yet, Back is consumed
        // but the box keeps its portrait height.
        assertTrue(back(player));
        assertEquals(height, box.height);

        event(player, "fullscreen_toggle_requested");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, activity.getRequestedOrientation());
        // The layout goes full screen only when the landscape configuration arrives: the top bar
        // hides, the box fills its parent and the player's button shows as on.
        rotate(Configuration.ORIENTATION_LANDSCAPE);
        assertEquals(View.GONE, top.getVisibility());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, box.height);
        assertTrue(player.fullscreenButton);

        // Back in full screen is consumed: it brings back the top bar, the old height and both
        // margins, turns the button off and asks for portrait again.
        assertTrue(back(player));
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals(height, box.height);
        assertEquals(12, box.topMargin);
        assertEquals(8, box.leftMargin);
        assertFalse(player.fullscreenButton);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // not in full screen, Back goes on to the activity
        assertFalse(back(player));

        // A rotation with no toggle request also hides the top bar, and rotating back restores the
        // portrait layout with the button still off.
        rotate(Configuration.ORIENTATION_LANDSCAPE);
        assertEquals(View.GONE, top.getVisibility());
        rotate(Configuration.ORIENTATION_PORTRAIT);
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals(height, box.height);
        assertFalse(player.fullscreenButton);
    }
}
