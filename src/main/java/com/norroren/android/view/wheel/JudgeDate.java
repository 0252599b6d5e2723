/*
 * Accepts a string as a date only if it survives a parse and format round trip unchanged.
 */
package com.norroren.android.view.wheel;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 判断字符串是否为指定格式的日期
 */
public class JudgeDate {

	/**
	 * 按 format 解析后再格式化，与原串相同才算合法日期
	 */
	public static boolean isDate(String date, String format) {
		SimpleDateFormat df = new SimpleDateFormat(format);
		Date d;
		try {
			d = df.parse(date);
		} catch (Exception e) {
			return false;
		}
		// Lenient parsing may roll over a day that doesn't exist, or accept missing zero padding.
		// Re-formatting then differs and gives false. Parse failures, null included, also give
		// false.
		return df.format(d).equals(date);
	}
}
