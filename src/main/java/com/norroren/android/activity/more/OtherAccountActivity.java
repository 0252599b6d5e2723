package com.norroren.android.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.android.http.ProjectHttpRequestImpl;
import com.norroren.android.ProjectDataManage;
import com.norroren.android.R;
import com.norroren.android.activity.BaseActivity;
import com.norroren.android.activity.MainTabActivity;
import com.norroren.android.bean.LoginUserBean;
import com.norroren.android.bean.UserInfo;
import com.norroren.android.bean.UserInfoBean;
import com.norroren.android.http.AsyncHttpResponseHandler;
import com.norroren.android.utils.MD5;
import com.norroren.android.utils.Preferences;
import com.norroren.android.view.TipsToast;

import java.util.HashMap;
import java.util.Map;

/**
 * 切换账号：用另一个帐号登录，成功后重新进入主界面
 */
public class OtherAccountActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_user_name;
	private EditText et_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_account);
		ImageView headerLeft = (ImageView) findViewById(R.id.header_left_imageview);
		headerLeft.setOnClickListener(this);
		((TextView) findViewById(R.id.header_title_textview)).setText("切换账号");
		et_user_name = (EditText) findViewById(R.id.et_user_name);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		findViewById(R.id.btn_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left_imageview:
			finish();
			break;
		case R.id.btn_login:
			login();
			break;
		}
	}

	private void login() {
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
				LoginUserBean bean = ProjectDataManage.getInstance().getLoginUserBean();
				if (bean.getCode() != 0) {
					TipsToast.showTips(OtherAccountActivity.this, R.drawable.tips_error, bean.getMessage());
					return;
				}
				Preferences.setEditor(OtherAccountActivity.this, "loginName", name);
				Preferences.setEditor(OtherAccountActivity.this, "loginPwd", pwd);
				Preferences.setEditor(OtherAccountActivity.this, "loginTime", System.currentTimeMillis());
				Preferences.setEditor(OtherAccountActivity.this, "session_lifetime", bean.getSession_lifetime());
				Preferences.setEditor(OtherAccountActivity.this, "user_info_id", bean.getUser_id());
				mCurrentUserId = bean.getUser_id();
				loadUserInfo();
			}
		});
	}

	/**
	 * 取新帐号的资料（替换上一个帐号的），再清掉旧界面进入主界面
	 */
	private void loadUserInfo() {
		requestInterface = new ProjectHttpRequestImpl(this, true);
		requestInterface.requestGetUserInfoWithDoneHandler(null, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				UserInfoBean infoBean = ProjectDataManage.getInstance().getUserInfoBean();
				if (infoBean.getCode() == 0 && infoBean.getDetail() != null) {
					UserInfo user = infoBean.getDetail();
					Preferences.setEditor(OtherAccountActivity.this, "userInfoJson", content);
					Preferences.setEditor(OtherAccountActivity.this, "login_user_phone", user.getPhone());
					Preferences.setEditor(OtherAccountActivity.this, "hasTenantAuth", "2".equals(user.getVerify_status()));
				}
				Intent intent = new Intent(OtherAccountActivity.this, MainTabActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}
		});
	}

}
