/*
 * Stores the date chosen in the end-date picker into the click listener's calendar, so the next
 * opening starts there, and writes that date into the fragment's end date view.
 */
package com.lorvono.matka777.ui.profit;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class EndDatePickerListener implements DatePickerDialog.OnDateSetListener {
    public final EndDateClickListener listener;

    public EndDatePickerListener(EndDateClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The month is zero-based, as delivered by the picker.
        listener.calendar.set(Calendar.YEAR, year);
        listener.calendar.set(Calendar.MONTH, month);
        listener.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        // The text has a two-digit day and month and a four-digit year, joined by hyphens. Each
        // fetch sends this text as the end date, and once it is set the view no longer matches the
        // "End Date" placeholder that submit checks.
        DateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        listener.fragment.endDateView.setText(sdf.format(listener.calendar
                .getTime()));
    }
}
