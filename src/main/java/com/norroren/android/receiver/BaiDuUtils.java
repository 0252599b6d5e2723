/*
 * Looks up one application meta-data entry for the running package and returns it as text, or null
 * when an input, the bundle or the key is missing.
 */
package com.norroren.android.receiver;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 百度推送工具
 */
public class BaiDuUtils {

	/**
	 * 读取AndroidManifest中application的meta-data值，如百度推送的api_key；没有时返回null
	 */
	public static String getMetaValue(Context context, String metaKey) {
		if (context == null || metaKey == null) {
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			if (metaData != null) {
				Object value = metaData.get(metaKey);
				// String.valueOf turns non-string values such as integers into their text form.
				return value == null ? null : String.valueOf(value);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
}
