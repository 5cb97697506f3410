/*
 * Receives the day confirmed in the start date picker, stores it in the click listener's Calendar
 * so the picker reopens on it, and shows it in the fragment's start date text as day-month-year.
 */
package com.lorvono.matka777.ui.history;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

    public final class StartDateSetListener implements DatePickerDialog.OnDateSetListener {
        public final StartDateClickListener clickListener;

        public StartDateSetListener(StartDateClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onDateSet(DatePicker view,
                              int year,
                              int month,
                              int dayOfMonth) {
            // The zero-based month goes straight into Calendar.MONTH; picking the twelfth month
            // gives 11, which MM prints as "12".
            this.clickListener.calendar.set(Calendar.YEAR, year);
            this.clickListener.calendar.set(Calendar.MONTH, month);
            this.clickListener.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // Day 9 of the first month prints as "09-01-" plus the year, and this replaces the
            // start placeholder that the submit check looks for.
            @SuppressLint("SimpleDateFormat")
            DateFormat format = new SimpleDateFormat("dd-MM-yyyy");

            clickListener.historyFragment.startDate
                    .setText(format.format(this.clickListener.calendar.getTime()));
        }
    }
