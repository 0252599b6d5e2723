/*
 * Jackson target for a list reply with an int status and a list of content entries, each carrying
 * only a carshare_id string. All other JSON keys are ignored on both levels. It does not extend
 * BaseBean, so it reads no code or message.
 */
package com.norroren.android.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BaiduCarShareListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * An int, so a reply missing status also reads as 0.
	 */
	private int status;// 0 为成功
	private List<ContentBean> contents;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<ContentBean> getContents() {
		return contents;
	}

	public void setContents(List<ContentBean> contents) {
		this.contents = contents;
	}

	/**
	 * 附近的一条共享，carshare_id 为 lbs云数据中的共享ID列
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class ContentBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private String carshare_id;

		public String getCarshare_id() {
			return carshare_id;
		}

		public void setCarshare_id(String carshare_id) {
			this.carshare_id = carshare_id;
		}
	}
}
