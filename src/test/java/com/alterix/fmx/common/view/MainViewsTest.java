package com.alterix.fmx.common.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.alterix.fmx.overlay.OverlayDialogViewPager;
import com.bestv.fmgomobile.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Rules of the main screen's views: indicator moves, tab selection shows, overlay pick. */
@RunWith(RobolectricTestRunner.class)
public class MainViewsTest {
    AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void indicatorAnimatesToPosition() {
        MenuIndicator indicator = new MenuIndicator(activity, null);
        indicator.setSize(5);
        indicator.setSelectedPosition(1);
        indicator.animateTo(3, 300);
        idle();
        assertEquals(3f, indicator.position, 0f);
    }

    @Test
    public void checkedItemMovesItsRowIndicator() {
        // the shape showCategoryMenu builds for a vertical menu
        LinearLayout row = new LinearLayout(activity);
        MenuIndicator indicator = new MenuIndicator(activity, null);
        HorizontalScrollView scroll = new HorizontalScrollView(activity);
        CategoryMenuView.MenuGroup group = new CategoryMenuView.MenuGroup(activity);
        for (int i = 1; i <= 3; i++) {
            CategoryMenuView.MenuButton button = new CategoryMenuView.MenuButton(activity);
            button.setId(i);
            group.addView(button);
        }
        scroll.addView(group);
        row.addView(indicator);
        row.addView(scroll);
        group.check(3);
        idle();
        assertEquals(2f, indicator.position, 0f);
    }

    @Test
    public void tabLabelsAndSelectedState() {
        View main = LayoutInflater.from(activity).inflate(R.layout.fragment_main, null);
        for (int i = 0; i < 5; i++) {
            TextView text = main.findViewById(R.id.tab_btn_0 + i).findViewById(R.id.text);
            assertEquals(activity.getString(R.string.page_on_demand_title + i), text.getText().toString());
        }
        CstTabButton tab = main.findViewById(R.id.tab_btn_2);
        TextView text = tab.findViewById(R.id.text);
        int plain = text.getCurrentTextColor();
        tab.setSelected(true);
        assertTrue(text.isSelected());
        assertNotEquals(plain, text.getCurrentTextColor());
    }

    @Test
    public void overlayPickCallsListenerAndCloses() {
        OverlayDialogViewPager dialog = new OverlayDialogViewPager();
        int[] picked = {-1};
        dialog.overlayMenuClickListener = i -> picked[0] = i;
        dialog.show(activity.getSupportFragmentManager(), "overlay");
        idle();
        ViewPager pager = dialog.viewPager;
        assertEquals(5, pager.getAdapter().getCount());
        pager.setCurrentItem(3, false);
        idle();
        String guide = activity.getString(R.string.page_guide_title);
        View button = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView b = pager.getChildAt(i).findViewById(R.id.overlay_page_button);
            if (guide.contentEquals(b.getText())) {
                button = b;
            }
        }
        button.performClick();
        idle();
        assertEquals(3, picked[0]);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("overlay"));
    }
}
