/*
 * Holds stateless helpers: date formatting and parsing, readable file sizes, driving-years text,
 * an order-independent pair hash, display metrics, the code found in an SMS text, and the app's
 * versionName. Each date call builds a fresh SimpleDateFormat, so the methods share no formatter
 * state.
 */
package com.norroren.android.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用工具：日期、屏幕、版本、短信验证码、私信会话hash
 */
@SuppressLint("SimpleDateFormat") public class Utils {

	/**
	 * Matches a run of 4 to 6 digits with no digit on either side. For "code 123456, valid 5 min"
	 * it finds 123456, while a 7-digit run yields no match from any part of it.
	 */
	private static final Pattern SMS_CODE = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");

	/**
	 * 当前时间按pattern格式化
	 */
	public static String getCurrentTime(String pattern) {
		return getFormateDate(new Date(), pattern);
	}

	public static String getFormateDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	public static Date getParseDate(String date, String pattern) throws ParseException {
		return new SimpleDateFormat(pattern).parse(date);
	}

	/**
	 * 文件大小转为可读字符串，如 512 B、1.5 KB、12.3 MB、1.0 GB
	 */
	public static String convertFileSize(long size) {
		// 1024-based steps. For example, 1536 gives "1.5 KB" and 1023 gives "1023 B". Locale.US
		// keeps the decimal point as a dot.
		long kb = 1024;
		long mb = kb * 1024;
		long gb = mb * 1024;
		if (size >= gb) {
			return String.format(Locale.US, "%.1f GB", (float) size / gb);
		} else if (size >= mb) {
			return String.format(Locale.US, "%.1f MB", (float) size / mb);
		} else if (size >= kb) {
			return String.format(Locale.US, "%.1f KB", (float) size / kb);
		} else {
			return size + " B";
		}
	}

	/**
	 * 驾龄天数转为整年数，如 "800" → "2年"；天数为空时返回""
	 */
	public static String getDrivingYears(String days) {
		if (TextUtils.isEmpty(days)) {
			return "";
		}
		// Integer division drops the remainder, so 800 gives 800/365 = 2 and the result "2年". Text
		// that isn't a number, even after trimming, throws NumberFormatException.
		return Integer.parseInt(days.trim()) / 365 + "年";
	}

	/**
	 * 两个用户之间私信会话的hash，与两个id的先后顺序无关
	 */
	public static String getHash(int userId, int otherUserId) {
		// Putting the smaller id first makes (7, 3) and (3, 7) both produce the string "3_7"
		// before it is passed to MD5.Md5.
		int min = Math.min(userId, otherUserId);
		int max = Math.max(userId, otherUserId);
		return MD5.Md5(min + "_" + max);
	}

	public static int getSceenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getSceenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static float getSceenDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/**
	 * 从短信内容中取出验证码（第一个独立的4到6位数字），没有时返回null
	 */
	public static String getSmsCodeFromMsg(String msg) {
		Matcher m = SMS_CODE.matcher(msg);
		// Returns only the first match, or null when there is none. msg must not be null.
		return m.find() ? m.group() : null;
	}

	/**
	 * 应用的versionName，取不到时返回""
	 */
	public static String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
