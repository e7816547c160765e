/*
 * Opens the platform date picker on today's date and writes the chosen date into the target view.
 */
package com.renverix.client.framework.wheel;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Lets the user pick a date and writes it into the given TextView as yyyy-MM-dd.
 */
public class DateTimeDialog implements DatePickerDialog.OnDateSetListener {

	private Context context;
	private TextView target;

	public DateTimeDialog(Context context, TextView target) {
		this.context = context;
		this.target = target;
	}

	public void showDateTimePicker() {
		Calendar c = Calendar.getInstance();
		new DatePickerDialog(context, this, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH)).show();
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// The month arrives zero-based, hence the +1: month 2, day 5 prints as 03-05. Locale.US
		// keeps the digits ASCII.
		target.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
	}
}
