/*
 * Robolectric tests of the main screen: the tab bar, the category menu rows built from the test
 * backend's categories, the content fragment each choice loads, and the overlay menu. find
 * searches the view tree for the first MenuGroup. labels reads every button of a group. content
 * waits for the child container's fragment, and nodeName reads the CategoryNode that fragment was
 * given.
 */
package com.alterix.fmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alterix.fmx.common.view.CategoryMenuView;
import com.alterix.fmx.guide.GuideFragment;
import com.alterix.fmx.overlay.OverlayDialogViewPager;
import com.bestv.fmgomobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import app.mobile.data.api.model.category.CategoryNode;
import app.mobile.ui.catchup.CatchUpFragment;
import app.mobile.ui.livetv.LiveTvFragment;
import app.mobile.ui.ondemand.OnDemandFragment;
import app.settings.fragment.SettingsFragment;
import backend.Backend;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import testsupport.AppTestRunner;
import testsupport.TestApp;

@RunWith(AppTestRunner.class)
public class MainScreenTest {

    static CategoryMenuView.MenuGroup row(MainFragment fragment, int index) {
        return find(fragment.mCategoryMenuLayout.getChildAt(index));
    }

    /**
     * The search is depth-first and pre-order, so the view itself is tried before its children;
     * null means there is no MenuGroup anywhere below.
     */
    static CategoryMenuView.MenuGroup find(View view) {
        if (view instanceof CategoryMenuView.MenuGroup) {
            return (CategoryMenuView.MenuGroup) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CategoryMenuView.MenuGroup group = find(((ViewGroup) view).getChildAt(i));
            if (group != null) {
                return group;
            }
        }
        return null;
    }

