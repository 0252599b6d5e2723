/*
 * Signs a user in. login checks both fields, then sends the name and MD5-hashed password, and on
 * success it reads the parsed result from ProjectDataManage, not from the response text. A
 * successful login saves the credentials and session data to preferences. loadUserInfo then
 * fetches the profile, saves part of it, and opens the main screen as a fresh task. The two
 * requests run one after the other, each started from the previous success callback.
 */
package com.norroren.android.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.framework.android.http.ProjectHttpRequestImpl;
import com.norroren.android.ProjectDataManage;
import com.norroren.android.R;
import com.norroren.android.activity.BaseActivity;
import com.norroren.android.activity.MainTabActivity;
import com.norroren.android.bean.LoginUserBean;
import com.norroren.android.bean.UserInfo;
import com.norroren.android.bean.UserInfoBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norroren.android.utils.MD5;
import com.norroren.android.utils.Preferences;
import com.norroren.android.view.TipsToast;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_user_name;
	private EditText et_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		et_user_name = (EditText) findViewById(R.id.et_user_name);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		// Prefills the last saved name, or empty text the first time.
		et_user_name.setText(Preferences.getSharedPreferences(this, "loginName", ""));
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.tv_register).setOnClickListener(this);
		findViewById(R.id.tv_forget_pwd).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			login();
			break;
		case R.id.tv_register:
			startActivity(new Intent(this, BindTelActivity.class));
			break;
		case R.id.tv_forget_pwd:
			startActivity(new Intent(this, RetrievePwdActivity.class));
			break;
		default:
			break;
		}
	}

	private void login() {
		// The name is trimmed but the password is used as typed, so surrounding spaces count as
		// part of the password.
		final String name = et_user_name.getText().toString().trim();
		final String pwd = et_pwd.getText().toString();
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
			TipsToast.showTips(this, R.drawable.tips_error, "请输入用户名和密码");
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", name);
		map.put("password", MD5.Md5(pwd));
		requestInterface = new ProjectHttpRequestImpl(this, true);
		requestInterface.requestUserLoginWithDoneHandler(map, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				// The content argument is ignored; a non-zero code shows the server's message and
				// stops before anything is saved.
				LoginUserBean bean = ProjectDataManage.getInstance().getLoginUserBean();
				if (bean.getCode() != 0) {
					TipsToast.showTips(LoginActivity.this, R.drawable.tips_error, bean.getMessage());
					return;
				}
				Preferences.setEditor(LoginActivity.this, "loginName", name);
				// The hash is saved, not the plain password.
				Preferences.setEditor(LoginActivity.this, "loginPwd", MD5.Md5(pwd));
				// Login time in epoch milliseconds, stored together with the session lifetime.
				Preferences.setEditor(LoginActivity.this, "loginTime", System.currentTimeMillis());
				Preferences.setEditor(LoginActivity.this, "session_lifetime", bean.getSession_lifetime());
				Preferences.setEditor(LoginActivity.this, "user_info_id", bean.getUser_id());
				// Set before loadUserInfo runs, so it already holds the new user's id during that
				// request.
				mCurrentUserId = bean.getUser_id();
				loadUserInfo();
			}
		});
	}

	/**
	 * 登录后取用户资料，保存其他界面读取的信息，再进入主界面
	 */
	private void loadUserInfo() {
		requestInterface = new ProjectHttpRequestImpl(this, true);
		requestInterface.requestGetUserInfoWithDoneHandler(null, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				UserInfoBean infoBean = ProjectDataManage.getInstance().getUserInfoBean();
				// Profile details are saved only when the code is 0 and a detail exists, but the
				// main screen opens either way.
				if (infoBean.getCode() == 0 && infoBean.getDetail() != null) {
					UserInfo user = infoBean.getDetail();
					Preferences.setEditor(LoginActivity.this, "userInfoJson", content);
					Preferences.setEditor(LoginActivity.this, "login_user_phone", user.getPhone());
					// Stored as a boolean that is true only when verify_status is exactly "2".
					Preferences.setEditor(LoginActivity.this, "hasTenantAuth", "2".equals(user.getVerify_status()));
				}
				// 切换账号时也清掉上一个帐号的界面
				Intent intent = new Intent(LoginActivity.this, MainTabActivity.class);
				// The two flags work together: CLEAR_TASK only takes effect alongside NEW_TASK.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}
		});
	}
}
