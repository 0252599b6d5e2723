/*
 * Lets the user change the login password. onCreate builds the views and pre-fills the account
 * field from the stored "loginName" preference. The confirm click checks the three password fields
 * in order and only then calls reset, which sends MD5 hashes of the old and new passwords. The
 * response is read from ProjectDataManage's shared request map rather than from the handler's
 * content string. On code 0 the new hash is saved under "loginPwd" and the screen closes.
 */
package com.norroren.android.activity.more;

import android.content.Intent;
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
import com.norroren.android.activity.login.RetrievePwdActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norroren.android.utils.MD5;
import com.norroren.android.utils.Preferences;
import com.norroren.android.view.TipsToast;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改登录密码 Activity类
 */
public class UpdateLoginPwdActivity extends BaseActivity implements View.OnClickListener {
	private ImageView mHeaderLeftImageview;
	private ImageView mHeaderRightImageView;
	private TextView  mHeaderTitleTextView;
	
	private Button mCofirmButton,btn_login_forgot_pwd;
	private EditText  et_reset_name,
	                  et_old_pwd,
	                  et_et_reset_pwd,
	                  et_reset_pwd_a;
	private String phone,verifycode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_update_login_pwd);
		init();
	}
	
	
	/**
	 * 初始化视图和数据
	 */
	private void init() {
		initView();
		initData();
	}
    
	
	/**
	 * 视图初始化
	 */
	private void initView(){
		mHeaderLeftImageview = (ImageView) this.findViewById(R.id.header_left_imageview);
		mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);
		mHeaderRightImageView = (ImageView) this.findViewById(R.id.header_right_imageview);
		mHeaderRightImageView.setVisibility(View.GONE);
		
		mHeaderTitleTextView = (TextView) this.findViewById(R.id.header_title_textview);
		mHeaderTitleTextView.setText("修改登录密码");
		
		mHeaderLeftImageview.setOnClickListener(this);
		
		
		mCofirmButton = (Button) this.findViewById(R.id.btn_reset_confirm);
		mCofirmButton.setOnClickListener(this);
		
		et_old_pwd = (EditText) this.findViewById(R.id.et_old_pwd);
        et_reset_name = (EditText) this.findViewById(R.id.et_reset_name);
		et_et_reset_pwd = (EditText) this.findViewById(R.id.et_et_reset_pwd);
		et_reset_pwd_a = (EditText) this.findViewById(R.id.et_reset_pwd_a);
		btn_login_forgot_pwd = (Button) this.findViewById(R.id.btn_login_forgot_pwd);
		btn_login_forgot_pwd.setOnClickListener(this);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		// The empty default means that with no stored name the field stays blank.
		String user_login = Preferences.getSharedPreferences(this, "loginName", "");
		if (!TextUtils.isEmpty(user_login)) {
			et_reset_name.setText(user_login);
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left_imageview:// 返回
			finish();
			 
			break;
		case R.id.btn_login_forgot_pwd://忘记密码
			Intent intent=new Intent(this,RetrievePwdActivity.class); 
      	    startActivity(intent);	
			break;
		case R.id.btn_reset_confirm:// 确认
			
			// Each field is trimmed, so input made only of spaces counts as empty and outer spaces
			// never reach the hash. Checks run in the order old, new, repeat, then equality, and
			// the first failure shows a toast and returns before any request. For example, new
			// "abc" with repeat "abd" passes the three empty checks and stops at the equality
			// check.
			String old_pwd = et_old_pwd.getText().toString().trim();
			if (TextUtils.isEmpty(old_pwd)) {
				TipsToast.showTips(this, R.drawable.tips_error, "旧密码不能为空!");
				return;
			}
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
			if (!pwd.equals(pwd_a)) {
				TipsToast.showTips(this, R.drawable.tips_error, "两次输入密码不相同，请确认!");
				return;
			}
			reset(old_pwd, pwd);
			break;
		}
	}
	
	/**
	 * 重置密码
	 */
	private void reset(final String old_pwd, final String pwd) {
		// Both passwords go into the map only as MD5.Md5 hashes, never as plain text.
		Map<String, String> map = new HashMap<String, String>();
		map.put("password_curr", MD5.Md5(old_pwd));
		map.put("password_new", MD5.Md5(pwd));
		// requestInterface is not declared here, so it is a field inherited from BaseActivity; a
		// new request object is made for each confirm.
		requestInterface = new ProjectHttpRequestImpl(this, true);
		requestInterface.requestUpdateInfoWithDoneHandler(map, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				// The content argument is ignored; code and message come from the singleton's
				// request map instead.
				Map<?, ?> requestMap = ProjectDataManage
						.getInstance().getRequestMap();
				int code = (Integer) requestMap.get("code");
				String message = (String) requestMap.get("message");
				if (code == 0) {
					// Saves the hash of the new password, the same value just sent as
					// password_new, so the stored login password matches the change.
					Preferences.setEditor(UpdateLoginPwdActivity.this, "loginPwd", MD5.Md5(pwd));
					TipsToast.showTips(UpdateLoginPwdActivity.this, R.drawable.tips_success, "设置成功!");
					UpdateLoginPwdActivity.this.finish();
				} else {
					// Any nonzero code shows the returned message and leaves the screen open so
					// the user can try again.
					TipsToast.showTips(UpdateLoginPwdActivity.this, R.drawable.tips_error, message);
				}
			}
		});
	}

}
