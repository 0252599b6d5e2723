/*
 * Holds the external-storage data directory path and creates that directory once, when the class
 * is first loaded.
 */
package com.norroren.android.utils;

import android.os.Environment;

import java.io.File;

/**
 * 常量
 */
public class Constants {

	/** 拍照、裁剪、压缩图片的存放目录，以"/"结尾；类加载时创建 */
	public static final String DATA_DIR = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/norroren/data/";

	static {
		new File(DATA_DIR).mkdirs();
	}
}
