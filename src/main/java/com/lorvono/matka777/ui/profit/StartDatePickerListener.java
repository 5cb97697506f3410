/*
 * Receives the date chosen in the start-date picker and stores it in the click listener's
 * calendar, so the next opening starts there. It also writes the date into the fragment's start
 * date view, which the submit check and each fetch read as the start date.
 */
package com.lorvono.matka777.ui.profit;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class StartDatePickerListener implements DatePickerDialog.OnDateSetListener {
    public final StartDateClickListener listener;

    public StartDatePickerListener(StartDateClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The picker passes the month zero-based, as Calendar keeps it, so no shift is needed.
        listener.calendar.set(Calendar.YEAR, year);
        listener.calendar.set(Calendar.MONTH, month);
        listener.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);


      // Two-digit day and month and a four-digit year, joined by hyphens. Once set, the text no
      // longer matches the "Start Date" placeholder, so submit stops asking for a start date.
      DateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
       listener.fragment.startDateView.setText(sdf.format(listener.calendar
                                                      .getTime()));
    }
}
