/*
 * Drives the main screen's content grids through Robolectric and checks what they show and where
 * taps lead. Each test gets a new activity and main fragment from the field initialisers. grid
 * then waits until the child container holds a grid of the wanted type with a given item count,
 * because items arrive asynchronously. withText and top locate a label and the topmost screen
 * fragment, and dialog waits for a tagged dialog in the main fragment's child manager. The failure
 * tests change the shared Backend only after the first grid has loaded, so that load is not the
 * one that fails.
 */
package com.alterix.fmx.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alterix.fmx.MainActivity;
import com.alterix.fmx.MainFragment;
import com.alterix.fmx.synopsis.DailyMotionSynopsisFragment;
import com.alterix.fmx.synopsis.SynopsisFragment;
import com.bestv.fmgomobile.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import app.media.data.api.model.content.ContentItem;
import app.mobile.ui.dailymotion.DailymotionFragment;
import app.mobile.ui.ondemand.OnDemandFragment;
import backend.Backend;
import testsupport.AppTestRunner;
import testsupport.TestApp;

/** The content grids of the main screen against the backend stand-in. */
@RunWith(AppTestRunner.class)
public class ContentGridTest {
    /**
     * JUnit creates a new instance per test, so these initialisers give every test its own
     * activity and main fragment.
     */
    MainActivity activity = TestApp.mainActivity();
    MainFragment main = TestApp.mainFragment(activity);

    /** The grid fragment of the child container once it holds count items. */
    @SuppressWarnings("unchecked")
    <T extends ContentFragment> T grid(Class<T> type, int count) {
        FragmentManager fm = main.getChildFragmentManager();
        // The && short-circuits, so the ContentFragment cast is reached only after isInstance
        // passed. Waiting on the count as well keeps a half-filled adapter from being returned;
        // grid(OnDemandFragment.class, 3) waits for three movie cells.
        TestApp.await(type.getSimpleName(), () -> type.isInstance(fm.findFragmentById(R.id.main_child_fragment_container))
                && ((ContentFragment) fm.findFragmentById(R.id.main_child_fragment_container)).adapter.getItemCount() == count);
        // The unchecked cast holds because the wait just confirmed type.isInstance on this same
        // lookup.
        return (T) fm.findFragmentById(R.id.main_child_fragment_container);
    }

    /**
     * Depth-first search that returns the first TextView, in child order, whose text equals text
     * exactly, or null if none does. Re-testing instanceof ViewGroup in the loop condition makes
     * leaf views skip the loop. Callers click the result directly, so a missing label throws
     * NullPointerException.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Synopsis screens go into the activity's main container, above the main fragment, so this
     * returns whichever screen is on top.
     */
    Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    AlertDialog dialog(String tag) {
        FragmentManager fm = main.getChildFragmentManager();
        TestApp.await(tag, () -> fm.findFragmentByTag(tag) != null);
        // requireDialog throws if the fragment is registered but its dialog is not yet created.
        return (AlertDialog) ((DialogFragment) fm.findFragmentByTag(tag)).requireDialog();
    }

    @Test
    public void moviesGridFillsAndTapOpensSynopsis() {
        // The movies grid is the child shown after launch, so no tab tap is needed before waiting
        // for it.
        OnDemandFragment movies = grid(OnDemandFragment.class, 3);
        ContentAdapter.ContentViewHolder orbit = (ContentAdapter.ContentViewHolder) movies.mRecyclerView.findViewHolderForLayoutPosition(1);
        assertEquals("Orbit", orbit.mTextView.getText().toString());
        assertEquals(View.VISIBLE, orbit.mLockImageView.getVisibility());
        ContentAdapter.ContentViewHolder heist = (ContentAdapter.ContentViewHolder) movies.mRecyclerView.findViewHolderForLayoutPosition(0);
        assertEquals(View.GONE, heist.mLockImageView.getVisibility());
        // Posters load asynchronously, so the image is awaited rather than asserted at once.
        TestApp.await("poster", () -> heist.mImageView.getDrawable() != null);

        orbit.itemView.performClick();
        TestApp.await("synopsis", () -> top() instanceof SynopsisFragment);
        // Only the tapped cell shows its highlight; the untapped first cell stays plain.
        assertEquals(View.VISIBLE, orbit.posterHighLight.getVisibility());
        assertEquals(View.GONE, heist.posterHighLight.getVisibility());
        assertEquals("orbit", ((SynopsisFragment) top()).content.id);
        assertEquals("Movies", ((SynopsisFragment) top()).mTopTitle.getText().toString());
        // One back-stack entry means the synopsis was pushed on top, so Back returns to the grid.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void dailymotionGridPagesAndOpensItsSynopsis() {
        withText(main.getView(), "Dailymotion").performClick();
        // the first cells reach into page 2; page 3 (the last 6) waits for the scroll
        DailymotionFragment clips = grid(DailymotionFragment.class, 40);
        // Idling one more second proves no extra page arrives without scrolling: the count stays
        // 40.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(40, clips.adapter.getItemCount());
        // Reaching the last loaded cell triggers the next page: 40 + 6 = 46 items.
        clips.mRecyclerView.scrollToPosition(39);
        TestApp.await("page 3", () -> clips.adapter.getItemCount() == 46);
        clips.mRecyclerView.scrollToPosition(0);
        // After jumping back to the top, cell 0 must be laid out again before it can be clicked.
        TestApp.await("first cell", () -> clips.mRecyclerView.findViewHolderForLayoutPosition(0) != null);
        clips.mRecyclerView.findViewHolderForLayoutPosition(0).itemView.performClick();
        TestApp.await("dailymotion synopsis", () -> top() instanceof DailyMotionSynopsisFragment);
        // The synopsis receives the tapped item as the serializable BUNDLE_CONTENT argument.
        assertEquals("dm-01", ((ContentItem) top().requireArguments().getSerializable("BUNDLE_CONTENT")).id);
    }

    @Test
    public void failingBackendOrOfflineShowsNetworkDialog() {
        grid(OnDemandFragment.class, 3);
        Backend.startOnce().down = true;
        main.tabButtons[1].performClick();
        dialog("NETWORK_ERROR").dismiss();
        // Idling lets the dismissal finish before the next tab is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        Backend.startOnce().down = false;
        // The backend answers again but there is no active network, so the second NETWORK_ERROR
        // dialog appears while requests would succeed.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.tabButtons[2].performClick();
        assertTrue(dialog("NETWORK_ERROR").isShowing());
    }

    @Test
    public void refusedSessionAsksToSignInAgain() {
        grid(OnDemandFragment.class, 3);
        // With its sessions cleared, the backend refuses the app's current session on the next
        // request.
        Backend.startOnce().clearSessions();
        main.tabButtons[1].performClick();
        AlertDialog dialog = dialog("SIGN_IN_ERROR");
        // The refusal also clears the stored session id.
        assertNull(TestApp.component().appConfig.session.sessionId);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the dialog starts MainActivity again, which Robolectric records as the next
        // started activity.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
