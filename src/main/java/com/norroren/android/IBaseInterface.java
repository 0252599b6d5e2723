/*
 * Callbacks for an upload: a failure message, or a file count.
 */
package com.norroren.android;

/**
 * 文件上传结果的回调
 */
public interface IBaseInterface {

	void uploadFail(String fail);

	void getFileNum(int fileNum);
}
