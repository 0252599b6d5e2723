/*
 * Event object carrying one picture string, fixed at construction.
 */
package com.norroren.android.event;

public class CarPicDeleteEvent {

	private String pic;

	public CarPicDeleteEvent(String pic) {
		this.pic = pic;
	}

	public String getPic() {
		return pic;
	}
}
