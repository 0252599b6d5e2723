/*
 * Extracts the extension from a file name or path.
 */
package com.norroren.android.utils;

/**
 * 文件工具类
 */
public class FileUtil {

	/**
	 * 获取文件扩展名（不含"."），没有扩展名时返回""
	 */
	public static String getFileFormat(String fileName) {
		if (StringUtils.isEmpty(fileName)) {
			return "";
		}
		int point = fileName.lastIndexOf('.');
		// A dot before the last slash belongs to a folder: "a.b/c" gives "", while "a/b.jpg" gives
		// "jpg".
		if (point < 0 || point < fileName.lastIndexOf('/')) {
			return "";
		}
		return fileName.substring(point + 1);
	}
}
