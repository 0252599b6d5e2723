/*
 * Response bean that adds an integer file_id to BaseBean; Jackson skips unknown JSON properties
 * instead of failing.
 */
package com.norroren.android.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UploadBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private int file_id;

	public int getFile_id() {
		return file_id;
	}

	public void setFile_id(int file_id) {
		this.file_id = file_id;
	}
}
