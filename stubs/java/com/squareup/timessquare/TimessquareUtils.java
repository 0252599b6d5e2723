// A stand-in for the app's locally changed android-times-square helpers (TimessquareUtils), which can't be had.
package com.squareup.timessquare;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日历翻月用到的日期工具
 */
public class TimessquareUtils {

	/**
	 * 所在月份的最后一天，时间移到12:01之后
	 */
	public static Calendar lastDayOfMonth(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		cal.set(Calendar.HOUR_OF_DAY, 12);
		cal.add(Calendar.MINUTE, 1);
		return cal;
	}

	/**
	 * 显示范围的起始日与当前日期是否同年同月，结束日不参与比较
	 */
	public static boolean isMonthEquals(Calendar first, Calendar last, Calendar current) {
		return first.get(Calendar.YEAR) == current.get(Calendar.YEAR)
				&& first.get(Calendar.MONTH) == current.get(Calendar.MONTH);
	}

	/**
	 * last 的次日：1.6.5 的 init 不含 maxDate 当天，传入次日才显示到 last 当天
	 */
	public static Date dayAfter(Calendar last) {
		Calendar cal = (Calendar) last.clone();
		cal.add(Calendar.DAY_OF_MONTH, 1);
		return cal.getTime();
	}

	/**
	 * yyyy-MM-dd 日期中落在 first 到 last 当天（含）之间的日期
	 */
	public static List<Date> datesBetween(List<String> dates, Calendar first, Calendar last) {
		List<Date> result = new ArrayList<Date>();
		if (dates == null) {
			return result;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		for (String str : dates) {
			try {
				Date date = format.parse(str);
				if (!date.before(format.parse(format.format(first.getTime())))
						&& !date.after(format.parse(format.format(last.getTime())))) {
					result.add(date);
				}
			} catch (Exception e) {
			}
		}
		return result;
	}
}
