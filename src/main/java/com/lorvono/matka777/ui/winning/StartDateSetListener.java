package com.lorvono.matka777.ui.winning;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

// Creating a listener for when user selects a date on the date picker dialog
public final class StartDateSetListener implements DatePickerDialog.OnDateSetListener {

    public final StartDateClickListener clickListener;

    public StartDateSetListener(StartDateClickListener clickListener) {
        // Constructor
        this.clickListener = clickListener;
    }

    /**
     * This fills the shared Calendar, then writes the formatted date into the fragment's start
     * date view.
     */
    @Override
    public final void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        // When the user picks a date, changing the date in the Calendar object "calendar"
        this.clickListener.calendar.set(Calendar.YEAR, year);
        // Months are zero-based in both DatePicker and Calendar, so the value is passed through
        // unchanged.
        this.clickListener.calendar.set(Calendar.MONTH, monthOfYear);
        this.clickListener.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        // Converting date object to corresponding string and then setting it as the text for the
        // date view
        String myFormat = "dd-MM-yyyy";
        // Day and month are padded to two digits and the year to four, in the device's default
        // locale. This text is what the request sends as stdate.
        DateFormat sdf = new SimpleDateFormat(myFormat);
        this.clickListener.fragment.startDateView.setText(sdf.format(this.clickListener.calendar.getTime()));
    }
}
