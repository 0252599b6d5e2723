/*
 * Reads the display metrics once, when constructed, and returns the screen height in pixels from
 * them.
 */
package com.norroren.android.view.wheel;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class ScreenInfo {

	private DisplayMetrics dm;

	public ScreenInfo(Context context) {
		dm = context.getResources().getDisplayMetrics();
	}

	/**
	 * 屏幕高度(像素)
	 */
	public int getHeight() {
		return dm.heightPixels;
	}
}
