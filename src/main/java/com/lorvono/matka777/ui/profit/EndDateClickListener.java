/*
 * Opens a date picker for the end date, seeded from a calendar this listener keeps. It first
 * copies that calendar's year, month and day into the fragment's shared year, month and day
 * fields, and EndDatePickerListener later writes the chosen date back into the same calendar.
 */
package com.lorvono.matka777.ui.profit;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

public final class EndDateClickListener implements View.OnClickListener {
   public final ProfitFragment fragment;
   public final Calendar calendar;

    public EndDateClickListener(ProfitFragment fragment, Calendar calendar) {
        this.fragment = fragment;
        this.calendar = calendar;
    }

    @Override
    public final void onClick(View view) {
        // These fields only seed the picker. The picker listener is handed this object so it can
        // reach both the calendar and the fragment's end date view.
        this.fragment.year = this.calendar.get(Calendar.YEAR);
        this.fragment.month = this.calendar.get(Calendar.MONTH);
        this.fragment.day = this.calendar.get(Calendar.DAY_OF_MONTH);

        (new DatePickerDialog(this.fragment.requireContext(),
                new EndDatePickerListener(this), this.
                fragment.year, this.fragment.month, this.fragment.day)).show();
    }

}
