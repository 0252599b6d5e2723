/*
 * Common reply envelope that Jackson fills for its subclasses: an int code, a message, a total
 * count kept as a string and an int unread count. Unknown keys are skipped, so each subclass only
 * adds its own fields.
 */
package com.norroren.android.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A primitive int, so a reply without code reads as 0, which ChatActivity treats as success
	 * for PrivateMesBean.
	 */
	private int code;// 状态码
	private String message;// 处理信息
	private String total_count;
	private int unread_count;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTotal_count() {
		return total_count;
	}

	public void setTotal_count(String total_count) {
		this.total_count = total_count;
	}

	public int getUnread_count() {
		return unread_count;
	}

	public void setUnread_count(int unread_count) {
		this.unread_count = unread_count;
	}
}
