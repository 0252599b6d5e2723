/*
 * Shows plain Android toasts, either with a fixed length or with a duration the caller passes.
 */
package com.norroren.android.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具类
 */
public class T {

	public static void showShort(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showLong(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * @param duration Toast.LENGTH_SHORT(0) 或 Toast.LENGTH_LONG(1)
	 */
	public static void show(Context context, String message, int duration) {
		// The duration goes to Toast.makeText as given, without any check.
		Toast.makeText(context, message, duration).show();
	}
}
