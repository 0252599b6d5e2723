/*
 * Picks a release date one month at a time, starting from today through the end of this month. The
 * user steps forward or back by month, and the left button is hidden whenever the current month is
 * shown, so earlier months can't be reached. Month state lives in three Calendars set up in
 * onActivityCreated, which must run before either month button is clicked. monthClickListener
 * recomputes the range, re-inits the CalendarPickerView and updates the month label. The chosen
 * day is kept as a yyyy-MM-dd string and sent to the host's saveData with what 1 when the sure
 * button is pressed.
 */
package com.norroren.android.fragment.release;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norroren.android.R;
import com.norroren.android.fragment.BaseFragment;
import com.norroren.android.utils.Logger;
import com.norroren.android.utils.Utils;
import com.squareup.timessquare.CalendarPickerView;

import java.util.Calendar;
import java.util.Date;

public class ShareTimeFragment extends BaseFragment implements View.OnClickListener {

	private CalendarPickerView calendar;
	private TextView mMouthTextView;
	private Button mLeftButton;
	private Button mRightButton;
	private Button mSureButton;
	
	/**
	 * mCurrentDateCal stays at today. mFirstDateOfMonthCal is the range start (today in the
	 * current month, otherwise the 1st). mLastDateOfMonthCal is the range end on that month's last
	 * day.
	 */
	private Calendar mCurrentDateCal, mFirstDateOfMonthCal, mLastDateOfMonthCal;

    ICarReleaseInterface releaseInterface = null;
	
