/*
 * Order list reply: BaseBean's envelope, closed_count kept as a string, and the orders as
 * OrderDetail entries in result_list, which is null when the key is missing.
 */
package com.norroren.android.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderDetailList extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String closed_count;
	private List<OrderDetail> result_list;

	public String getClosed_count() {
		return closed_count;
	}

	public void setClosed_count(String closed_count) {
		this.closed_count = closed_count;
	}

	public List<OrderDetail> getResult_list() {
		return result_list;
	}

	public void setResult_list(List<OrderDetail> result_list) {
		this.result_list = result_list;
	}
}
