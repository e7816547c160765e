package com.zenviren.fjtraval.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CalendarView;

import com.zenviren.fjtraval.R;
import com.zenviren.fjtraval.TMBaseActivity;

import java.util.Calendar;
import java.util.Locale;

/**
 * 选择日期: a day from today to a month ahead, returned as "time" (yyyy-MM-dd).
 */
public class TimePickerActivity extends TMBaseActivity implements CalendarView.OnDateChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sample_calendar_picker);
		CalendarView calendar = (CalendarView) findViewById(R.id.calendar_view);
		Calendar day = Calendar.getInstance();
		// a tapped day is taken at its start, so today's start is the first day that can be picked
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		calendar.setMinDate(day.getTimeInMillis());
		day.add(Calendar.MONTH, 1);
		calendar.setMaxDate(day.getTimeInMillis());
		calendar.setOnDateChangeListener(this);
	}

	@Override
	public void onSelectedDayChange(CalendarView view, int year, int month, int day) {
		setResult(RESULT_OK, new Intent().putExtra("time",
				String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day)));
		finish();
	}
}
