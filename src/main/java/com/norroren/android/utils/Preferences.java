/*
 * Reads and writes the app's private SharedPreferences file "norroren". The overloaded getters
 * pick the stored type from the type of the default value, and the setters write one key each
 * through commit(). The guide flag starts true until disableShowGuide stores false. A value stored
 * under one type and read as another makes SharedPreferences throw ClassCastException.
 */
package com.norroren.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的SharedPreferences（文件"norroren"）读写
 */
public class Preferences {

	private static final String NAME = "norroren";

	private static final String KEY_SHOW_GUIDE = "show_guide";

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getSharedPreferences(Context context, String key, String defValue) {
		return get(context).getString(key, defValue);
	}

	public static int getSharedPreferences(Context context, String key, int defValue) {
		return get(context).getInt(key, defValue);
	}

	/**
	 * The Long default is unboxed before the call to getLong, so callers must not pass null.
	 */
	public static long getSharedPreferences(Context context, String key, Long defValue) {
		return get(context).getLong(key, defValue);
	}

	public static boolean getSharedPreferences(Context context, String key, boolean defValue) {
		return get(context).getBoolean(key, defValue);
	}

	/**
	 * commit() writes synchronously and its boolean success result is dropped. The other setEditor
	 * overloads follow the same pattern.
	 */
	public static void setEditor(Context context, String key, String value) {
		get(context).edit().putString(key, value).commit();
	}

	public static void setEditor(Context context, String key, int value) {
		get(context).edit().putInt(key, value).commit();
	}

	public static void setEditor(Context context, String key, long value) {
		get(context).edit().putLong(key, value).commit();
	}

	public static void setEditor(Context context, String key, boolean value) {
		get(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * 是否还要显示引导页，首次运行为true
	 */
	public static boolean isShowGuide(Context context) {
		return get(context).getBoolean(KEY_SHOW_GUIDE, true);
	}

	/**
	 * 引导页已看过，以后不再显示
	 */
	public static void disableShowGuide(Context context) {
		get(context).edit().putBoolean(KEY_SHOW_GUIDE, false).commit();
	}
}
