/*
 * Event object carrying an integer code and a message string, both fixed at construction.
 */
package com.norroren.android.event;

public class UserMoneyEvent {

	private int code;
	private String msg;

	public UserMoneyEvent(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
