/*
 * Opens the preferences tab of the main screen and walks its sections: account, about, terms,
 * information and FAQ. SettingsStore is a process-wide singleton holding the preference list and
 * the load status, so forget clears both before and after every test. pick taps the tab button, or
 * a labelled row of the main fragment's category menu, and waits until section returns a fragment
 * of the wanted type. section reaches two managers deep, from the main child container into the
 * SettingsFragment's own container. text waits until the section's settings_text view is
 * non-empty, since it is filled after the load.
 */
package com.alterix.fmx.settings;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alterix.fmx.MainActivity;
import com.alterix.fmx.MainFragment;
import com.alterix.fmx.settings.view.*;
import com.bestv.fmgomobile.R;

import java.util.ArrayList;

import app.mobile.data.api.model.category.CategoryNode;
import app.mobile.ui.common.store.SettingsStore;
import app.settings.fragment.SettingsFragment;
import app.settings.fragment.SettingsView;
import backend.Backend;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import testsupport.AppTestRunner;
import testsupport.TestApp;

/** The Preferences tab's sections, the preferences load and the FAQ rows. */
@RunWith(AppTestRunner.class)
public class SettingsTest {
    MainActivity activity;
    MainFragment main;
    Backend backend;

    /** The store is process-wide: each test starts and ends without preferences. */
    @After
    public void forget() {
        SettingsStore.INSTANCE.setPreferenceList(null);
        // A null list and NONE status make the next visit load the preferences again.
        SettingsStore.INSTANCE.setSettingsEventStatus(SettingsView.EventStatus.NONE);
    }

    @Before
    public void openPreferences() {
        forget();
        activity = TestApp.mainActivity();
        backend = Backend.startOnce();
        main = TestApp.mainFragment(activity);
    }

    /** Opens the tab, or picks a row of its menu; waits for the section of that type. */
    void pick(String row, Class<?> type) {
        if (row == null) {
            // Opening the tab shows the account section first, which is why callers pass
            // AccountFragment with a null row.
            activity.findViewById(R.id.tab_btn_4).performClick();
        } else {
            ArrayList<View> found = new ArrayList<>();
            main.mCategoryMenuLayout.findViewsWithText(found, row, View.FIND_VIEWS_WITH_TEXT);
            // The first view whose text matches row is tapped.
            found.get(0).performClick();
        }
        TestApp.await(type.getSimpleName(), () -> type.isInstance(section()));
    }

    Fragment section() {
        Fragment settings = main.getChildFragmentManager().findFragmentById(R.id.main_child_fragment_container);
        // Returns null until the SettingsFragment's view exists, so the wait can keep polling
        // instead of querying a child manager too early.
        return settings instanceof SettingsFragment && settings.getView() != null
                ? settings.getChildFragmentManager().findFragmentById(R.id.setting_child_fragment_container) : null;
    }

    String text() {
        TestApp.await("text", () -> section().getView() != null
                && ((TextView) section().getView().findViewById(R.id.settings_text)).length() > 0);
        return ((TextView) section().getView().findViewById(R.id.settings_text)).getText().toString();
    }

    @Test
    public void eachIndexOpensItsSectionAndPreferencesLoadOnce() {
        pick(null, AccountFragment.class);
        assertEquals("User: user-test-d\nName: Guide Viewer\nPlan: Premium", text());
        // FINISHED is stored once the first load succeeds.
        assertEquals(SettingsView.EventStatus.FINISHED, SettingsStore.INSTANCE.getSettingsEventStatus());
        // later visits use the stored preferences: the backend is not asked again
        backend.down = true;
        pick("About", AboutFragment.class);
        assertEquals("TV guide, version 1.0.", text());
        pick("Terms of use", TermsOfUseFragment.class);
        assertTrue(text().startsWith("Watch for personal use only."));
        pick("Information", InformationFragment.class);
        assertTrue(text().startsWith("Service notice:"));
        pick("FAQ", FAQFragment.class);
        // Reopens the tab's content through showContent with the tab button's CategoryNode tag and
        // 7, which shows the account section again.
        main.showContent((CategoryNode) main.tabButtons[4].getTag(), 7);
        TestApp.await("account", () -> section() instanceof AccountFragment);
        // The presenter holds no disposable after this visit, which the test takes to mean no
        // second request was made.
        assertNull(((SettingsFragment) main.getChildFragmentManager().findFragmentById(R.id.main_child_fragment_container)).presenter.disposable);
    }

