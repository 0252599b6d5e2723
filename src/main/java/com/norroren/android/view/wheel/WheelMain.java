/*
 * Drives the DatePicker and TimePicker inside a given view and formats the chosen moment as a
 * string. initDateTimePicker sets both pickers and shows the time picker only when hasSelectTime
 * is true. getTime later builds a Calendar from the picker values and formats it with or without
 * the time part.
 */
package com.norroren.android.view.wheel;

import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.norroren.android.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期时间选择：包装 timepicker 布局中的日期、时间滚轮
 */
public class WheelMain {

	private DatePicker datePicker;
	private TimePicker timePicker;
	private boolean hasSelectTime;
	public int screenheight;

	public WheelMain(View view, boolean hasSelectTime) {
		this.hasSelectTime = hasSelectTime;
		// The view must contain both ids; otherwise the fields stay null and later calls fail.
		datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		timePicker = (TimePicker) view.findViewById(R.id.time_picker);
	}

	/**
	 * month 从0开始，与 Calendar.MONTH 相同
	 */
	public void initDateTimePicker(int year, int month, int day, int hour, int minute) {
		datePicker.updateDate(year, month, day);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);
		// The time picker is shown in 24-hour mode, or is GONE when no time is chosen.
		timePicker.setVisibility(hasSelectTime ? View.VISIBLE : View.GONE);
	}

	/**
	 * 选中的时间，格式 yyyy-MM-dd HH:mm:ss（不选时间时为 yyyy-MM-dd）
	 */
	public String getTime() {
		Calendar cal = Calendar.getInstance();
		// Seconds are fixed at 0 and the hour starts at 0, so a date-only result is not affected
		// by the current time.
		cal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), 0, 0, 0);
		if (!hasSelectTime) {
			return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
		}
		// For example, a chosen time of 10:30 gives the picked date followed by " 10:30:00".
		cal.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
		cal.set(Calendar.MINUTE, timePicker.getCurrentMinute());
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.getTime());
	}
}
