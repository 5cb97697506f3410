/*
 * Opens a date picker for the end-date field of PointtableFragment, starting on the date held in
 * this listener's Calendar. On each click it copies that date into the fragment's fields. It hands
 * the picker an EndDateSetListener, which writes the chosen date back into the same Calendar.
 */
package com.lorvono.matka777.ui.pointtable;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

public final class EndDateClickListener implements View.OnClickListener{
    public final PointtableFragment fragment;
    public final Calendar calendar;

    public EndDateClickListener(PointtableFragment fragment, Calendar calendar) {
        this.fragment = fragment;
        this.calendar = calendar;
    }

    @Override
    public void onClick(View v) {
        // Get current year, month and day
        fragment.year = calendar.get(Calendar.YEAR);
        // MONTH is zero-based, so March is 2, the form DatePickerDialog expects.
        fragment.month = calendar.get(Calendar.MONTH);
        fragment.day = calendar.get(Calendar.DAY_OF_MONTH);
        // Initialize date picker dialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(fragment.requireContext(), new EndDateSetListener(EndDateClickListener.this),
                fragment.year, fragment.month, fragment.day);
        // show dialog
        datePickerDialog.show();
    }
}
