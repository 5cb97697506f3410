/*
 * Receives the date confirmed in the end date picker, writes it into the click listener's Calendar
 * so the next opening starts there, and shows it in the fragment's end date text as
 * day-month-year.
 */
package com.lorvono.matka777.ui.history;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class EndDateSetListener implements DatePickerDialog.OnDateSetListener {
        public final EndDateClickListener clickListener;

        public EndDateSetListener(EndDateClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onDateSet(DatePicker view,
                              int year,
                              int month,
                              int dayOfMonth) {
            // month arrives zero based, as Calendar.MONTH expects, so the third month comes in as
            // 2; the time of day in the calendar is left as it was.
            this.clickListener.calendar.set(Calendar.YEAR, year);
            this.clickListener.calendar.set(Calendar.MONTH, month);
            this.clickListener.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
             // With this pattern day 5 of the third month prints as "05-03-" followed by the
             // four-digit year, which is the text the submit check no longer treats as a
             // placeholder.
             @SuppressLint("SimpleDateFormat")
            DateFormat format = new SimpleDateFormat("dd-MM-yyyy");

            clickListener.historyFragment.endDate
                    .setText(format.format(this.clickListener.calendar.getTime()));
        }
    }
