/*
 * Opens a date picker for the start date, seeded from a calendar this listener keeps. It first
 * copies that calendar's year, month and day into the fragment's shared year, month and day
 * fields, and StartDatePickerListener writes the chosen date back into the same calendar.
 */
package com.lorvono.matka777.ui.profit;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

/**
 * The calendar is created with the fragment's view, so the first picker opens on the current date
 * and later ones open on the last chosen start date.
 */
public final class StartDateClickListener implements View.OnClickListener {
   public final ProfitFragment fragment;
   public final Calendar calendar;

    public StartDateClickListener(ProfitFragment fragment, Calendar calendar) {
        this.fragment = fragment;
        this.calendar = calendar;
    }

    @Override
    public final void onClick(View view) {
         // The month is zero-based, matching what DatePickerDialog expects.
         this.fragment.year = this.calendar.get(Calendar.YEAR);
         this.fragment.month = this.calendar.get(Calendar.MONTH);
         this.fragment.day = this.calendar.get(Calendar.DAY_OF_MONTH);

        (new DatePickerDialog(this.fragment.requireContext(),
                               new StartDatePickerListener(this), this.
                              fragment.year, this.fragment.month, this.fragment.day)).show();
    }

}
