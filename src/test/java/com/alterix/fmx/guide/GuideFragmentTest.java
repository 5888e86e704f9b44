package com.alterix.fmx.guide;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import backend.Backend;
import com.alterix.fmx.MainActivity;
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
import java.util.function.BooleanSupplier;

import app.mobile.AppComponent;
import app.mobile.MobileApplication;
import app.mobile.core.data.repository.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J11: the guide tab of the main screen against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class GuideFragmentTest {
    Backend backend = Backend.startOnce();
    MainActivity activity;
    GuideFragment guide;

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void openGuide() throws Exception {
        backend.reset();
        AppComponent app = MobileApplication.instance.component;
        AppConfig config = app.appConfig;
        app.configRepository.signIn("guide-test").subscribe(r -> {
            config.session.sessionId = r.sessionId;
            config.account.userInfo = new AppConfig.UserInfo(r.userId);
        });
        waitFor(config::isSignedIn);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = activity.findViewById(R.id.tab_btn_3);
        waitFor(() -> tab.getTag() != null);
        tab.performClick();
        Fragment main = activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        waitFor(() -> main.getChildFragmentManager().findFragmentById(R.id.main_child_fragment_container) instanceof GuideFragment);
        guide = (GuideFragment) main.getChildFragmentManager().findFragmentById(R.id.main_child_fragment_container);
        waitFor(() -> loaded(4));
    }

    EpgData data() {
        return (EpgData) guide.mEpg.data;
    }

    /** n channels, each with its programmes, and no loading dialog. */
    boolean loaded(int n) {
        return data().channels.size() == n && data().programs.stream().noneMatch(List::isEmpty) && guide.loadingDialog == null;
    }

    List<String> names() {
        List<String> names = new ArrayList<>();
        for (Channel c : data().channels) names.add(c.name);
        return names;
    }

    void tap(int row, int index) {
        EPG epg = guide.mEpg;
        Program p = data().programs.get(row).get(index);
        float x = epg.xOf(p.start * 1000, epg.day()[0]);
        epg.scrollTo((int) x - epg.channelWidth, row * epg.rowHeight);
        x += 5 - epg.getScrollX();
        float y = epg.rulerHeight + (row + 0.5f) * epg.rowHeight - epg.getScrollY();
        assertArrayEquals(new int[]{row, index}, epg.hit(x, y));
        long t = SystemClock.uptimeMillis();
        epg.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        epg.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void loadsGroupsChannelsAndProgrammes() {
        assertEquals(Arrays.asList("All channels", "News", "Sports"), new ArrayList<>(guide.groupMap.keySet()));
        assertEquals("All channels", guide.mTextGroup.getText().toString());
        assertEquals(Arrays.asList("FMX One", "FMX News", "FMX Sports", "FMX Cinema"), names());
        Program first = data().programs.get(0).get(0);
        assertEquals("Overnight", first.title);
        assertEquals(guide.mEpg.day()[0], first.start * 1000);
    }

    @Test
    public void groupPickReloads() throws Exception {
        guide.mTextGroup.performClick();
        shadowOf(getMainLooper()).idle();
        DialogFragment pick = (DialogFragment) guide.getParentFragmentManager().findFragmentByTag("CategoryListDialog");
        AlertDialog dialog = (AlertDialog) pick.getDialog();
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        dialog.getListView().performItemClick(null, 1, 1);
        waitFor(() -> loaded(1));
        assertEquals(Arrays.asList("FMX News"), names());
        assertEquals("News", guide.mTextGroup.getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void datePickReloads() throws Exception {
        guide.mTextCalendar.performClick();
        shadowOf(getMainLooper()).idle();
        CalendarDialog pick = (CalendarDialog) activity.getFragmentManager().findFragmentByTag(CalendarDialog.class.getName());
        DatePickerDialog dialog = (DatePickerDialog) pick.getDialog();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        dialog.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        long day = guide.mEpg.day()[0];
        waitFor(() -> loaded(4) && data().programs.get(3).get(0).start * 1000 == day);
        assertEquals(tomorrow.get(Calendar.DAY_OF_MONTH), guide.calendar.get(Calendar.DAY_OF_MONTH));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void programmeTapOpensSynopsis() {
        tap(0, 2); // FMX One, Daytime Stories
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof SynopsisFragment);
    }

    @Test
    public void lockedProgrammeShowsNotSubscribed() {
        tap(3, 1); // FMX Cinema is locked
        assertNotNull(guide.getParentFragmentManager().findFragmentByTag("CONTENT_LOCKED"));
        assertFalse(activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof SynopsisFragment);
    }

    @Test
    public void networkFailureShowsDialogAndHidesLoading() throws Exception {
        backend.down = true;
        guide.onClickGroup(guide.groupMap, "Sports", 2);
        assertNotNull(guide.loadingDialog);
        waitFor(() -> guide.getParentFragmentManager().findFragmentByTag("NETWORK_ERROR") != null);
        assertNull(guide.loadingDialog);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("com.alterix.fmx.common.view.CstDialogLoading"));
    }
}
