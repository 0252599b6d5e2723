/*
 * Final step of password recovery. It receives the phone and verify code that RetrievePwdActivity
 * passes on after the code was accepted, and it shows the phone in the name field. It checks that
 * the new password and its repeat are filled in and match. It then sends the phone, the code and
 * the MD5.Md5 form of the password to the reset request. When the server answers with code 0, it
 * shows a success tip and closes.
 */
package com.norroren.android.activity.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.android.http.ProjectHttpRequestImpl;
import com.norroren.android.ProjectDataManage;
import com.norroren.android.R;
import com.norroren.android.activity.BaseActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norroren.android.utils.MD5;
import com.norroren.android.view.TipsToast;

import java.util.HashMap;
import java.util.Map;

/**
 * 重新设置密码
 */
public class ResetPwdActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mHeaderLeftImageview;
	private ImageView mHeaderRightImageView;
	private TextView mHeaderTitleTextView;
	private EditText et_reset_name;
	private EditText et_et_reset_pwd;
	private EditText et_reset_pwd_a;
	private Button mCofirmButton;
	/**
	 * Both default to "" when the extra is missing, and stay null if the intent has no extras at
	 * all.
	 */
	private String phone;
	private String verifycode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_pwd);
		init();
	}

	private void init() {
		// initView must come first because initData writes into et_reset_name.
		initView();
		initData();
	}

	private void initView() {
		mHeaderLeftImageview = (ImageView) findViewById(R.id.header_left_imageview);
		mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);
		mHeaderRightImageView = (ImageView) findViewById(R.id.header_right_imageview);
		mHeaderRightImageView.setVisibility(View.GONE);
		mHeaderTitleTextView = (TextView) findViewById(R.id.header_title_textview);
		mHeaderTitleTextView.setText("新密码设置");
		mHeaderLeftImageview.setOnClickListener(this);
		mCofirmButton = (Button) findViewById(R.id.btn_reset_confirm);
		mCofirmButton.setOnClickListener(this);

		et_reset_name = (EditText) findViewById(R.id.et_reset_name);
		et_et_reset_pwd = (EditText) findViewById(R.id.et_et_reset_pwd);
		et_reset_pwd_a = (EditText) findViewById(R.id.et_reset_pwd_a);
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			phone = bundle.getString("phone", "");
			verifycode = bundle.getString("verifycode", "");

			// The field only displays the phone; reset sends the phone field, not the field's
			// text, so editing it changes nothing.
			et_reset_name.setText(phone);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left_imageview:
			this.finish();
			break;
		case R.id.btn_reset_confirm:
			// Both entries are trimmed before being compared and hashed, so "abc " and "abc" count
			// as the same password.
			String pwd = et_et_reset_pwd.getText().toString().trim();
			if (TextUtils.isEmpty(pwd)) {
				TipsToast.showTips(this, R.drawable.tips_error, "新密码不能为空!");
				return;
			}
			String pwd_a = et_reset_pwd_a.getText().toString().trim();
			if (TextUtils.isEmpty(pwd_a)) {
				TipsToast.showTips(this, R.drawable.tips_error, "重复密码不能为空!");
				return;
			}
			// The checks run in order (empty new, empty repeat, mismatch), and the first one that
			// fails shows a tip and stops the submit.
			if (!pwd.equals(pwd_a)) {
				TipsToast.showTips(this, R.drawable.tips_error, "两次输入密码不相同，请确认!");
				return;
			}
			reset(pwd);
			break;
		default:
			break;
		}

	}

	private void reset(String pwd) {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("phone", phone);
		map.put("verifycode", verifycode);
		// Only the MD5.Md5 result goes into the map; the typed password is not sent.
		map.put("password", MD5.Md5(pwd));
		// requestInterface is not declared in this class, so it comes from BaseActivity.
		requestInterface = new ProjectHttpRequestImpl(this, true);
		requestInterface.requestResetPassWithDoneHandler(map,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						Map<?, ?> requestMap = ProjectDataManage.getInstance()
								.getRequestMap();
						int code = (Integer) requestMap.get("code");
						final String message = (String) requestMap
								.get("message");
						switch (code) {
						case 0:
							TipsToast.showTips(ResetPwdActivity.this,
									R.drawable.tips_success,
									"设置成功,请重新登录!");
							// The screen closes only on code 0; on any other code it stays open so
							// the user can retry.
							ResetPwdActivity.this.finish();

							break;
						default:
							TipsToast.showTips(ResetPwdActivity.this,
									R.drawable.tips_error, message);
							break;
						}
					}

				});
	}

}
