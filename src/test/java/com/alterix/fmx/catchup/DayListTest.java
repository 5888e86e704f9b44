package com.alterix.fmx.catchup;

import static org.junit.Assert.*;

import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.alterix.fmx.MainActivity;
import com.alterix.fmx.MainFragment;
import com.bestv.fmgomobile.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.media.mobile.common.util.TimeUtils;
import app.mobile.ui.catchup.CatchUpFragment;
import testsupport.AppTestRunner;
import testsupport.TestApp;

/** J7: a catch-up channel's day list, opened from the Catch-up grid. */
@RunWith(AppTestRunner.class)
public class DayListTest {

    @Test
    public void dayTabsLoadTheirProgrammesAndBackPops() {
        MainActivity activity = TestApp.mainActivity();
        MainFragment main = TestApp.mainFragment(activity);
        main.tabButtons[2].performClick();
        FragmentManager child = main.getChildFragmentManager();
        TestApp.await("channels", () -> child.findFragmentById(R.id.main_child_fragment_container) instanceof CatchUpFragment
                && ((CatchUpFragment) child.findFragmentById(R.id.main_child_fragment_container)).mRecyclerView.getChildCount() == 4);
        CatchUpFragment channels = (CatchUpFragment) child.findFragmentById(R.id.main_child_fragment_container);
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
        assertEquals(Arrays.asList("Today", "Yesterday",
                new SimpleDateFormat("d MMM", Locale.getDefault()).format(twoDaysAgo.getTime()).toUpperCase()), tabs.subList(0, 3));
        assertTrue(days.mDayViewList.get(0).isSelected());

        // yesterday: the whole day, five programmes
        days.mDayViewList.get(1).performClick();
        assertTrue(days.mDayViewList.get(1).isSelected());
        assertFalse(days.mDayViewList.get(0).isSelected());
        TestApp.await("yesterday", () -> days.mRecyclerView.getChildCount() == 5);
        DayListAdapter.ViewHolder first = (DayListAdapter.ViewHolder) days.mRecyclerView.findViewHolderForLayoutPosition(0);
        assertEquals("Classic Matches", first.mTitle.getText().toString());
        assertEquals("08:00:00", first.mDuration.getText().toString());
        Calendar midnight = Calendar.getInstance();
        midnight.add(Calendar.DAY_OF_YEAR, -1);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        assertEquals(TimeUtils.formatTime(midnight.getTimeInMillis()), first.mStart.getText().toString());

        days.getView().findViewById(R.id.button_synopsis_top_back).performClick();
        TestApp.await("back", () -> fm.findFragmentById(R.id.main_fragment_container) == main);
        assertEquals(0, fm.getBackStackEntryCount());
    }
}
