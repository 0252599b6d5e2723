/*
 * Runs the first step of resetting the pay password by checking the user's phone number, SMS code
 * and last 8 ID digits against the server, then hands those three values to SetPayPwdActivity.
 * Asking for an SMS code goes through repeatSend, which posts message 0 to mHandler. That message
 * starts a 60-second ReduceTimeThread countdown, which locks the code button and clears
 * isRepeatSend until it ends. init registers an SMS broadcast receiver that is given mHandler, and
 * onDestroy unregisters it, so the two calls must stay paired.
 */
package com.norroren.android.activity.more;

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

import com.fasterxml.jackson.databind.ObjectMapper;
import com.framework.android.http.ProjectHttpRequestImpl;
import com.norroren.android.ProjectDataManage;
import com.norroren.android.R;
import com.norroren.android.activity.BaseActivity;
import com.norroren.android.bean.BaseBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norroren.android.receiver.SMSReceiver;
import com.norroren.android.utils.Logger;
import com.norroren.android.utils.Preferences;
import com.norroren.android.utils.Utils;
import com.norroren.android.view.TipsToast;

import java.util.HashMap;
import java.util.Map;

/**
 * 重置支取密码
 */
public class ResetPayPwdActivity extends BaseActivity implements View.OnClickListener {
	private ImageView mHeaderLeftImageview; //头部左边的图片按钮
	private ImageView mHeaderRightImageView; //头部右边的图片按钮
	private TextView mHeaderTitleTextView; //头部文字信息

