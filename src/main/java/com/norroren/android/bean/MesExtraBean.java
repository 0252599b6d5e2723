/*
 * Jackson target for extra data attached to a message: order id and status, order action text,
 * message type, tid and creation time. The int fields read as 0 when their keys are absent, and
 * unknown keys are ignored.
 */
package com.norroren.android.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MesExtraBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int order_id;// 订单ID
	private int order_status;
	private String order_action;
	private int msg_type;
	private int tid;
	/**
	 * Kept as the raw string from the reply, not parsed to a date.
	 */
	private String ctime;

	public int getOrder_id() {
		return order_id;
	}

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}

	public int getOrder_status() {
		return order_status;
	}

	public void setOrder_status(int order_status) {
		this.order_status = order_status;
	}

	public String getOrder_action() {
		return order_action;
	}

	public void setOrder_action(String order_action) {
		this.order_action = order_action;
	}

	public int getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(int msg_type) {
		this.msg_type = msg_type;
	}

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
}