	/**
	 * Captured when the fragment instance is created and used as "today" throughout, including as
	 * the preselected date.
	 */
	Date date = new Date();
	private String selectTime;

	
	private View.OnClickListener monthClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_button:
				mFirstDateOfMonthCal.add(Calendar.MONTH, - 1);
				// Stepping back into the current month restarts the range at today instead of the
				// 1st, so past days stay unselectable. E.g. if today is the 15th, going back from
				// next month's 1st gives the 15th through this month's last day.
				if (isMonthEquals(mFirstDateOfMonthCal, mCurrentDateCal)) {
					mFirstDateOfMonthCal.setTime(date);
				} else {
					mFirstDateOfMonthCal.set(Calendar.DAY_OF_MONTH, 1);
				}
				mLastDateOfMonthCal = lastDayOfMonth(mFirstDateOfMonthCal.getTime());
				break;
			case R.id.right_button:
				mFirstDateOfMonthCal.add(Calendar.MONTH, + 1);
				mFirstDateOfMonthCal.set(Calendar.DAY_OF_MONTH, 1);
				// Two months ahead, then day 0 rolls back to the last day of the next month. From
				// the 31st of March, adding 2 gives May 31, and day 0 gives April 30.
				mLastDateOfMonthCal.add(Calendar.MONTH, + 2);
				mLastDateOfMonthCal.set(Calendar.DAY_OF_MONTH, 0);
				break;
			}
			// True only when the new start lies in today's month and year.
			if (isMonthEquals(mFirstDateOfMonthCal, mLastDateOfMonthCal)) {
				mLeftButton.setVisibility(View.INVISIBLE);
				// Back in the current month, today is preselected; other months have none
				// preselected. Every month uses single selection, as on first show.
				calendar.init(mFirstDateOfMonthCal.getTime(), mLastDateOfMonthCal.getTime())
					.withSelectedDate(date)
					.inMode(CalendarPickerView.SelectionMode.SINGLE);
			} else {
				mLeftButton.setVisibility(View.VISIBLE);
				calendar.init(mFirstDateOfMonthCal.getTime(), mLastDateOfMonthCal.getTime())
					.inMode(CalendarPickerView.SelectionMode.SINGLE);
			}
			// Calendar.MONTH is zero-based, so 1 is added: MONTH 2 shows "3 月".
			mMouthTextView.setText(new StringBuilder()
					.append(mFirstDateOfMonthCal.get(Calendar.MONTH) + 1).append(" 月").toString());
		}
	};

	public static BaseFragment getInstance(Bundle bundle) {
		ShareTimeFragment fragment = new ShareTimeFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
        releaseInterface = (ICarReleaseInterface) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_share_time, null);
		calendar = (CalendarPickerView) rootView.findViewById(R.id.calendar_view);
		// Scrolls the calendar list to its first row.
		calendar.setSelection(0);
		calendar.setSelectionAfterHeaderView(); 
		mMouthTextView = (TextView) rootView.findViewById(R.id.mouth_textview);
		mLeftButton = (Button) rootView.findViewById(R.id.left_button);
		mRightButton = (Button) rootView.findViewById(R.id.right_button);
		// Hidden at start because the first month shown is the current one.
		mLeftButton.setVisibility(View.INVISIBLE);
		mSureButton = (Button) rootView.findViewById(R.id.sure_button);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Default value, so pressing sure without picking a day sends today's date.
		selectTime = Utils.getFormateDate(date, "yyyy-MM-dd");

		mCurrentDateCal = Calendar.getInstance();
		mCurrentDateCal.setTime(date);
		mFirstDateOfMonthCal = Calendar.getInstance();
		mFirstDateOfMonthCal.setTime(date);
		mLastDateOfMonthCal = lastDayOfMonth(date);

        calendar.init(mFirstDateOfMonthCal.getTime(), mLastDateOfMonthCal.getTime())
				.inMode(CalendarPickerView.SelectionMode.SINGLE)
				.withSelectedDate(date);

		calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {

			@Override
			public void onDateUnselected(Date unselectedDate) {
			}

			@Override
			public void onDateSelected(Date format) {
				// Each user selection overwrites selectTime with the picked day in yyyy-MM-dd
				// form.
				selectTime = Utils.getFormateDate(format, "yyyy-MM-dd");
				Logger.d("format:" + Utils.getFormateDate(format, "yyyy-MM-dd"));
			}
		});
		mMouthTextView.setText(new StringBuilder().append(mFirstDateOfMonthCal.get(Calendar.MONTH) + 1).append(" 月").toString());
		mLeftButton.setOnClickListener(monthClickListener);
		mRightButton.setOnClickListener(monthClickListener);
		mSureButton.setOnClickListener(this);
	}

	// compares against the current date, the second argument is not used
	public boolean isYearEquals(Calendar mFirstDateOfMonthCal, Calendar mLastDateOfMonthCal) {
		return mFirstDateOfMonthCal.get(Calendar.YEAR) == mCurrentDateCal.get(Calendar.YEAR);
	}
	public boolean isMonthEquals(Calendar mFirstDateOfMonthCal, Calendar mLastDateOfMonthCal) {
		// Checks the year first, then the month, both against mCurrentDateCal. The same month in
		// another year therefore gives false.
		boolean isYear = isYearEquals(mFirstDateOfMonthCal, mLastDateOfMonthCal);
		if (isYear && (mFirstDateOfMonthCal.get(Calendar.MONTH) == mCurrentDateCal.get(Calendar.MONTH))) {
			return true;
		}
		return false;
	}

	public Calendar lastDayOfMonth(Date date) {
		final Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Ranges from 28 to 31 by month and leap year, e.g. 29 for February in a leap year.
		final int lastDayOfMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		cal.set(Calendar.DAY_OF_MONTH, lastDayOfMonth);
		// Moving to noon and adding a minute puts the end instant well after that day's midnight,
		// so the last day falls inside the range given to init. The remaining minutes and seconds
		// come from the passed date.
		cal.set(Calendar.HOUR_OF_DAY, 12);
		cal.add(Calendar.MINUTE, 1);
		return cal;
	}

    @Override
    public void onClick(View v) {

        // With no interface set, only an error is logged and nothing is sent.
        if (releaseInterface == null) {
            Logger.e("releaseInterface is null....");
        } else
            releaseInterface.saveData(selectTime, 1);

    }
}