    /** Asserts the row shows its answer (arrow up) or not (arrow down). */
    void assertRow(View row, boolean open) {
        int arrow = open ? R.drawable.img_moreview_up : R.drawable.img_moreview_down;
        // Drawables are compared by constant state, because each getDrawable call returns a new
        // instance.
        assertEquals(activity.getDrawable(arrow).getConstantState(), row.findViewById(R.id.faq_checkbox).getBackground().getConstantState());
        assertEquals(open ? View.VISIBLE : View.GONE, row.findViewById(R.id.faq_detail).getVisibility());
    }

    @Test
    public void faqShowsItsEntriesAndRowsExpandAndCollapse() {
        pick(null, AccountFragment.class);
        pick("FAQ", FAQFragment.class);
        RecyclerView list = ((FAQFragment) section()).recyclerView;
        TestApp.await("faq", () -> list.getChildCount() > 0);
        // The backend supplies four FAQ entries.
        assertEquals(4, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("How do I sign in?", ((TextView) first.findViewById(R.id.faq_title)).getText().toString());
        assertRow(first, false);
        first.performClick();
        assertRow(first, true);
        // A second click closes the row again.
        first.performClick();
        assertRow(first, false);

        // room for two rows and no view cache: scrolling rebinds the rows that went out of sight
        list.setItemViewCacheSize(0);
        // With the list only two rows high, rows 2 and 3 must reuse the first two row views.
        list.getLayoutParams().height = first.getHeight() * 2;
        list.requestLayout();
        // Opening row 0 before scrolling leaves an expanded view to be reused.
        first.performClick();
        TestApp.await("layout", () -> list.getChildCount() == 2);
        View second = list.getChildAt(1);
        list.scrollBy(0, 10 * first.getHeight());
        TestApp.await("scrolled", () -> list.findViewHolderForAdapterPosition(3) != null);
        View last = list.findViewHolderForAdapterPosition(3).itemView;
        // The last position shows in one of the two recycled views.
        assertTrue(last == first || last == second);
        // A recycled view shows its own position's state, so it is closed even if the view was
        // expanded before.
        assertRow(last, false);
        last.performClick();
        assertRow(last, true);
        list.scrollBy(0, -10 * first.getHeight());
        TestApp.await("back", () -> list.findViewHolderForAdapterPosition(0) != null);
        // Scrolling back, position 0 is still open, so the expanded state follows the position,
        // not the view.
        assertRow(list.findViewHolderForAdapterPosition(0).itemView, true);
        assertEquals("How do I sign in?", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.faq_title)).getText().toString());
    }

    @Test
    public void backendDownShowsTheNetworkDialogAndALaterVisitAsksAgain() {
        backend.down = true;
        pick(null, AccountFragment.class);
        TestApp.await("network dialog", () -> main.getChildFragmentManager().findFragmentByTag("NETWORK_ERROR") != null);
        // A failed load stores ERROR_NETWORK rather than FINISHED.
        assertEquals(SettingsView.EventStatus.ERROR_NETWORK, SettingsStore.INSTANCE.getSettingsEventStatus());
        backend.down = false;
        pick("About", AboutFragment.class);
        // Because the failure left no stored list, this later visit asks the backend again and
        // succeeds.
        assertEquals("TV guide, version 1.0.", text());
    }
}
