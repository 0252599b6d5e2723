/*
 * The outer class has no fields and only groups two nested types. NewOrderBean wraps a result_list
 * of NewOrderListBean, and each NewOrderListBean holds one appoint_addr string. Jackson fills both
 * with unknown keys ignored.
 */
package com.norroren.android.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SummaryBean implements Serializable {

	private static final long serialVersionUID = 1L;

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class NewOrderBean implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Null when the reply has no result_list key.
		 */
		private List<NewOrderListBean> result_list;

		public List<NewOrderListBean> getResult_list() {
			return result_list;
		}

		public void setResult_list(List<NewOrderListBean> result_list) {
			this.result_list = result_list;
		}
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class NewOrderListBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private String appoint_addr;

		public String getAppoint_addr() {
			return appoint_addr;
		}

		public void setAppoint_addr(String appoint_addr) {
			this.appoint_addr = appoint_addr;
		}
	}
}
