/*
 * First step of password recovery. The user enters a phone, which is pre-filled from the
 * "login_user_phone" preference, requests an SMS code, and submits it for verification. On success
 * ResetPwdActivity opens with the phone and code. mHandler brings three paths onto one main-thread
 * handler: message 0 starts the 60-second resend countdown, 1 moves on to the reset screen, and 2
 * takes SMS text that SMSReceiver is given the handler to deliver. isRepeatSend and the countdown
 * together stop a new send until the wait ends. The SMS receiver is registered in init and
 * unregistered in onDestroy.
 */
package com.norroren.android.activity.login;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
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
import com.norroren.android.receiver.SMSReceiver;
import com.norroren.android.utils.Logger;
import com.norroren.android.utils.Preferences;
import com.norroren.android.utils.Utils;
import com.norroren.android.view.TipsToast;

import java.util.HashMap;
import java.util.Map;

/**
 * 寻找密码
 */
public class RetrievePwdActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mHeaderLeftImageview;
	private ImageView mHeaderRightImageView;
	private TextView mHeaderTitleTextView;
	private Button mNextButton;
	/**
	 * Set to false once a code is sent and while the countdown runs, so taps during the wait send
	 * no new code.
	 */
	private boolean isRepeatSend = true;
	/**
	 * Registered in initReceiver and unregistered in onDestroy; the two calls must stay paired, or
	 * the activity leaks the receiver or fails when unregistering.
	 */
	private SMSReceiver mSmsReceiver;

	private EditText et_retrieve_tel;
	private EditText et_retrieve_code;
	private Button btn_retrieve_code;
	/**
	 * Created each time a send is accepted and cancelled in onDestroy, so no tick touches the
	 * button after the screen is gone.
	 */
	private ReduceTimeThread reduceTimeTask;
	/**
	 * Holds the last code typed at submit time; the locals named code in the handlers shadow it.
	 */
	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrieve_pwd);
		init();
	}

	private void init() {
		initView();
		// The receiver is registered after initView because message 2 writes into
		// et_retrieve_code, which must already be bound.
		initReceiver();
	}

	private void initView() {
		mHeaderLeftImageview = (ImageView) findViewById(R.id.header_left_imageview);
		mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);
		mHeaderRightImageView = (ImageView) findViewById(R.id.header_right_imageview);
		mHeaderRightImageView.setVisibility(View.GONE);
		mHeaderTitleTextView = (TextView) findViewById(R.id.header_title_textview);
		mHeaderTitleTextView.setText("找回密码");

		mHeaderLeftImageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RetrievePwdActivity.this.finish();
			}
		});

		btn_retrieve_code = (Button) findViewById(R.id.btn_retrieve_code);
		btn_retrieve_code.setOnClickListener(this);
		et_retrieve_tel = (EditText) findViewById(R.id.et_retrieve_tel);
		et_retrieve_code = (EditText) findViewById(R.id.et_retrieve_code);
		mNextButton = (Button) findViewById(R.id.next_button);
		mNextButton.setOnClickListener(this);

		// The key matches the one RegisterActivity saves on success; the "" default leaves the
		// field empty on first use.
		String user_phone = Preferences.getSharedPreferences(this,
				"login_user_phone", "");
		et_retrieve_tel.setText(user_phone);

	}

	@Override
	public void onClick(View v) {

		String phoneNum = et_retrieve_tel.getText().toString();

		// The phone check comes before the switch, so both the next and send-code buttons do
		// nothing but show a tip while the phone is empty.
		if (TextUtils.isEmpty(phoneNum)) {
			TipsToast.showTips(this, R.drawable.tips_error, "tel is empty!!!");
			return;
		}
		switch (v.getId()) {
		case R.id.next_button:
			code = et_retrieve_code.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				TipsToast.showTips(this, R.drawable.tips_error, "验证码不能为空!");
				return;
			}
			checkVerifyCode(phoneNum, code);
			break;
		case R.id.btn_retrieve_code:
			repeatSend(phoneNum);
			break;
		}

	}

	private void checkVerifyCode(String phone, String verifycode) {

		Logger.d("checkVerifyCode(String,String) in success!");

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("phone", phone);
		map.put("verifycode", verifycode);
		requestInterface = new ProjectHttpRequestImpl(this, true);
		requestInterface.requestCheckVerifyCodeWithDoneHandler(map,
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
							// Success goes through mHandler as message 1. The bundle keys "phone"
							// and "verifycode" are the ones ResetPwdActivity reads.
							Message msg = new Message();
							msg.what = 1;
							Bundle data = new Bundle();
							data.putString("phone", phone);
							data.putString("verifycode", verifycode);
							msg.setData(data);
							mHandler.sendMessage(msg);
							break;
						default:
							TipsToast.showTips(RetrievePwdActivity.this, R.drawable.tips_error, message);
							break;
						}
					}

				});

	}

	/**
	 * The no-argument Handler binds to the looper of the creating thread, which for an activity
	 * field is the main thread, so every case may touch views.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Logger.d("handleMessage what:" + msg.what);
			switch (msg.what) {
			case 0:
				// 重新设置发送验证码间隔时间
				reduceTimeTask = new ReduceTimeThread(60 * 1000, 1000);
				reduceTimeTask.start();
				break;
			case 1:
				// 验证成功
				Intent intent = new Intent(RetrievePwdActivity.this,
						ResetPwdActivity.class);
				// The verified phone and code are forwarded unchanged as the next screen's extras.
				intent.putExtras(msg.getData());
				startActivity(intent);
				RetrievePwdActivity.this.finish();
				break;
			case 2:
				// 从收到的短信中提取验证码
				String code = Utils.getSmsCodeFromMsg((String) msg.obj);
				if (!TextUtils.isEmpty(code)) {
					et_retrieve_code.setText(code);
				}
				break;
			}
		}

	};

	/**
	 * 重新发送验证码
	 * 
	 * @param phoneNum
	 */
	private void repeatSend(String phoneNum) {

		Logger.d("repeatSend(String) in success! phoneNum:" + phoneNum);

		// The flag is cleared before the request goes out, so a second quick tap is ignored even
		// before the countdown's first tick.
		if (isRepeatSend) {
			isRepeatSend = false;
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("mobile", phoneNum);
			requestInterface = new ProjectHttpRequestImpl(this, true);
			requestInterface.requestSendVerifyCodeWithDoneHandler(map,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							Map<?, ?> requestMap = ProjectDataManage
									.getInstance().getRequestMap();
							int code = (Integer) requestMap.get("code");
							String s = (String) requestMap.get("message");

							switch (code) {
							case 0:
								TipsToast.showTips(RetrievePwdActivity.this,
										R.drawable.tips_smile,
										"短信验证码发送成功,请注意接收!");

								break;
							default:
								TipsToast.showTips(RetrievePwdActivity.this,
										R.drawable.tips_error, "短信验证码发送失败!");
								break;
							}

						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							TipsToast.showTips(RetrievePwdActivity.this,
									R.drawable.tips_error,
									"短信验证码发送失败,请重新发送!");
						}

					});
			// The countdown starts as soon as the request is issued, not after the reply, so a
			// failed send still waits out the 60 seconds before another attempt.
			mHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * 注册短信接收广播
	 */
	private void initReceiver() {
		mSmsReceiver = new SMSReceiver(mHandler);
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		// The highest int priority lets this filter be ordered ahead of receivers with lower
		// priority for the same broadcast.
		iFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(mSmsReceiver, iFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreate and cancels the countdown timer.
		unregisterReceiver(mSmsReceiver);
		// The timer exists only after the first accepted send, so it may still be null here.
		if (reduceTimeTask != null) {
			reduceTimeTask.cancel();
		}
	}

	private class ReduceTimeThread extends CountDownTimer {
		public ReduceTimeThread(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// 不可点击
			isRepeatSend = false;
			// Integer division truncates the remaining time: 42500 ms left shows 42.
			btn_retrieve_code
					.setText((millisUntilFinished / 1000) + "秒等待");
			btn_retrieve_code.setEnabled(false);

		}

		@Override
		public void onFinish() {
			// 可点击
			isRepeatSend = true;
			btn_retrieve_code.setText("获取验证码");
			btn_retrieve_code.setEnabled(true);
		}
	}

}
