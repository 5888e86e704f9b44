/*
 * Opens the guide tab of the main screen and checks its groups, channels, programmes, pickers and
 * programme taps. The @Before method taps the fourth tab, waits for GuideFragment in the child
 * container, then waits for four channels whose programme lists are all non-empty with no loading
 * dialog; every test starts from there. data, names and loaded read the EPG view's data. tap turns
 * a programme's start time into touch coordinates through the EPG's own xOf, scroll and hit
 * methods. The class's fixed screen qualifier sets the view size those coordinates depend on.
 */
package com.alterix.fmx.guide;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import backend.Backend;
import com.alterix.fmx.MainActivity;
import com.alterix.fmx.MainFragment;
import com.alterix.fmx.common.view.CstDialogLoading;
import com.alterix.fmx.guide.view.CalendarDialog;
import com.alterix.fmx.guide.view.EPG;
import com.alterix.fmx.synopsis.SynopsisFragment;
import com.bestv.fmgomobile.R;
import com.player.ui.guide.model.Channel;
import com.player.ui.guide.model.EpgData;
import com.player.ui.guide.model.Program;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.support.core.common.internal.util.FragmentUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import testsupport.AppTestRunner;
import testsupport.TestApp;

/** The guide tab of the main screen against the stand-in backend. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class GuideFragmentTest {
    MainActivity activity;
    GuideFragment guide;

    @Before
    public void openGuide() {
        activity = TestApp.mainActivity();
        MainFragment main = TestApp.mainFragment(activity);
        main.tabButtons[3].performClick();
        TestApp.await("guide", () -> main.getChildFragmentManager().findFragmentById(R.id.main_child_fragment_container) instanceof GuideFragment);
        guide = (GuideFragment) main.getChildFragmentManager().findFragmentById(R.id.main_child_fragment_container);
        // The tab appears before its data, so a second wait covers the channel and programme load.
        TestApp.await("guide loaded", () -> loaded(4));
    }

    EpgData data() {
        return (EpgData) guide.mEpg.data;
    }

    boolean noLoading() {
        // Loading counts as over only when the guide's loadingDialog field is null and no fragment
        // tagged with CstDialogLoading's class name remains in the activity's manager.
        return guide.loadingDialog == null && activity.getSupportFragmentManager().findFragmentByTag(CstDialogLoading.class.getName()) == null;
    }

    /** n channels, each with its programmes, and no loading dialog. */
    boolean loaded(int n) {
        // Requiring every programme list to be non-empty keeps a half-finished reload from
        // counting as loaded.
        return data().channels.size() == n && data().programs.stream().noneMatch(List::isEmpty) && noLoading();
    }

    List<String> names() {
        List<String> names = new ArrayList<>();
        for (Channel c : data().channels) names.add(c.name);
        return names;
    }

    /**
     * Scrolls so the programme at row and index starts just right of the channel column, then taps
     * 5 px inside it. p.start is in seconds, so it is multiplied by 1000 to compare with day()[0].
     * Subtracting the scroll offsets turns content positions into view coordinates. For example,
     * with rulerHeight 40 and rowHeight 100, row 1 scrolls to y 100 and the tap lands at 40 + 150
     * - 100 = 90, mid-row under the ruler.
     */
    void tap(int row, int index) {
        EPG epg = guide.mEpg;
        Program p = data().programs.get(row).get(index);
        float x = epg.xOf(p.start * 1000, epg.day()[0]);
        epg.scrollTo((int) x - epg.channelWidth, row * epg.rowHeight);
        x += 5 - epg.getScrollX();
        float y = epg.rulerHeight + (row + 0.5f) * epg.rowHeight - epg.getScrollY();
        // Checking hit first means a failure here points at the coordinate mapping, not at click
        // handling.
        assertArrayEquals(new int[]{row, index}, epg.hit(x, y));
        long t = SystemClock.uptimeMillis();
        epg.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up 50 ms apart at one point form a tap; idling then runs the fragment
        // transactions it causes.
        epg.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void loadsGroupsChannelsAndProgrammes() {
        assertEquals(Arrays.asList("All channels", "News", "Sports"), new ArrayList<>(guide.groupMap.keySet()));
        assertEquals("All channels", guide.mTextGroup.getText().toString());
        assertEquals(Arrays.asList("TV One", "TV News", "TV Sports", "TV Cinema"), names());
        Program first = data().programs.get(0).get(0);
        assertEquals("Overnight", first.title);
        // The first programme of the first channel starts exactly at the start of the shown day.
        assertEquals(guide.mEpg.day()[0], first.start * 1000);
    }

    @Test
    public void groupPickReloads() {
        guide.mTextGroup.performClick();
        shadowOf(getMainLooper()).idle();
        // The group picker lives in the guide's parent manager under the tag CategoryListDialog.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) guide.getParentFragmentManager().findFragmentByTag("CategoryListDialog")).getDialog();
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        // Row 1 is News, so the reload should leave one channel.
        dialog.getListView().performItemClick(null, 1, 1);
        TestApp.await("reload", () -> loaded(1));
        assertEquals(Arrays.asList("TV News"), names());
        assertEquals(1, data().programs.size());
        assertEquals("News", guide.mTextGroup.getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void datePickReloads() {
        guide.mTextCalendar.performClick();
        shadowOf(getMainLooper()).idle();
        // CalendarDialog is a framework fragment, so it is found through getFragmentManager, not
        // the support manager.
        DatePickerDialog dialog = (DatePickerDialog) ((CalendarDialog) activity.getFragmentManager().findFragmentByTag(CalendarDialog.class.getName())).getDialog();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        dialog.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        long day = guide.mEpg.day()[0];
        // The reload counts as done only when the last channel's first programme starts on the
        // newly picked day.
        TestApp.await("reload", () -> loaded(4) && data().programs.get(3).get(0).start * 1000 == day);
        assertEquals(FragmentUtils.formatDate(day, "dd MMM yyyy"), guide.mTextCalendar.getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void programmeTapOpensSynopsis() {
        tap(0, 2); // TV One, Daytime Stories
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof SynopsisFragment);
    }

    @Test
    public void lockedProgrammeShowsNotSubscribed() {
        tap(3, 1); // TV Cinema is locked
        // A locked channel's programme brings up CONTENT_LOCKED in the parent manager instead of a
        // synopsis.
        assertNotNull(guide.getParentFragmentManager().findFragmentByTag("CONTENT_LOCKED"));
        assertFalse(activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof SynopsisFragment);
    }

    @Test
    public void networkFailureShowsDialogAndHidesLoading() {
        Backend.startOnce().down = true;
        // Calls the group handler directly, choosing Sports at position 2, so the load starts
        // against a backend that is down.
        guide.onClickGroup(guide.groupMap, "Sports", 2);
        // The loading dialog is set as the request starts, before the failure arrives.
        assertNotNull(guide.loadingDialog);
        TestApp.await("network dialog", () -> guide.getParentFragmentManager().findFragmentByTag("NETWORK_ERROR") != null);
        // After the failure, both the field and the dialog fragment must be gone.
        TestApp.await("loading hidden", this::noLoading);
    }
}