    static List<String> labels(CategoryMenuView.MenuGroup group) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            // Every child is cast to RadioButton, so a group that holds anything else fails here.
            labels.add(((RadioButton) group.getChildAt(i)).getText().toString());
        }
        return labels;
    }

    static Fragment content(MainFragment fragment) {
        TestApp.await("content", () -> fragment.getChildFragmentManager().findFragmentById(R.id.main_child_fragment_container) != null);
        return fragment.getChildFragmentManager().findFragmentById(R.id.main_child_fragment_container);
    }

    static String nodeName(Fragment content) {
        // requireArguments throws when the fragment has no arguments; the node is read from the
        // BUNDLE_NODE key.
        return ((CategoryNode) content.requireArguments().getSerializable("BUNDLE_NODE")).name;
    }

    @Test
    public void startShowsTheFirstTabsFirstRowAndSendsThePushToken() {
        Backend backend = TestApp.backend();
        MainActivity activity = TestApp.mainActivity();
        MainFragment fragment = TestApp.mainFragment(activity);
        // Tab 3 carries the Guide node. The first row lists Movies, Series and Dailymotion, and
        // its first entry, Movies, is shown in an OnDemandFragment.
        assertEquals("Guide", ((CategoryNode) fragment.tabButtons[3].getTag()).name);
        assertEquals(List.of("Movies", "Series", "Dailymotion"), labels(row(fragment, 0)));
        Fragment content = content(fragment);
        assertTrue(content instanceof OnDemandFragment);
        assertEquals("Movies", nodeName(content));
        // The push token reaches the backend exactly once at start.
        TestApp.await("push token", () -> backend.pushTokens.size() == 1);
    }

    @Test
    public void tabsSwitchAndRowChecksLoadTheNextRow() {
        MainFragment fragment = TestApp.mainFragment(TestApp.mainActivity());
        ((RadioButton) row(fragment, 0).getChildAt(1)).setChecked(true);
        // Checking Series adds a second row, Drama and Comedy, and its first entry becomes the
        // content.
        TestApp.await("second row", () -> fragment.mCategoryMenuLayout.getChildCount() == 2);
        assertEquals(List.of("Drama", "Comedy"), labels(row(fragment, 1)));
        TestApp.await("drama", () -> "Drama".equals(nodeName(content(fragment))));

        assertTrue(fragment.tabButtons[0].isSelected());
        // A tab click moves the selection and the indicator to tab 1 and replaces the rows with
        // the single live row.
        fragment.tabButtons[1].performClick();
        assertEquals(1, fragment.selectedTab);
        assertTrue(fragment.tabButtons[1].isSelected() && !fragment.tabButtons[0].isSelected());
        TestApp.await("indicator", () -> fragment.menuIndicator.position == 1f);
        TestApp.await("live row", () -> fragment.mCategoryMenuLayout.getChildCount() == 1);
        assertEquals(List.of("All channels", "News"), labels(row(fragment, 0)));
        TestApp.await("live", () -> content(fragment) instanceof LiveTvFragment);

        fragment.tabButtons[3].performClick();
        // The Guide tab has no menu rows and shows GuideFragment directly.
        assertEquals(0, fragment.mCategoryMenuLayout.getChildCount());
        TestApp.await("guide", () -> content(fragment) instanceof GuideFragment);

        fragment.tabButtons[4].performClick();
        // Checking the fourth preferences entry opens SettingsFragment with key_target_index 3,
        // the index of that button.
        TestApp.await("preferences row", () -> fragment.mCategoryMenuLayout.getChildCount() == 1);
        ((RadioButton) row(fragment, 0).getChildAt(3)).setChecked(true);
        TestApp.await("FAQ", () -> content(fragment) instanceof SettingsFragment
                && content(fragment).requireArguments().getInt("key_target_index") == 3);
    }

    @Test
    public void overlayMenuPickSwitchesTab() {
        MainActivity activity = TestApp.mainActivity();
        MainFragment fragment = TestApp.mainFragment(activity);
        // The top launcher opens the overlay, which is found under its class name as tag.
        activity.findViewById(R.id.top_lancher).performClick();
        String tag = OverlayDialogViewPager.class.getName();
        TestApp.await("overlay", () -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        ViewPager pager = ((OverlayDialogViewPager) activity.getSupportFragmentManager().findFragmentByTag(tag)).viewPager;
        pager.setCurrentItem(2, false);
        ArrayList<View> found = new ArrayList<>();
        pager.findViewsWithText(found, "Catch-up", View.FIND_VIEWS_WITH_TEXT);
        // Picking Catch-up on page 2 of the overlay selects tab 2, loads CatchUpFragment and
        // dismisses the overlay.
        found.get(0).performClick();
        assertEquals(2, fragment.selectedTab);
        TestApp.await("catch-up", () -> content(fragment) instanceof CatchUpFragment);
        TestApp.await("overlay closed", () -> activity.getSupportFragmentManager().findFragmentByTag(tag) == null);
    }

    @Test
    public void firstMainScreenOpensTheOverlayOnceAndItsEarlyPickHolds() {
        TestApp.signedIn();
        // the categories answer after the overlay's pick
        TestScheduler io = new TestScheduler();
        // Holding io means the categories answer only after the overlay pick, so the pick must be
        // kept until the tabs exist.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        String tag = OverlayDialogViewPager.class.getName();
        TestApp.await("overlay", () -> first.getSupportFragmentManager().findFragmentByTag(tag) != null);
        ((OverlayDialogViewPager) first.getSupportFragmentManager().findFragmentByTag(tag)).onPick(3);
        RxJavaPlugins.reset();
        // Once the held answers run, the earlier pick of 3 shows the Guide node and selects tab 3.
        io.triggerActions();
        MainFragment fragment = TestApp.mainFragment(first);
        TestApp.await("guide", () -> content(fragment) instanceof GuideFragment);
        assertEquals("Guide", nodeName(content(fragment)));
        assertTrue(fragment.tabButtons[3].isSelected());

        // A second main screen opens no overlay, so the overlay appears only once.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(second.getSupportFragmentManager().findFragmentByTag(tag));
    }
}
