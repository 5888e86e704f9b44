/*
 * Opens a platform DatePickerDialog on the date from its arguments, or on today. A pick is passed
 * to listener as a Date with the argument's time of day. Both opening and picking read a fresh
 * copy of the argument.
 */
package com.alterix.fmx.guide.view;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * The guide's date picker (a platform fragment, shown on the activity's platform fragment manager).
 * Argument "SELECTED_CALENDAR": the date it opens on. A picked date goes to listener.
 */
public class CalendarDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    public interface Listener {
        void onDateSelected(CalendarDialog dialog, Date date);
    }

    public Listener listener;

    public Calendar selected() {
        // Cloned so that setting the picked date never changes the calendar held in the arguments.
        Calendar selected = getArguments() == null ? null : (Calendar) getArguments().getSerializable("SELECTED_CALENDAR");
        return selected == null ? Calendar.getInstance() : (Calendar) selected.clone();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = selected();
        // Calendar.MONTH and DatePickerDialog both count months from 0, so the value is passed
        // through unchanged.
        return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The time of day of the selected calendar is kept; only the date changes.
        Calendar picked = selected();
        picked.set(year, month, dayOfMonth);
        // With no listener the pick is dropped.
        if (listener != null) {
            listener.onDateSelected(this, picked.getTime());
        }
    }
}
