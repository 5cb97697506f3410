/*
 * Opens a date picker for the history end date, starting at the date held in a Calendar that
 * begins at the current time and, after each pick, keeps the chosen day. EndDateSetListener reads
 * this listener's calendar and fragment to store and show the picked date.
 */
package com.lorvono.matka777.ui.history;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

public final class EndDateClickListener implements View.OnClickListener {
        public final HistoryFragment historyFragment;
        public final Calendar calendar;

        public EndDateClickListener(HistoryFragment historyFragment,
                                      Calendar calendar) {
            this.historyFragment = historyFragment;
            this.calendar = calendar;
        }

        @Override
        public void onClick(View view) {
            // These fragment fields are shared with the start date picker, so they hold the values
            // of whichever picker was opened last.
            historyFragment.selectedYear = this.calendar.get(Calendar.YEAR);
            historyFragment.selectedMonth = this.calendar.get(Calendar.MONTH);
            historyFragment.selectedDay = this.calendar.get(Calendar.DAY_OF_MONTH);

            // The set listener gets this listener, giving it both the calendar to update and the
            // fragment whose text to change.
            DatePickerDialog datePickerDialog = new DatePickerDialog(
                    historyFragment.requireContext(),
                    new EndDateSetListener(this),
                    historyFragment.selectedYear,
                    historyFragment.selectedMonth,
                    historyFragment.selectedDay
            );
            datePickerDialog.show();
        }
    }
