/*
 * Single-order reply: BaseBean's envelope plus one OrderDetail under detail, which is null when
 * the key is missing.
 */
package com.norroren.android.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderDetailBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private OrderDetail detail;

	public OrderDetail getDetail() {
		return detail;
	}

	public void setDetail(OrderDetail detail) {
		this.detail = detail;
	}
}
