/*
 * Follows one catch-up path from start to end: the Catch-up tab's channel grid, a channel's day
 * list, a day's programmes, a programme's synopsis, playback in PlayerActivity and back out. Each
 * step waits with TestApp.await for the fragment that takes over main_fragment_container. The
 * expected dates, start time and stream name are rebuilt from the device clock.
 */
package com.alterix.fmx.catchup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.FragmentManager;

import com.alterix.fmx.MainActivity;
import com.alterix.fmx.MainFragment;
import com.alterix.fmx.player.PlayerActivity;
import com.alterix.fmx.player.PlayerFragment;
import com.alterix.fmx.synopsis.SynopsisFragment;
import com.bestv.fmgomobile.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.media.mobile.common.util.TimeUtils;
import app.mobile.ui.catchup.CatchUpFragment;
import backend.Backend;
import testsupport.AppTestRunner;
import testsupport.TestApp;

/** A catch-up channel's day list, opened from the Catch-up grid; a programme opens its synopsis. */
@RunWith(AppTestRunner.class)
public class DayListTest {

    @Test
    public void dayTabsLoadTheirProgrammesAndBackPops() {
        MainActivity activity = TestApp.mainActivity();
        MainFragment main = TestApp.mainFragment(activity);
        // Tab 2 is Catch-up; the wait holds until its grid shows four channel cells.
        main.tabButtons[2].performClick();
        FragmentManager child = main.getChildFragmentManager();
        TestApp.await("channels", () -> child.findFragmentById(R.id.main_child_fragment_container) instanceof CatchUpFragment
                && ((CatchUpFragment) child.findFragmentById(R.id.main_child_fragment_container)).mRecyclerView.getChildCount() == 4);
        CatchUpFragment channels = (CatchUpFragment) child.findFragmentById(R.id.main_child_fragment_container);
        // The third channel cell opens its day list in the activity's main container, in place of
        // MainFragment.
        channels.mRecyclerView.getChildAt(2).performClick();
        FragmentManager fm = activity.getSupportFragmentManager();
        TestApp.await("day list", () -> fm.findFragmentById(R.id.main_fragment_container) instanceof DayListFragment);
        DayListFragment days = (DayListFragment) fm.findFragmentById(R.id.main_fragment_container);

        assertEquals("TV Sports", days.mTopTitle.getText().toString());
        List<String> tabs = new ArrayList<>();
        for (TextView day : days.mDayViewList) tabs.add(day.getText().toString());
        Calendar twoDaysAgo = Calendar.getInstance();
        twoDaysAgo.add(Calendar.DAY_OF_YEAR, -2);
        assertEquals(7, tabs.size());
        // There are seven day tabs: Today, Yesterday, and then dates in the d MMM pattern in upper
        // case.
        assertEquals(Arrays.asList("Today", "Yesterday",
                new SimpleDateFormat("d MMM", Locale.getDefault()).format(twoDaysAgo.getTime()).toUpperCase()), tabs.subList(0, 3));
        assertTrue(days.mDayViewList.get(0).isSelected());

        // yesterday: the whole day, five programmes
        days.mDayViewList.get(1).performClick();
        // Selecting Yesterday deselects Today and loads its five programmes.
        assertTrue(days.mDayViewList.get(1).isSelected());
        assertFalse(days.mDayViewList.get(0).isSelected());
        TestApp.await("yesterday", () -> days.mRecyclerView.getChildCount() == 5);
        DayListAdapter.ViewHolder first = (DayListAdapter.ViewHolder) days.mRecyclerView.findViewHolderForLayoutPosition(0);
        assertEquals("Classic Matches", first.mTitle.getText().toString());
        assertEquals("08:00:00", first.mDuration.getText().toString());
        // Only hour and minute are cleared, so the value keeps the current seconds and
        // milliseconds; the stream name below rounds them away.
        Calendar midnight = Calendar.getInstance();
        midnight.add(Calendar.DAY_OF_YEAR, -1);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        assertEquals(TimeUtils.formatTime(midnight.getTimeInMillis()), first.mStart.getText().toString());

        // a programme opens its catch-up synopsis, whose play plays the catch-up stream
        first.itemView.performClick();
        // The synopsis replaces the day list and marks its title with the catch-up tag as the
        // right-hand drawable.
        TestApp.await("synopsis", () -> fm.findFragmentById(R.id.main_fragment_container) instanceof SynopsisFragment);
        SynopsisFragment synopsis = (SynopsisFragment) fm.findFragmentById(R.id.main_fragment_container);
        assertEquals("TV Sports", synopsis.mTopTitle.getText().toString());
        assertEquals("Classic Matches", synopsis.mTitle.getText().toString());
        assertEquals(R.drawable.img_catchup_tag, shadowOf(synopsis.mTitle.getCompoundDrawables()[2]).getCreatedFromResId());
        assertEquals(View.VISIBLE, synopsis.mPlay.getVisibility());
        synopsis.mPlay.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent play = shadowOf(activity).getNextStartedActivity();
        // The started play intent is fed to a new PlayerActivity; the channel's ad plays first,
        // and its completion starts the catch-up stream.
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
        VideoView video = ((PlayerFragment) player.getSupportFragmentManager().findFragmentById(R.id.player_container)).videoView;
        TestApp.await("the channel's ad", () -> String.valueOf(shadowOf(video).getVideoPath()).endsWith("/video/ad.mp4"));
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        // Dividing by 60000 and multiplying by 60 gives whole-minute epoch seconds:
        // 1,000,000,123,456 ms becomes 16,666,668 minutes, which is 1,000,000,080 seconds.
        String stream = Backend.startOnce().base + "video/catchup-ch-sports-" + midnight.getTimeInMillis() / 60_000 * 60 + ".mp4";
        TestApp.await("catch-up stream", () -> stream.equals(shadowOf(video).getVideoPath()));

        // The top back buttons pop the synopsis back to the same day list instance, then the day
        // list back to MainFragment, leaving an empty back stack.
        synopsis.getView().findViewById(R.id.button_synopsis_top_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TestApp.await("day list again", () -> fm.findFragmentById(R.id.main_fragment_container) == days);
        days.getView().findViewById(R.id.button_synopsis_top_back).performClick();
        TestApp.await("back", () -> fm.findFragmentById(R.id.main_fragment_container) == main);
        assertEquals(0, fm.getBackStackEntryCount());
    }
}
