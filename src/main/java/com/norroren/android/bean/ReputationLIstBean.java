/*
 * Jackson target for a reputation list whose result_list entries each hold a message, a creation
 * time and points, all strings. It does not extend BaseBean, so it reads no code or message at the
 * top level.
 */
package com.norroren.android.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReputationLIstBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<ReputationBean> result_list;

	public List<ReputationBean> getResult_list() {
		return result_list;
	}

	public void setResult_list(List<ReputationBean> result_list) {
		this.result_list = result_list;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class ReputationBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private String msg;
		private String ctime;
		/**
		 * Points arrive as text and must be parsed before summing; as strings, "5" and "3" would
		 * join to "53".
		 */
		private String points;

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public String getCtime() {
			return ctime;
		}

		public void setCtime(String ctime) {
			this.ctime = ctime;
		}

		public String getPoints() {
			return points;
		}

		public void setPoints(String points) {
			this.points = points;
		}
	}
}
