/*
 * Jackson target for a car list: an int result_count and a list whose entries reuse every field of
 * CarInfoBean.CarDetailBean. It does not extend BaseBean, so it carries no code or message.
 */
package com.norroren.android.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CarListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Filled separately from the list and never checked against its size.
	 */
	private int result_count;
	private List<CarBean> result_list;

	public int getResult_count() {
		return result_count;
	}

	public void setResult_count(int result_count) {
		this.result_count = result_count;
	}

	public List<CarBean> getResult_list() {
		return result_list;
	}

	public void setResult_list(List<CarBean> result_list) {
		this.result_list = result_list;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class CarBean extends CarInfoBean.CarDetailBean {

		private static final long serialVersionUID = 1L;
	}
}
