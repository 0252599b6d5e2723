/*
 * Lets the user move part of their balance out, either to a bank card or as a recharge refund.
 * init shows the login name from Preferences and the available amount passed in the
 * "available_money" extra. Both actions read the entered amount through StringToInt and require a
 * whole number of at least 100. A card withdrawal then passes the amount and a 1% fee to
 * UserWithdrawalCardActivity, while a refund is posted to the server by account_refund. A
 * successful refund shows a confirmation dialog whose button closes the screen, and posts a
 * UserMoneyEvent over EventBus.
 */
package com.norroren.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.framework.android.http.ProjectHttpRequestImpl;
import com.framework.android.http.ProjectHttpRequestInterface;
import com.norroren.android.R;
import com.norroren.android.bean.BaseBean;
import com.norroren.android.event.UserMoneyEvent;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norroren.android.utils.Preferences;
import com.norroren.android.view.TipsToast;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的余额-提现页面
 */
public class UserWithdrawalActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView mHeaderLeftImageview;

	private Button mHeaderRightButton;

	private TextView mHeaderTitleTextView;

	private TextView tv_user_name; // 用户名称

	private TextView tv_user_price; // 用户可提现金额

	private EditText et_use_price; // 用户输入的金额

	/**
	 * Kept as the string received from the intent and only displayed, never parsed.
	 */
	private String available_money; // 用户可提现金额

	private TextView tv_withdrawal; // 提现到银行卡

	private TextView tv_no_withdrawal; // 申请充值退款

	private ProjectHttpRequestInterface request;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawal_info);
		initHeard();
		init();

		initData();
	}

	/**
	 * 初始化头部控件
	 */
	private void initHeard() {
		mHeaderLeftImageview = (ImageView) findViewById(R.id.header_left_imageview);
		mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);
		mHeaderLeftImageview.setOnClickListener(this);
		mHeaderRightButton = (Button) findViewById(R.id.header_right_button);
		mHeaderRightButton.setText("帮助");
		mHeaderTitleTextView = (TextView) findViewById(R.id.header_title_textview);
		mHeaderTitleTextView.setText("提现");
		// 帮助界面
		mHeaderRightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the help screen with a title and the name of the page to show.
				Intent intent = new Intent(UserWithdrawalActivity.this,
						HelperActivity.class);
				intent.putExtra("str_title", "提现帮助");
				intent.putExtra("str_mes", "tq.htm");
				startActivity(intent);
			}
		});
	}

	/**
	 * 初始化组件
	 */
	private void init() {
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_user_price = (TextView) findViewById(R.id.tv_user_price);
		tv_withdrawal = (TextView) findViewById(R.id.tv_withdrawal);
		tv_no_withdrawal = (TextView) findViewById(R.id.tv_no_withdrawal);
		et_use_price = (EditText) findViewById(R.id.et_use_price);
		tv_withdrawal.setOnClickListener(this);
		tv_no_withdrawal.setOnClickListener(this);
		String userName = Preferences.getSharedPreferences(this, "loginName",
				"");
		if (getIntent() != null)
			available_money = getIntent().getStringExtra("available_money");
		else
			available_money = "";

		tv_user_name.setText(String.format(
				getString(R.string.norroren_user_name), userName));
		tv_user_price.setText(String.format(
				getString(R.string.norroren_user_price), available_money));
	}

	private void initData() {

	}

	/**
	 * 监听响应
	 */
	@Override
	public void onClick(View v) {
		// Both action branches validate the same way. Input "abc" or "0" becomes 0 and gets the
		// invalid-amount tip, "99" gets the minimum-100 tip, and "150" passes.
		int amount;
		switch (v.getId()) {
		case R.id.header_left_imageview:
			finish();
			break;
		case R.id.tv_withdrawal:
			// 提现到银行卡
			amount = StringToInt(et_use_price.getText().toString()
					.trim());
			if (amount <= 0) {
				TipsToast.showTips(UserWithdrawalActivity.this, 0, "请输入正确的金额！");
				return;
			}
			if (amount < 100) {
				TipsToast.showTips(UserWithdrawalActivity.this, 0, "提取金额不能小于100元！");
				return;
			}
			Intent intent = new Intent();
			// The fee is 1% as a double, so 150 gives 1.5; use_price stays an int.
			intent.putExtra("use_poundage", (0.01 * amount));
			intent.putExtra("use_price", amount);
			intent.setClass(UserWithdrawalActivity.this,
					UserWithdrawalCardActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_no_withdrawal:
			// 申请充值退款
			amount = StringToInt(et_use_price.getText().toString()
					.trim());
			if (amount <= 0) {
				TipsToast.showTips(UserWithdrawalActivity.this, 0, "请输入正确的金额！");
				return;
			}
			if (amount < 100) {
				TipsToast.showTips(UserWithdrawalActivity.this, 0, "提取金额不能小于100元！");
				return;
			}
			// A refund goes straight to the server, with no confirmation step before the request.
			account_refund(amount);
			break;
		}

	}

	/**
	 * 将String转换为int，为空时返回0
	 */
	private int StringToInt(String text) {
		// Null, empty or non-integer input (such as a number too large for an int) gives 0;
		// whitespace is trimmed by the callers first.
		if (!TextUtils.isEmpty(text)) {
			try {
				return Integer.parseInt(text);
			} catch (NumberFormatException e) {
				return 0;
			}
		} else {
			return 0;
		}
	}

	/**
	 * 申请充值退款
	 * 
	 * @param amount 退款金额
	 */
	private void account_refund(int amount) {
		// A new request object is created on each call; the amount is sent as an Integer under
		// "amount".
		requestInterface = new ProjectHttpRequestImpl(this, true);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("amount", amount);
		String account_refund = "https://v1.carshare.example/api/Account/refund";
		requestInterface.requestAccountCash(account_refund, map,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						// Unlike the other screens, this callback parses content itself with
						// Jackson into a BaseBean.
						ObjectMapper mapper = new ObjectMapper();
						Log.i("info", "====申请退款=" + content);
						BaseBean bean;
						try {
							bean = mapper.readValue(content, BaseBean.class);
							// Code 0 means the request was accepted; any other code shows the
							// server's message as a tip.
							if (bean.getCode() == 0) {
								// 申请成功
								showRefundSentDialog();
								// The event is posted after the dialog is shown, so the screen is
								// still open while subscribers handle it.
								EventBus.getDefault().post(
										new UserMoneyEvent(
												1000002,
												"申请充值退款"));
							} else {
								TipsToast.showTips(
										UserWithdrawalActivity.this, 0,
										bean.getMessage());
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// Network failures are likewise only logged.
						error.printStackTrace();
					}
				});
	}

	/**
	 * 退款申请成功后弹出dialog确认
	 */
	private void showRefundSentDialog() {
		AlertDialog.Builder build = new AlertDialog.Builder(
				UserWithdrawalActivity.this);
		build.setMessage("您的充值退款请求已发送示例平台24小时内将对您的申请进行处理请您耐心等待");
		build.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Dismissing the dialog also closes the withdrawal screen.
				finish();
			}
		});
		build.show();
	}
}
