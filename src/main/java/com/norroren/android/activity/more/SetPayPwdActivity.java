/*
 * Sets the pay password in one of two modes, chosen by whether the launching intent carries a
 * non-empty "m_phone". Reset mode is reached from ResetPayPwdActivity. It sends the phone, SMS
 * code, ID digits and the hashed new password to a reset endpoint. Set mode sends only the hashed
 * new password with an empty current one. In both modes a response code of 0 marks the logged-in
 * user as having a pay password, saves "is_set_pay_pwd" as true, shows a tip and closes the
 * screen.
 */
package com.norroren.android.activity.more;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.framework.android.http.ProjectHttpRequestImpl;
import com.norroren.android.ProjectDataManage;
import com.norroren.android.R;
import com.norroren.android.activity.BaseActivity;
import com.norroren.android.bean.BaseBean;
import com.norroren.android.bean.LoginUserBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norroren.android.utils.MD5;
import com.norroren.android.utils.Preferences;
import com.norroren.android.view.TipsToast;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置/重置支付密码
 */
public class SetPayPwdActivity extends BaseActivity implements View.OnClickListener {
	private ImageView mHeaderLeftImageview; //头部左边的图片按钮
	private ImageView mHeaderRightImageView; //头部右边的图片按钮
	private TextView mHeaderTitleTextView; //头部文字信息
	private Button btn_sure;
	/**
	 * The new password and its repeat; both are trimmed before they are compared.
	 */
	private EditText mPwdEditText,
	mPwdAgainEditText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_pay_pwd);
		init();
	}

	private void init() {
		// getStringExtra returns null for an absent key, so opening this screen without extras
		// makes m_phone null. TextUtils.isEmpty treats that as empty, which selects set mode.
		if(getIntent() != null) {
			m_phone=getIntent().getStringExtra("m_phone");
			m_verify_code=getIntent().getStringExtra("m_verify_code");
			m_id_last8=getIntent().getStringExtra("m_id_last8");
		}
		mHeaderLeftImageview = (ImageView) findViewById(R.id.header_left_imageview);
		mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);
		mHeaderRightImageView = (ImageView) findViewById(R.id.header_right_imageview); 
		mHeaderRightImageView.setVisibility(View.GONE);
		mHeaderTitleTextView = (TextView) findViewById(R.id.header_title_textview);
		// The title follows the same m_phone test that onClick uses, so the label always matches
		// the request that will be sent.
		if(!TextUtils.isEmpty(m_phone)){
			mHeaderTitleTextView.setText("重置支付密码");
		}else{
			mHeaderTitleTextView.setText("设置支付密码");
		}
		mHeaderLeftImageview.setOnClickListener(this);
		mPwdEditText=(EditText) findViewById(R.id.et_pwd);
		mPwdAgainEditText=(EditText) findViewById(R.id.et_pwd_again);

		btn_sure=(Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure: //确认
			// A non-empty m_phone sends the reset request with identity data; otherwise a plain
			// set request is sent.
			if(!TextUtils.isEmpty(m_phone)){
				resetPwdData();
			}else{
				setPwdData();
			}
			break;
		case R.id.header_left_imageview:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * These default to "" but are overwritten in init with whatever the extras hold, including
	 * null.
	 */
	String m_phone="",
			m_verify_code="", //验证码
			m_id_last8="";//身份证号后8位
	/**
	 * 重置支付密码
	 */
	private void resetPwdData(){
		// Checks run in order: first field empty, second empty, length under 6, mismatch. For
		// example "12345" twice fails on length here, though set mode would accept it.
		String pwd1=mPwdEditText.getText().toString().trim();
		String pwd2=mPwdAgainEditText.getText().toString().trim();
		if (TextUtils.isEmpty(pwd1)) {
			TipsToast.showTips(this, R.drawable.tips_error, "请输入新支付密码");
			return;
		} else if (TextUtils.isEmpty(pwd2)) {
			TipsToast.showTips(this, R.drawable.tips_error, "请再次输入新支付密码");
			return;
		}else if (pwd1.length() < 6) {
			TipsToast.showTips(this, R.drawable.tips_error, "密码必须大于等于6位");
			return;
		}else if (!pwd1.equals(pwd2)) {
			TipsToast.showTips(this, R.drawable.tips_error, "2次输入的密码不同！");
			return;
		}

		requestInterface = new ProjectHttpRequestImpl(this,true);
		String url = "https://v1.payapp.example/payapp/User/resetpass_pay";
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("verifycode", m_verify_code);
		map.put("phone", m_phone);
		map.put("idcard_last8digit", m_id_last8);
		// Only the MD5 of the password is put in the map; the plain text is never sent.
		map.put("password_pay", MD5.Md5(pwd1));

		requestInterface.requestHttp(url, map, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				// An empty body shows the failure tip. A non-zero code closes nothing and shows
				// nothing. A parse error shows the failure tip.
				if(!TextUtils.isEmpty(content)){
					try {
						BaseBean bean =new ObjectMapper().readValue(content, BaseBean.class);
						if(bean.getCode()==0){
							// Updates the shared LoginUserBean and the stored flag, so other
							// screens see that a pay password now exists without refetching.
							LoginUserBean logUserBean=ProjectDataManage.getInstance().getLoginUserBean();
							logUserBean.setHas_pay_password(true);
							ProjectDataManage.getInstance().setLoginUserBean(logUserBean);
							Preferences.setEditor(getApplicationContext(), "is_set_pay_pwd", true);
							TipsToast.showTips(SetPayPwdActivity.this, R.drawable.tips_success, "新支付密码设置成功");
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
						TipsToast.showTips(SetPayPwdActivity.this, R.drawable.tips_error, "新支付密码设置失败");
					}
				}else{
					TipsToast.showTips(SetPayPwdActivity.this, R.drawable.tips_error, "新支付密码设置失败");
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				TipsToast.showTips(SetPayPwdActivity.this, R.drawable.tips_error, "新支付密码设置失败");
			}
		}, false);
	}

	/**
	 * 设置支付密码
	 */
	private void setPwdData(){
		// Same checks as reset mode but with no minimum length, so any non-empty matching pair is
		// sent.
		String pwd1=mPwdEditText.getText().toString().trim();
		String pwd2=mPwdAgainEditText.getText().toString().trim();
		if (TextUtils.isEmpty(pwd1)) {
			TipsToast.showTips(this, R.drawable.tips_error, "请输入新支付密码");
			return;
		} else if (TextUtils.isEmpty(pwd2)) {
			TipsToast.showTips(this, R.drawable.tips_error, "请再次输入新支付密码");
			return;
		}else if (!pwd1.equals(pwd2)) {
			TipsToast.showTips(this, R.drawable.tips_error, "2次输入的密码不同！");
			return;
		}

		requestInterface = new ProjectHttpRequestImpl(this,true);
		String url = "https://v1.carshare.example/api/User/update_password_pay";
		Map<String,Object> map = new HashMap<String, Object>();
		// The current password is sent as an empty string, the value this request uses when no pay
		// password exists yet.
		map.put("password_pay_curr", "");
		map.put("password_pay_new", MD5.Md5(pwd1));

		requestInterface.requestHttp(url, map, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				if(!TextUtils.isEmpty(content)){
					try {
						BaseBean bean =new ObjectMapper().readValue(content, BaseBean.class);
						// Same success handling as reset mode: update the user bean, save the
						// preference, show the tip, close.
						if(bean.getCode()==0){
							LoginUserBean logUserBean=ProjectDataManage.getInstance().getLoginUserBean();
							logUserBean.setHas_pay_password(true);
							ProjectDataManage.getInstance().setLoginUserBean(logUserBean);
							Preferences.setEditor(getApplicationContext(), "is_set_pay_pwd", true);
							TipsToast.showTips(SetPayPwdActivity.this, R.drawable.tips_success, "新支付密码设置成功");
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
						TipsToast.showTips(SetPayPwdActivity.this, R.drawable.tips_error, "新支付密码设置失败");
					}
				}else{
					TipsToast.showTips(SetPayPwdActivity.this, R.drawable.tips_error, "新支付密码设置失败");
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				TipsToast.showTips(SetPayPwdActivity.this, R.drawable.tips_error, "新支付密码设置失败");
			}
		}, false);
	}
}
