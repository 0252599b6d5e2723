// A stand-in for the 99bill (快钱) payment SDK's com.qmoney.tools.CommonUtils, which can't be had.
package com.qmoney.tools;

/**
 * SDK工具
 */
public class CommonUtils {

	/**
	 * 关闭SDK的进度框（此处没有进度框）
	 */
	public static void closeDialog() {
	}
}
