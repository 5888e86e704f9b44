/*
 * Covers SynopsisFragment for on-demand, live and catch-up items in a signed-in MainActivity. A
 * synopsis is reached either by tapping a grid cell on a tab (tap) or by showing
 * SynopsisFragment.newInstance directly in the main container (open); both end in opened(), which
 * polls until a different SynopsisFragment holds that container. Static helpers turn views into
 * values a test can compare: the resource id a drawable came from, the title's right-hand drawable
 * as the tag, and a TextView's text only while it is visible. Each click drains the main looper
 * afterwards, so posted work such as starting another activity has run before the assertions.
 */
package com.alterix.fmx.synopsis;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.alterix.fmx.MainActivity;
import com.alterix.fmx.MainFragment;
import com.alterix.fmx.common.ContentFragment;
import com.alterix.fmx.player.PlayerActivity;
import com.bestv.fmgomobile.R;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.media.data.api.model.content.ContentItem;
import app.mobile.core.data.repository.AppConfig;
import app.mobile.ui.livetv.LiveTvFragment;
import app.mobile.ui.ondemand.OnDemandFragment;
import app.support.core.common.internal.util.FragmentUtils;
import testsupport.AppTestRunner;
import testsupport.TestApp;

/** The synopsis of VOD, live and catch-up items, and its play button. */
@RunWith(AppTestRunner.class)
public class SynopsisTest {
    /**
     * Field initializers run in order on each new test instance, so main is looked up in this
     * test's own activity.
     */
    MainActivity activity = TestApp.mainActivity();
    MainFragment main = TestApp.mainFragment(activity);
    FragmentManager fm = activity.getSupportFragmentManager();

    /** Taps cell index of the tab's grid and returns the synopsis it opens. */
    SynopsisFragment tap(int tab, Class<?> grid, int index) {
        // In the tests below, tab 0 leads to the on-demand grid and tab 1 to the live one.
        main.tabButtons[tab].performClick();
        FragmentManager child = main.getChildFragmentManager();
        // Waits for two things: the expected grid type, since another tab's fragment may still
        // hold the container, and more laid-out rows than index, so index 1 needs at least 2.
        TestApp.await("grid", () -> grid.isInstance(child.findFragmentById(R.id.main_child_fragment_container))
                && ((ContentFragment) child.findFragmentById(R.id.main_child_fragment_container)).mRecyclerView.getChildCount() > index);
        ((ContentFragment) child.findFragmentById(R.id.main_child_fragment_container)).mRecyclerView.getChildAt(index).performClick();
        // The main container holds MainFragment until the synopsis replaces it, so that is what
        // the result must differ from.
        return opened(main);
    }

    /** Opens the item as the guide does. */
    SynopsisFragment open(ContentItem item) {
        // Kept so that a second open() in the same test waits for the new synopsis rather than
        // taking the one already showing.
        Object before = fm.findFragmentById(R.id.main_fragment_container);
        FragmentUtils.showFragment(fm, SynopsisFragment.newInstance(item, null), R.id.main_fragment_container, true);
        return opened(before);
    }

    SynopsisFragment opened(Object before) {
        // Both checks are needed, because the container may still hold the previous fragment or a
        // fragment of another type.
        TestApp.await("synopsis", () -> fm.findFragmentById(R.id.main_fragment_container) != before
                && fm.findFragmentById(R.id.main_fragment_container) instanceof SynopsisFragment);
        return (SynopsisFragment) fm.findFragmentById(R.id.main_fragment_container);
    }

