/*
 * Opens a date picker for the start date, seeded from a Calendar it shares with the
 * StartDateSetListener it creates. That listener stores the pick back into the same Calendar and
 * the start date view.
 */
package com.lorvono.matka777.ui.winning;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

public final class StartDateClickListener implements View.OnClickListener {

    public final Calendar calendar;
    public final WinningFragment fragment;

    public StartDateClickListener(WinningFragment fragment, Calendar calendar){
        this.fragment = fragment;
        this.calendar = calendar;
    }

    @Override
    public final void onClick(View view) {
        // The start and end listeners both write these three fragment fields, so they hold
        // whichever picker was seeded last.
        fragment.selectedYear = this.calendar.get(Calendar.YEAR);
        fragment.selectedMonth = this.calendar.get(Calendar.MONTH);
        fragment.selectedDay = this.calendar.get(Calendar.DAY_OF_MONTH);

        new DatePickerDialog(fragment.requireContext(), new StartDateSetListener(this), fragment.selectedYear, fragment.selectedMonth, fragment.selectedDay).show();
    }
}
