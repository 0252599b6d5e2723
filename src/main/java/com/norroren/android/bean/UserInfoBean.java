/*
 * Response bean that wraps a UserInfo under the key detail on top of BaseBean; Jackson skips
 * unknown JSON properties rather than failing.
 */
package com.norroren.android.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserInfoBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private UserInfo detail;

	public UserInfo getDetail() {
		return detail;
	}

	public void setDetail(UserInfo detail) {
		this.detail = detail;
	}
}
