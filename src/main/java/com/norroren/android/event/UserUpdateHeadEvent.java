/*
 * Event object carrying one integer filenum, fixed at construction.
 */
package com.norroren.android.event;

public class UserUpdateHeadEvent {

	private int filenum;

	public UserUpdateHeadEvent(int filenum) {
		this.filenum = filenum;
	}

	public int getFilenum() {
		return filenum;
	}
}
