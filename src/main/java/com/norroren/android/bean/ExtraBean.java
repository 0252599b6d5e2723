/*
 * Holds the status and action text that MyTradingAdapter parses from an order's extra JSON string
 * and shows in each row, plus separate owner and renter variants of both. Unknown keys are
 * ignored, and any property missing from the JSON stays null.
 */
package com.norroren.android.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ExtraBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * MyTradingAdapter shows status in the row's operation view and action in the car type view; a
	 * null value leaves that view empty.
	 */
	private String status;

	private String action;

	private String owner_status;
	private String owner_action;

	private String renter_status;
	private String renter_action;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getOwner_status() {
		return owner_status;
	}

	public void setOwner_status(String owner_status) {
		this.owner_status = owner_status;
	}

	public String getOwner_action() {
		return owner_action;
	}

	public void setOwner_action(String owner_action) {
		this.owner_action = owner_action;
	}

	public String getRenter_status() {
		return renter_status;
	}

	public void setRenter_status(String renter_status) {
		this.renter_status = renter_status;
	}

	public String getRenter_action() {
		return renter_action;
	}

	public void setRenter_action(String renter_action) {
		this.renter_action = renter_action;
	}

}