	private EditText et_myphone,et_verify_mes,
			et_id_last8;//手机号、验证码、身份证号后8位
	private Button   btn_retrieve_code,btn_sure;
	/**短信验证码广播接收器*/
	private SMSReceiver mSmsReceiver;
	/**
	 * Gate for repeatSend. It starts true, every countdown tick sets it false and onFinish sets it
	 * true again, so repeat taps during the 60 seconds send nothing.
	 */
	private boolean isRepeatSend = true; //默认是否可以发送验证码
	/**
	 * Holds the countdown most recently created by mHandler for message 0; each such message
	 * replaces it with a new timer.
	 */
	private ReduceTimeThread reduceTimeTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_pay_pwd);
		init();
	}

	/**
	 * Binds the header and form views, pre-fills the phone field, then registers the SMS receiver
	 * last; onDestroy relies on that registration having happened.
	 */
	private void init() {
		mHeaderLeftImageview = (ImageView) findViewById(R.id.header_left_imageview);
		mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);
		mHeaderRightImageView = (ImageView) findViewById(R.id.header_right_imageview); 
		mHeaderRightImageView.setVisibility(View.GONE);
		mHeaderTitleTextView = (TextView) findViewById(R.id.header_title_textview);
		mHeaderTitleTextView.setText("重置支取密码");
		mHeaderLeftImageview.setOnClickListener(this);

		et_myphone=(EditText) findViewById(R.id.et_myphone);
		et_verify_mes=(EditText) findViewById(R.id.et_verify_mes);
		et_id_last8=(EditText) findViewById(R.id.et_id_last8);

		btn_retrieve_code=(Button) findViewById(R.id.btn_retrieve_code);
		btn_retrieve_code.setOnClickListener(this);
		btn_sure=(Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);

		// The phone saved under "login_user_phone" is only copied in when non-empty, so a missing
		// preference leaves the field as the layout defines it.
		String user_phone=Preferences.getSharedPreferences(getApplicationContext(), "login_user_phone", "");
		if(!TextUtils.isEmpty(user_phone)){
			et_myphone.setText(user_phone);
		}
		initReceiver(); //初始化广播接收器
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure: //确认
			setPwdData();
			break;
		case R.id.header_left_imageview:
			finish();
			break;
		case R.id.btn_retrieve_code: //短信验证码
			// The number is trimmed first, so input of only spaces counts as empty and shows the
			// error tip instead of sending.
			String phoneNum=et_myphone.getText().toString().trim();
			if(TextUtils.isEmpty(phoneNum)){
				TipsToast.showTips(this, R.drawable.tips_error, "手机号不能为空！");
			}else{
				repeatSend(phoneNum);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 校验身份信息，通过后进入设置支付密码
	 */
	private void setPwdData(){
		// All three inputs are trimmed and checked in order phone, code, ID digits; only the first
		// empty one is reported and nothing is sent.
		String m_phone=et_myphone.getText().toString().trim();
		String m_verify_code=et_verify_mes.getText().toString().trim(); //验证码
		String m_id_last8=et_id_last8.getText().toString().trim(); //身份证号后8位

		if(TextUtils.isEmpty(m_phone)){
			TipsToast.showTips(this, R.drawable.tips_error, "手机号不能为空！");
			return;
		}else if(TextUtils.isEmpty(m_verify_code)){
			TipsToast.showTips(this, R.drawable.tips_error, "短信验证码不能为空！");
			return;
		}else if(TextUtils.isEmpty(m_id_last8)){
			TipsToast.showTips(this, R.drawable.tips_error, "身份证号后8位不能为空！");
			return;
		}

		// A new request object is built for each submit and stored in the inherited
		// requestInterface field.
		requestInterface = new ProjectHttpRequestImpl(this,true);
		String url = "https://v1.payapp.example/payapp/User/check_identity_card";
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("phone", m_phone);
		map.put("verifycode", m_verify_code);
		map.put("idcard_last8digit", m_id_last8);

		requestInterface.requestHttp(url, map, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				// Only a parsed code of 0 moves on; any other code, or an empty body, leaves the
				// screen unchanged with no tip, while a body that fails to parse shows "验证失败！".
				if(!TextUtils.isEmpty(content)){
					try {
						BaseBean bean =new ObjectMapper().readValue(content, BaseBean.class);
						if(bean.getCode()==0){
							// The trimmed values go along as extras; a non-empty m_phone is what
							// makes SetPayPwdActivity choose reset mode. finish() removes this
							// screen so Back does not return to it.
							Intent intent=new Intent(ResetPayPwdActivity.this, SetPayPwdActivity.class);
							intent.putExtra("m_phone", m_phone);
							intent.putExtra("m_verify_code", m_verify_code);
							intent.putExtra("m_id_last8", m_id_last8);
							startActivity(intent);
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
						TipsToast.showTips(ResetPayPwdActivity.this, R.drawable.tips_error, "验证失败！");
					}
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				TipsToast.showTips(ResetPayPwdActivity.this, R.drawable.tips_error, "验证失败！");
			}
		}, false);
	}

	/**
	 * 重发验证码
	 * @param phoneNum 手机号
	 */
	private void repeatSend(String phoneNum) {
		Logger.d("repeatSend(String) in success! phoneNum:"+phoneNum);
		// While a countdown is running, isRepeatSend is false and the call does nothing.
		if (isRepeatSend){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("mobile", phoneNum);
			requestInterface = new ProjectHttpRequestImpl(this,true);
			requestInterface.requestSendVerifyCodeWithDoneHandler(map, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					// The outcome is read from the shared request map in ProjectDataManage, not
					// from content; the cast assumes "code" holds an Integer.
					Map<?, ?> requestMap = ProjectDataManage.getInstance().getRequestMap();
					int code=(Integer) requestMap.get("code");
					String s = (String) requestMap.get("message");
					if(code==0){ 
						TipsToast.showTips(ResetPayPwdActivity.this, R.drawable.tips_smile, "短信验证码发送成功,请注意接收!");
					}else{
						TipsToast.showTips(ResetPayPwdActivity.this, R.drawable.tips_error, "短信验证码发送失败!");
					}
				}
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					TipsToast.showTips(ResetPayPwdActivity.this, R.drawable.tips_error, "短信验证码发送失败,请重新发送!");
				}
			});
			// The countdown starts as soon as the request is sent, whatever the server later
			// answers.
			mHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * 初始化广播接收器
	 */
	private void initReceiver() {
		// The receiver gets mHandler so it can post to this screen's main-thread handler.
		mSmsReceiver = new SMSReceiver(mHandler);
		//设置接收广播的类型
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		// Integer.MAX_VALUE is the highest priority an IntentFilter can carry for ordered SMS
		// broadcasts.
		iFilter.setPriority(Integer.MAX_VALUE);
		//注册广播接收器，接收短信
		registerReceiver(mSmsReceiver, iFilter);
	}

	/**
	 * Built with the no-argument constructor while the activity is created on the main thread, so
	 * handleMessage runs there and may touch views directly.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Logger.d("handleMessage what:" + msg.what);
			switch (msg.what) {
			case 0:
				// 60 * 1000 = 60000 ms total with a tick every 1000 ms, giving about 60 button
				// updates.
				reduceTimeTask = new ReduceTimeThread(60 * 1000, 1000);
				reduceTimeTask.start();
				break;
			case 2: //短信内容
				String content = (String) msg.obj;
				String code = Utils.getSmsCodeFromMsg(content);
				TextUtils.isEmpty(code);
				break;
			}
		}
	};

	/**
	 * 重发验证码倒计时
	 */
	private class ReduceTimeThread extends CountDownTimer {
		/**
		 * A CountDownTimer, not a thread; its callbacks run on the thread that started it, here
		 * the main thread via mHandler.
		 */
		public ReduceTimeThread(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// The label uses integer division, so 45500 ms left shows "45秒等待"; the button stays
			// disabled for the whole countdown.
			isRepeatSend = false;
			btn_retrieve_code.setText((millisUntilFinished / 1000)+"秒等待");
			btn_retrieve_code.setEnabled(false);
		}
		@Override
		public void onFinish() {
			// Restores the button text and re-enables both the button and repeatSend.
			isRepeatSend = true;
			btn_retrieve_code.setText("获取验证码");
			btn_retrieve_code.setEnabled(true);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in initReceiver; leaving it out would leak the receiver
		// after the activity is gone.
		unregisterReceiver(mSmsReceiver);// 注销广播
	}
}
