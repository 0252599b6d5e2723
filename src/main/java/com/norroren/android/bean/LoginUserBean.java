/*
 * Login reply: BaseBean's envelope plus the user's int id, whether a pay password is set, and a
 * session lifetime as a long. TAdapter reads the user id from the instance held by
 * ProjectDataManage.
 */
package com.norroren.android.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginUserBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private int user_id;// 用户ID
	/**
	 * A missing key reads as false.
	 */
	private boolean has_pay_password;
	private long session_lifetime;// 会话有效时长（毫秒）

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public boolean isHas_pay_password() {
		return has_pay_password;
	}

	public void setHas_pay_password(boolean has_pay_password) {
		this.has_pay_password = has_pay_password;
	}

	public long getSession_lifetime() {
		return session_lifetime;
	}

	public void setSession_lifetime(long session_lifetime) {
		this.session_lifetime = session_lifetime;
	}
}
