/*
 * Gives sticker-result code a File under Constants.DATA_DIR; touching Constants also runs its
 * static block, which creates the same directory.
 */
package com.norroren.android.compound;

import com.norroren.android.utils.Constants;

import java.io.File;

/**
 * 贴图结果的文件
 */
public class FileUtils {

	/**
	 * 数据目录下指定名称的文件（目录不存在时先创建），文件本身不创建
	 */
	public static File getEmptyFile(String name) {
		File folder = new File(Constants.DATA_DIR);
		folder.mkdirs();
		return new File(folder, name);
	}
}
