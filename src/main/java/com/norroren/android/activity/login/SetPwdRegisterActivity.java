/*
 * Runs the last step of registration. It reads the phone number, verification code and a password
 * from the launching Intent's extras. When the user confirms a new password, it checks it locally,
 * hashes it with MD5 and sends it with the phone and code in a bind-phone request. On server code
 * 0 it opens RegisterActivity and closes; any other code shows the server's message. Tapping
 * either of two image views starts picture selection in the base class, and uploadNewPhoto then
 * uploads the chosen portrait file. Each response handler reads its result from the shared
 * ProjectDataManage request map, not from the response body string.
 */
package com.norroren.android.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.android.http.ProjectHttpRequestImpl;
import com.framework.android.http.ProjectHttpRequestInterface;
import com.norroren.android.ProjectDataManage;
import com.norroren.android.R;
import com.norroren.android.activity.BaseActivity;
import com.norroren.android.activity.MainTabActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norroren.android.utils.Logger;
import com.norroren.android.utils.MD5;
import com.norroren.android.utils.Preferences;
import com.norroren.android.view.TipsToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * @function: 输入新密码（注册）
 *
 */
public class SetPwdRegisterActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Taken from the "password" extra and sent unchanged as password_curr in next(), which does
	 * not hash it again.
	 */
	private String mOldPassword;
	
	private String mVcode;

	private String mPhone;

	private ProjectHttpRequestInterface request;

	private ImageView mHeaderLeftImageview;

	private ImageView mHeaderRightImageView;

	private TextView mHeaderTitleTextView;

	private View rootview;

	private ImageView mHeaderImageview;

	private ImageView mTakeImageview;

	private Button mNextButton;

	private EditText mTelEditText;

	private EditText mPwdEditText;

	private EditText mPwdAgainEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_register);

		init();

	}

	private void init() {
		// The launcher must supply extras under "password", "verifycode" and "phone", because the
		// bundle is dereferenced without a null check.
		Bundle bundle = getIntent().getExtras();
		mOldPassword = bundle.getString("password");
		mVcode = bundle.getString("verifycode");
		mPhone = bundle.getString("phone");
		initView();
	}

	private void initView() {
		mHeaderLeftImageview = (ImageView) findViewById(R.id.header_left_imageview);
		mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);

		mHeaderRightImageView = (ImageView) findViewById(R.id.header_right_imageview);
		mHeaderRightImageView.setVisibility(View.GONE);

		mHeaderTitleTextView = (TextView) findViewById(R.id.header_title_textview);
		mHeaderTitleTextView.setText("设置密码");

		mHeaderLeftImageview.setOnClickListener(this);

		rootview = findViewById(R.id.rootview);

		mTakeImageview = (ImageView) findViewById(R.id.take_imageview);
		mHeaderImageview = (ImageView) findViewById(R.id.header_imageview);

		mTakeImageview.setOnClickListener(this);
		mHeaderImageview.setOnClickListener(this);

		mNextButton = (Button) findViewById(R.id.next_button);
		mNextButton.setOnClickListener(this);

		mTelEditText = (EditText) findViewById(R.id.tel_textview);
		mPwdEditText = (EditText) findViewById(R.id.pwd_textview);
		mPwdAgainEditText = (EditText) findViewById(R.id.pwd_again_textview);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_button:
			String newName = mTelEditText.getText().toString();
			String newPwd = mPwdEditText.getText().toString();
			String newPwdAgain = mPwdAgainEditText.getText().toString();

			// Checks run in a fixed order and only the first failure is shown: "abc12" against
			// "abc123" reports the mismatch, while "abc" twice passes the first two checks and
			// fails the length check because 3 < 6.
			if (TextUtils.isEmpty(newPwd)) {
				TipsToast.showTips(SetPwdRegisterActivity.this,
						R.drawable.tips_error, "密码不能为空!");
			} else if (!newPwd.equals(newPwdAgain)) {
				TipsToast.showTips(SetPwdRegisterActivity.this,
						R.drawable.tips_error, "两次密码输入不一致!");
			} else if (newPwd.length() < 6) {
				TipsToast.showTips(SetPwdRegisterActivity.this,
						R.drawable.tips_error, "密码不能小于6位!");
			} else {
				// The phone and code come from the Intent extras, not from the tel field, and the
				// password is hashed here, so bindphone receives an MD5 string.
				bindphone(mPhone,mVcode,MD5.Md5(newPwd));
			}

			break;
		// Both image views share one handler; handleSelectPicture is inherited, and its result
		// later reaches uploadNewPhoto.
		case R.id.header_imageview:
		case R.id.take_imageview:
			handleSelectPicture();
			break;
		case R.id.header_left_imageview:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Sends a profile update with the name, the MD5 of the plain password and the stored current
	 * password. On code 0 it saves mPhone under "login_user_phone", opens MainTabActivity and
	 * finishes; otherwise it shows the server message.
	 */
	private void next(final String name, final String password) {
		Logger.d("next(String,String) in success:name:" + name);
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", name);
		map.put("password_new", MD5.Md5(password));
		map.put("password_curr", mOldPassword);

		request = new ProjectHttpRequestImpl(SetPwdRegisterActivity.this, true);
		request.requestUpdateInfoWithDoneHandler(map,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						// The handler ignores content and reads the result the request layer
						// placed in the shared singleton map; the casts assume "code" holds an
						// Integer and "message" a String.
						Map<?, ?> requestMap = ProjectDataManage.getInstance()
								.getRequestMap();
						int code = (Integer) requestMap.get("code");
						String message = (String) requestMap.get("message");
						if (code == 0) {
							Preferences.setEditor(SetPwdRegisterActivity.this,
									"login_user_phone", mPhone);
							Intent intent = new Intent(
									SetPwdRegisterActivity.this,
									MainTabActivity.class);
							startActivity(intent);
							SetPwdRegisterActivity.this.finish();
						} else {
							TipsToast.showTips(SetPwdRegisterActivity.this,
									R.drawable.tips_error, message);
						}
					}
				});

	}
	
	/**
	 * The password argument must already be hashed. The map is typed String to Object so
	 * auto_login can be stored as the integer 1 next to the string values.
	 */
	private void bindphone(String phone,String verifycode, String password) {
		Logger.d("bindphone(String,String,String) in success!");
		Map<String, Object> map = new HashMap<String, Object>();
		
		map.put("phone",phone);
		map.put("verifycode",verifycode);
		map.put("password",password);
		map.put("auto_login",1);
		
		// Unlike the other requests, this one goes through the requestInterface field and not the
		// local request field.
		requestInterface = new ProjectHttpRequestImpl(SetPwdRegisterActivity.this, true);
		requestInterface.requestBindPhoneWithDoneHandler(map,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						Map<?, ?> requestMap = ProjectDataManage.getInstance()
								.getRequestMap();
						int code = (Integer) requestMap.get("code");
						String message = (String) requestMap.get("message");
						if (code == 0) {
							Intent intent = new Intent(SetPwdRegisterActivity.this, RegisterActivity.class);
							startActivity(intent);
							SetPwdRegisterActivity.this.finish();
						}else{
							
							TipsToast.showTips(SetPwdRegisterActivity.this,
									R.drawable.tips_error, message);
						}
					}
				});

	}
	
	/**
	 * Sends the name with the request flag set to false, where the other two requests pass true.
	 * On code 0 it chains into next(tel, pwd) with the raw password, which next() hashes itself.
	 */
	private void checkname(final String tel, final String pwd) {
		Logger.d("checkname(String,String) in success!");
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", tel);

		request = new ProjectHttpRequestImpl(SetPwdRegisterActivity.this, false);
		request.requestCheckNameWithDoneHandler(
				"https://v1.service.example/app/User/checkname",
				map, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						Map<?, ?> requestMap = ProjectDataManage.getInstance()
								.getRequestMap();
						int code = (Integer) requestMap.get("code");
						String message = (String) requestMap.get("message");
						if (code == 0) {
							next(tel, pwd);
						} else {
							TipsToast.showTips(SetPwdRegisterActivity.this,
									R.drawable.tips_error, message);
						}
					}
				});

	}

	@Override
	protected void uploadNewPhoto() {
		super.uploadNewPhoto();
		Logger.i("info", "+++++++uploadNewPhoto=");

		// protraitPath comes from the base class; the upload under form field "head_image" happens
		// only if that file exists, so a missing file is skipped without a message.
		File f = new File(protraitPath);
		if (f.exists()) {
			// 上传
			uploadFile("head_image", f);
		}
	}

}
