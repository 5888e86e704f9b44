/*
 * Holds, as public fields, the look and listeners for rows of MenuGroup radio groups holding
 * MenuButton items. The view itself only stacks its children vertically and clears them. The
 * constructor turns the default sizes from dp and sp into pixels at the current display density.
 * Rows are added and removed from outside, so every setting takes effect through whoever builds
 * them.
 */
package com.alterix.fmx.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bestv.fmgomobile.R;

/**
 * The category menu under the tabs: one row per category level, stacked vertically. The rows are
 * built by MainFragment.showCategoryMenu from the public fields below.
 */
public class CategoryMenuView<T> extends LinearLayout {

    /** Gives the label of a menu item. */
    public interface MenuTextProvider<T> {
        CharSequence getMenuText(T item);
    }

    // layout of a row: items run horizontally, menuSize is the row height
    public int menuOrientation = LinearLayout.HORIZONTAL;
    public int menuSize;
    public int menuGravity = Gravity.CENTER;
    // row background: the drawable wins over the colour
    public Drawable menuBackground;
    /**
     * Default row colour, used when menuBackground is null.
     */
    public int menuBackgroundColor = Color.parseColor("#FF17222D");
    // dividers between the items of a row
    public int showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE;
    public Drawable dividerDrawable;
    public int dividerPadding;
    // listeners given to every row and item
    public RadioGroup.OnCheckedChangeListener menuCheckedChangeListener;
    public View.OnClickListener menuClickListener;
    // item text
    public MenuTextProvider<T> menuTextProvider;
    public float menuTextSize;
    public ColorStateList menuTextColor;
    public int menuPaddingLeft;
    public int menuPaddingTop;
    public int menuPaddingRight;
    public int menuPaddingBottom;
    // colour of the indicator above each row
    public int indicatorColor = Color.parseColor("#5BDEFF");

    /**
     * Pixel sizes here follow the display density, so a row keeps its physical size across
     * screens.
     */
    public CategoryMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        // 44 dp is 132 px at density 3.
        menuSize = dp(44);
        dividerDrawable = getResources().getDrawable(R.drawable.main_menu_divider);
        dividerPadding = dp(12);
        // sp also follows the user's font scale, so the label grows with the system text size.
        menuTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        // checked: the indicator's cyan; unchecked: the secondary grey
        menuTextColor = new ColorStateList(
                new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{indicatorColor, getResources().getColor(R.color.text_secondary)});
        // The state list above copied indicatorColor's value once, so changing indicatorColor
        // later leaves the text colours alone. Its checked entry must come first, because the
        // first matching state set wins and the empty set matches every state. Top and bottom
        // padding stay 0.
        menuPaddingLeft = dp(16);
        menuPaddingRight = dp(16);
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 12 dp at density 1.5 is 18 px, and 44 dp at 2.625 is 115.5,
        // giving 116.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    /** Removes every row. */
    public void clearMenu() {
        // Only the rows go; every field keeps its value for the next build.
        removeAllViews();
    }

    public void setMenuTextProvider(MenuTextProvider<T> menuTextProvider) {
        this.menuTextProvider = menuTextProvider;
    }

    public void setOnMenuCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener) {
        this.menuCheckedChangeListener = listener;
    }

    /** One row of the menu. */
    public static class MenuGroup extends RadioGroup {

        public MenuGroup(Context context) {
            super(context);
        }
    }

    /** One item of a row. */
    public static class MenuButton extends RadioButton {

        public MenuButton(Context context) {
            super(context);
        }
    }
}
