/*
 * Wires GuideFragment to its layout: it finds the group button, the date button and the EPG view
 * by id, stores them in the fragment, and sets click listeners that open selection dialogs. The
 * group dialog gets groupMap, the current selectedGroupIndex and a cancel label, and reports a
 * choice to onClickGroup. The date dialog gets the fragment's Calendar and reports a picked date
 * to onClickCalendar. unbind clears the fields and listeners and can run once; a second call
 * throws IllegalStateException.
 */
package com.alterix.fmx.guide;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bestv.fmgomobile.R;
import com.alterix.fmx.guide.view.CalendarDialog;
import com.alterix.fmx.guide.view.CategoryListDialog;
import com.alterix.fmx.guide.view.EPG;

import java.util.Calendar;
import java.util.HashMap;

public class GuideFragment_ViewBinding implements Unbinder {
    public GuideFragment target;

    public View groupButton;
    public View calendarButton;

    public GuideFragment_ViewBinding(final GuideFragment target, View source) {
        this.target = target;

        View group = Utils.findRequiredView(source, R.id.Guide_Index01,
                "field 'mTextGroup' and method 'onClickChannelFilter'");
        target.mTextGroup = Utils.castView(group, R.id.Guide_Index01,
                "field 'mTextGroup'", Button.class);
        groupButton = group;

        // ButterKnife's DebouncingOnClickListener ignores a repeat click that arrives before the
        // first has been handled, so a double tap opens one dialog.
        group.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        GuideFragment fragment = target;
                        HashMap map = fragment.groupMap;
                        String dialogTitle = fragment.getString(R.string.th_014_msg_select_category);
                        String cancel = fragment.getString(R.string.tb_012_cancel);
                        int selectedIndex = fragment.selectedGroupIndex;
                        CategoryListDialog dialog = new CategoryListDialog();
                        Bundle bundle = new Bundle();
                        bundle.putString("TITLE", dialogTitle);
                        // The map is passed as a Serializable. Its LinkedHashMap order is the list
                        // order that selectedGroupIndex and the reported index refer to.
                        bundle.putSerializable("ITEM_LIST", map);
                        bundle.putInt("SELECTED_INDEX", selectedIndex);
                        bundle.putString("NEGATIVE_BUTTON", cancel);
                        bundle.putString("POSITIVE_BUTTON", null);
                        dialog.setArguments(bundle);
                        dialog.listener = (title, index) -> fragment.onClickGroup(map, title, index);
                        dialog.show(fragment.getFragmentManager(), "CategoryListDialog");
                    }
                });

        View calendar = Utils.findRequiredView(source, R.id.Guide_Index02,
                "field 'mTextCalendar' and method 'showCalendar'");
        target.mTextCalendar = Utils.castView(calendar, R.id.Guide_Index02,
                "field 'mTextCalendar'", Button.class);
        calendarButton = calendar;
        calendar.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        GuideFragment fragment = target;
                        // This dialog is shown through the activity's framework FragmentManager,
                        // not the fragment's manager that the group dialog uses.
                        FragmentManager manager = fragment.getActivity().getFragmentManager();
                        Calendar selected = fragment.calendar;
                        CalendarDialog dialog = new CalendarDialog();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("SELECTED_CALENDAR", selected);
                        dialog.setArguments(bundle);
                        // The dialog itself is passed along so onClickCalendar can dismiss it once
                        // the date is applied.
                        dialog.listener = (object, date) -> fragment.onClickCalendar(dialog, object, date);
                        dialog.show(manager, CalendarDialog.class.getName());
                    }
                });

        target.mEpg = Utils.findRequiredViewAsType(source, R.id.Guide_EPG,
                "field 'mEpg'", EPG.class);
    }

    @Override
    public void unbind() {
        GuideFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTextGroup = null;
        target.mTextCalendar = null;
        target.mEpg = null;

        // Removing the listeners drops the inner classes that hold the fragment, so the buttons no
        // longer refer to it.
        groupButton.setOnClickListener(null);
        groupButton = null;

        calendarButton.setOnClickListener(null);
        calendarButton = null;
    }
}