    static int res(Drawable drawable) {
        // Gives 0 when there is no drawable, so tag() reads 0 for an untagged title; otherwise it
        // gives Robolectric's record of the resource the drawable was created from.
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    static int tag(SynopsisFragment synopsis) {
        // getCompoundDrawables returns left, top, right, bottom, so index 2 is the drawable to the
        // right of the title text.
        return res(synopsis.mTitle.getCompoundDrawables()[2]);
    }

    static String text(TextView view) {
        // Returns null for a hidden view, whether GONE or INVISIBLE, so assertNull checks that the
        // view is hidden, not that its text is empty.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void vodShowsItsFieldsAndPlayCarriesTheAdState() {
        SynopsisFragment synopsis = tap(0, OnDemandFragment.class, 0);
        assertEquals("The Last Heist", synopsis.mTitle.getText().toString());
        assertEquals("Movies", synopsis.mTopTitle.getText().toString());
        // Long top titles are cut at the end with an ellipsis.
        assertEquals(TextUtils.TruncateAt.END, synopsis.mTopTitle.getEllipsize());
        assertEquals("01:42:00", text(synopsis.mDuration));
        assertEquals("Ana Reyes", text(synopsis.mDirector));
        assertEquals("Tom Vale, Mia Stone", text(synopsis.mCast));
        assertEquals("One more job, one too many.", text(synopsis.mDescription));
        assertNull(text(synopsis.mPeriod));
        assertEquals(View.VISIBLE, synopsis.mDivider.getVisibility());
        // On-demand items carry no tag next to the title.
        assertEquals(0, tag(synopsis));
        assertEquals(R.drawable.btn_player_overlay_play, res(synopsis.mPlay.getDrawable()));

        click(synopsis.mPlay);
        // getNextStartedActivity removes the intent it returns, so the one read after the second
        // click belongs to that click.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("heist", ((ContentItem) play.getSerializableExtra("key_content")).id);
        // With true as the default, this passes only if the extra is present and false.
        assertFalse(play.getBooleanExtra("key_ad_played", true));
        // Delivers RESULT_AD_PLAYED as the answer to this very intent, and the synopsis records it
        // in adPlayed.
        shadowOf(activity).receiveResult(play, PlayerActivity.RESULT_AD_PLAYED, null);
        assertTrue(synopsis.adPlayed);
        click(synopsis.mPlay);
        // Here the default is false, so the extra must be present and true: the second launch
        // tells the player that the ad was already shown.
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("key_ad_played", false));
    }

    @Test
    public void lockedItemOpensTheSubscriptionPageOnly() {
        // The second on-demand cell is the locked item, and its play button shows a lock.
        SynopsisFragment synopsis = tap(0, OnDemandFragment.class, 1);
        assertEquals(R.drawable.btn_player_overlay_lock, res(synopsis.mPlay.getDrawable()));
        click(synopsis.mPlay);
        // The lock opens a VIEW intent on the subscription page instead of the player.
        Intent subscription = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, subscription.getAction());
        Uri uri = subscription.getData();
        AppConfig config = TestApp.component().appConfig;
        assertEquals("/subscribe", uri.getPath());
        // id and key come from the playbackInfo that sign-in stored; in Backend.signIn, id is the
        // user id and key is derived from the session.
        assertEquals(config.playbackInfo.linkInfo.id, uri.getQueryParameter("id"));
        assertEquals(config.playbackInfo.linkInfo.key, uri.getQueryParameter("key"));
        // Nothing else was started, so the player never opened for the locked item.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(synopsis.content.locked);
    }

    @Test
    public void liveNowIsOnAirAndPlayable() {
        // The live grid lists what each channel is airing now, so the first cell is a live
        // programme.
        SynopsisFragment synopsis = tap(1, LiveTvFragment.class, 0);
        assertEquals(ContentItem.Type.LIVE, synopsis.content.type);
        assertEquals(R.drawable.img_onair_tag, tag(synopsis));
        assertEquals(View.VISIBLE, synopsis.mPlay.getVisibility());
        assertNotNull(text(synopsis.mPeriod));
    }

    @Test
    public void pastLiveHasNoTagNorPlayAndCatchUpPlays() {
        // LocalDate.toString gives the yyyy-MM-dd form that the programme guide call parses.
        String yesterday = LocalDate.now().minusDays(1).toString();
        // Index 1 has to be a slot with a page, because Backend sets content to null for slots
        // marked noPage; being yesterday's, the programme has already ended.
        ContentItem past = TestApp.component().service.getPrograms("ch-news", yesterday).blockingFirst().get(1).content;
        SynopsisFragment synopsis = open(past);
        assertEquals("TV News", synopsis.mTopTitle.getText().toString());
        assertEquals(0, tag(synopsis));
        // A past live programme gets neither the on-air tag nor a play button.
        assertEquals(View.GONE, synopsis.mPlay.getVisibility());

        // day 1 asks for yesterday's catch-up, and Backend returns only the ended programmes that
        // have a page, in schedule order.
        ContentItem catchUp = TestApp.component().service.getCatchup("ch-news", 1).blockingGet().get(0);
        synopsis = open(catchUp);
        assertEquals("Morning Briefing", synopsis.mTitle.getText().toString());
        assertEquals(R.drawable.img_catchup_tag, tag(synopsis));
        assertEquals(View.VISIBLE, synopsis.mPlay.getVisibility());
        // The duration is end minus start, in hours, minutes and seconds; a 180-minute slot gives
        // 10800 seconds, shown as 03:00:00.
        assertEquals("03:00:00", text(synopsis.mDuration));
    }
}
