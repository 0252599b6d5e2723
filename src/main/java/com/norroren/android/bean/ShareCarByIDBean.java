/*
 * Reply for one share looked up by id: a string code and a detail that reuses
 * ShareCarListBean.ShareCarBean, so list and single replies share one entry shape. Its code is a
 * String, unlike BaseBean's int.
 */
package com.norroren.android.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShareCarByIDBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;// 状态码
	private ShareCarListBean.ShareCarBean detail;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public ShareCarListBean.ShareCarBean getDetail() {
		return detail;
	}

	public void setDetail(ShareCarListBean.ShareCarBean detail) {
		this.detail = detail;
	}
}
