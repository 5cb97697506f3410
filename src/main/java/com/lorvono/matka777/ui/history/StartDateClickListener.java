/*
 * Opens a date picker for the history start date, starting at the date held in a Calendar that
 * begins at the current time and keeps each later pick. StartDateSetListener reads this listener's
 * calendar and fragment to store and show the chosen day.
 */
package com.lorvono.matka777.ui.history;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

    public final class StartDateClickListener implements View.OnClickListener {
        public final HistoryFragment historyFragment;
        public final Calendar calendar;

        public StartDateClickListener(HistoryFragment historyFragment,
                                      Calendar calendar) {
            this.historyFragment = historyFragment;
            this.calendar = calendar;
        }

        @Override
        public void onClick(View view) {
            // The fragment's selected fields are shared with the end date picker and are only read
            // when building the dialog below.
            this.historyFragment.selectedYear = this.calendar.get(Calendar.YEAR);
            this.historyFragment.selectedMonth = this.calendar.get(Calendar.MONTH);
            this.historyFragment.selectedDay = this.calendar.get(Calendar.DAY_OF_MONTH);

            // Passing this listener lets the set listener reach both the calendar to update and
            // the fragment whose start date text it changes.
            DatePickerDialog datePickerDialog = new DatePickerDialog(
                    this.historyFragment.requireContext(),
                    new StartDateSetListener(this),
                    this.historyFragment.selectedYear,
                    this.historyFragment.selectedMonth,
                    this.historyFragment.selectedDay
            );
            datePickerDialog.show();
        }
    }
