/*
 * Wraps a list response made of a count, the MessageSerItemBean items, a numeric code and a
 * message, all bound by Jackson with unknown keys ignored.
 */
package com.norroren.android.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageSerListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Stored as received: nothing here checks it against result_list's size, and result_list stays
	 * null when its key is absent.
	 */
	private int result_count;
	private List<MessageSerItemBean> result_list;
	private int conde;
	private String message;
	
	public int getResult_count() {
		return result_count;
	}
	public void setResult_count(int result_count) {
		this.result_count = result_count;
	}
	public List<MessageSerItemBean> getResult_list() {
		return result_list;
	}
	public void setResult_list(List<MessageSerItemBean> result_list) {
		this.result_list = result_list;
	}
	public int getConde() {
		return conde;
	}
	public void setConde(int conde) {
		this.conde = conde;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
}
