package com.lorvono.matka777.ui.profit;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Writes the picked end date into the end listener's calendar and shows it in the end label.
 */
public final class EndDatePickerListener implements DatePickerDialog.OnDateSetListener {
    public final EndDateClickListener listener;

    public EndDatePickerListener(EndDateClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Calendar fields 1, 2 and 5 are YEAR, zero-based MONTH and DAY_OF_MONTH, as delivered by
        // the picker.
        listener.calendar.set(1, year);
        listener.calendar.set(2, month);
        listener.calendar.set(5, dayOfMonth);

        // dd-MM-yyyy, for example "31-12-2024", the text later sent as endate.
        DateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        listener.fragment.endDateView.setText(sdf.format(listener.calendar
                .getTime()));
    }
}
