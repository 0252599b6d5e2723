/*
 * Example: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px after truncation; system resources need
 * no Context.
 */
package com.norroren.android.utils;

import android.content.res.Resources;

/**
 * 设备相关工具类
 */
public class DeviceUtil {

	/**
	 * dp转px，按系统屏幕密度换算
	 */
	public static int dip2px(int dp) {
		float density = Resources.getSystem().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
