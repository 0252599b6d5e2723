/*
 * Collects the profile fields (nickname, sex, email and address) and sends them to the update-info
 * request. It can also pick a portrait and upload it through the photo hooks of BaseActivity. The
 * phone and verify code arrive as intent extras. When the server answers with code 0, the phone is
 * saved under "login_user_phone", MainTabActivity is opened and this screen closes. Two text links
 * open the owner and tenant auth screens.
 */
package com.norroren.android.activity.login;

import android.content.Intent;
import android.os.Bundle;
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
import com.norroren.android.activity.authcar.CarAuthActivity;
import com.norroren.android.activity.authcar.TenantAuthActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norroren.android.utils.ImageUtil;
import com.norroren.android.utils.Preferences;
import com.norroren.android.view.TipsToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 完善用户信息
 */
public class RegisterActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView mHeaderLeftImageview;
	private ImageView mHeaderRightImageView;
	private TextView mHeaderTitleTextView;
	private EditText et_user_nick;
	private EditText et_user_sex;
	private EditText et_user_email;
	private EditText et_user_address;
	private Button sure_button;
	private TextView tv_owner_auth;
	private TextView tv_tenant_auth;

	private ImageView mTakeImageview;
	private ImageView mHeaderImageview;
	/**
	 * Filled from the "verifycode" and "phone" extras, and left null when the intent carries no
	 * extras; only mPhone is used later, as the value saved on success.
	 */
	private String mVcode;
	private String mPhone;
	/**
	 * Replaced with a new instance on every submit.
	 */
	private ProjectHttpRequestInterface request;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_my_personal_userinfo);
		init();
	}

	private void init() {
		// getExtras returns null when the activity was started without extras, so the reads are
		// guarded.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mVcode = bundle.getString("verifycode");
			mPhone = bundle.getString("phone");
		}
		initView();
	}

	private void initView() {

		mHeaderLeftImageview = (ImageView) findViewById(R.id.header_left_imageview);
		mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);
		mHeaderRightImageView = (ImageView) findViewById(R.id.header_right_imageview);
		mHeaderRightImageView.setVisibility(View.GONE);
		mHeaderTitleTextView = (TextView) findViewById(R.id.header_title_textview);
		mHeaderTitleTextView.setText("完善信息");
		mHeaderLeftImageview.setOnClickListener(this);

		mTakeImageview = (ImageView) findViewById(R.id.take_imageview);

		mHeaderImageview = (ImageView) findViewById(R.id.header_imageview);
		mTakeImageview.setOnClickListener(this);
		mHeaderImageview.setOnClickListener(this);

		et_user_nick = (EditText) findViewById(R.id.et_user_nick);
		et_user_sex = (EditText) findViewById(R.id.et_user_sex);
		et_user_email = (EditText) findViewById(R.id.et_user_email);
		et_user_address = (EditText) findViewById(R.id.et_user_address);
		sure_button = (Button) findViewById(R.id.sure_button);
		sure_button.setOnClickListener(this);
		tv_owner_auth = (TextView) findViewById(R.id.tv_owner_auth);
		tv_owner_auth.setOnClickListener(this);
		tv_tenant_auth = (TextView) findViewById(R.id.tv_tenant_auth);
		tv_tenant_auth.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left_imageview:
			this.finish();
			break;
		case R.id.take_imageview:
		// Both the camera icon and the portrait itself open the picture selection inherited from
		// BaseActivity.
		case R.id.header_imageview:
			handleSelectPicture();
			break;
		case R.id.sure_button:
			String user_nick = et_user_nick.getText().toString();
			// Only sex is trimmed, so " 男 " still matches while the other three fields are sent
			// exactly as typed, empty strings included.
			String user_sex = et_user_sex.getText().toString().trim();
			String user_email = et_user_email.getText().toString();
			String user_address = et_user_address.getText().toString();
			// Sex is sent as a code: "男" gives "1", "女" gives "2", and any other text, including
			// an empty field, gives "3".
			if (user_sex.equals("男")) {
				user_sex = "1";
			} else if ("女".equals(user_sex)) {
				user_sex = "2";
			} else {
				user_sex = "3";
			}
			// The address text is passed as the region argument, so it is sent under the "region"
			// key.
			UpdateInfo(user_address, user_sex, user_nick, user_email);
			break;
		case R.id.tv_owner_auth:
			Intent intent = new Intent(this, CarAuthActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_tenant_auth:
			Intent intent2 = new Intent(this, TenantAuthActivity.class);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	private void UpdateInfo(String region, String sex, String nickname,
			String email) {

		Map<String, String> map = new HashMap<String, String>();
		map.put("region", region);
		map.put("sex", sex);
		map.put("nickname", nickname);
		map.put("email", email);
		request = new ProjectHttpRequestImpl(this, true);
		request.requestUpdateInfoWithDoneHandler(map,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						// The raw content string is ignored; code and message are read from the
						// map shared through ProjectDataManage.
						Map<?, ?> requestMap = ProjectDataManage.getInstance()
								.getRequestMap();
						int code = (Integer) requestMap.get("code");
						final String message = (String) requestMap
								.get("message");
						// Code 0 is the only value treated as success; any other code shows the
						// server's message.
						switch (code) {
						case 0:
							// RetrievePwdActivity pre-fills its phone field from this same
							// preference key.
							Preferences.setEditor(RegisterActivity.this,
									"login_user_phone", mPhone);
							Intent intent = new Intent(RegisterActivity.this,
									MainTabActivity.class);
							startActivity(intent);
							// Finishing means Back from the main screen does not return to this
							// form.
							finish();
							break;
						default:
							TipsToast.showTips(RegisterActivity.this,
									R.drawable.tips_error, message);

							break;
						}
					}

				});

	}

	@Override
	protected void uploadNewPhoto() {
		super.uploadNewPhoto();
		// The base-class step runs first and fills protraitBitmap and protraitPath. The preview is
		// then drawn round, and the file is uploaded under "head_image" only if it exists on disk.
		mHeaderImageview.setImageBitmap(ImageUtil
				.toRoundBitmap(protraitBitmap));
		File dataFile = new File(protraitPath);
		if (dataFile.exists()) {
			uploadFile("head_image", dataFile);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only delegates to the base class; this screen adds no result handling of its own.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
