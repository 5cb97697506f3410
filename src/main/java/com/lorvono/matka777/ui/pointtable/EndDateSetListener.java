/*
 * Receives the date picked for the end field. It stores that date in the click listener's
 * Calendar, so the next opening starts there, and shows it in the fragment's end-date text.
 */
package com.lorvono.matka777.ui.pointtable;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class EndDateSetListener implements DatePickerDialog.OnDateSetListener{
    public final EndDateClickListener clickListener;

    public EndDateSetListener(EndDateClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Initialize year, month and day
        clickListener.calendar.set(Calendar.YEAR, year);
        clickListener.calendar.set(Calendar.MONTH, month);
        clickListener.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        // Define date format
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        // set selected date on text view
        clickListener.fragment.endDateText.setText(dateFormat.format(clickListener.calendar.getTime()));
    }
}
