/*
 * Runs a top-up screen that loads an RSA key from assets and asks the backend for a new order
 * number on creation, then lets the user start a payment or list bound cards through PayService.
 * Both buttons go through getPayRequest, which validates the fields, converts the amount to cents,
 * signs the order and a card query, and stores the order in the static FusionField.orderInfo
 * before building the request. The SDK returns to this activity by package and class name, and
 * onNewIntent reads the result, shows it, posts a UserMoneyEvent and closes the screen. Each
 * lifecycle callback closes any SDK dialog left open.
 */
package com.norroren.android.activity.transaction;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.framework.android.http.ProjectHttpRequestImpl;
import com.framework.android.http.ProjectHttpRequestInterface;
import com.norroren.android.ProjectDataManage;
import com.norroren.android.R;
import com.norroren.android.activity.HelperActivity;
import com.norroren.android.activity.more.SetPayPwdActivity;
import com.norroren.android.bean.CarInsertBean;
import com.norroren.android.bean.LoginUserBean;
import com.norroren.android.event.UserMoneyEvent;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norroren.android.utils.Preferences;
import com.norroren.android.view.TipsToast;
import com.qmoney.third.OrderInfo;
import com.qmoney.third.PayRequest;
import com.qmoney.tools.CommonUtils;
import com.qmoney.tools.FusionField;
import com.qmoney.tools.RSATool;
import com.qmoney.ui.OnRequestListener;
import com.qmoney.ui.PayService;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class QMoneyOrderActivity extends Activity implements OnClickListener {

	private TextView tv_orderNumber;
	private EditText editOrderAmount;
	private TextView tv_shop_name;
	private TextView tv_use_money;
	private EditText editUserId;
	private Button btnQueryBinded;
	private Button btnPay;

	private String cardType = "";
	private String bankId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen is fixed to portrait, so it is not rebuilt on rotation.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_q_money_order2);
		initHeader();
		// init must run before initData, because the order-number callback writes into
		// tv_orderNumber, which init binds.
		init();
		initData();
	}

	private void initHeader() {
		ImageView mHeaderLeftImageview = (ImageView) findViewById(R.id.header_left_imageview);
		mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);
		Button mHeaderRightButton = (Button) findViewById(R.id.header_right_button);
		mHeaderRightButton.setText("帮助");
		TextView mHeaderTitleTextView = (TextView) findViewById(R.id.header_title_textview);
		mHeaderTitleTextView.setText("充值");
		mHeaderLeftImageview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mHeaderRightButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(QMoneyOrderActivity.this,
						HelperActivity.class);
				intent.putExtra("str_title", "资金账户");
				intent.putExtra("str_mes", "cz.htm");
				startActivity(intent);
			}
		});
	}
	
	private void init() {
		String available_money = getIntent().getStringExtra("available_money");
		tv_orderNumber = (TextView) findViewById(R.id.tv_orderNumberId);
		editOrderAmount = (EditText) findViewById(R.id.editOrderAmountId);
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		tv_use_money = (TextView) findViewById(R.id.tv_use_money);
		editUserId = (EditText) findViewById(R.id.editUserId);
		btnQueryBinded = (Button) findViewById(R.id.btnBindedBankId);
		btnQueryBinded.setOnClickListener(this);
		btnPay = (Button) findViewById(R.id.btnPayId);
		btnPay.setOnClickListener(this);
		tv_shop_name.setText("示例出行");
		// The user id is prefilled from the saved login name; the default is empty, and checkInfo
		// then blocks any request until the user types one.
		editUserId.setText(Preferences.getSharedPreferences(this, "loginName", ""));
		tv_use_money.setText(available_money+" 元");
	}
	private void initData(){
		try {
			// The key must be loaded before getPayRequest calls RSATool.sign; if the asset cannot
			// be opened, the exception is only printed and the screen carries on.
			RSATool.init(getAssets().open("81231007512019590.pem"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		ProjectHttpRequestInterface httpRequest = new ProjectHttpRequestImpl(QMoneyOrderActivity.this,true);
		// The reply is parsed into CarInsertBean. Code 0 means its id is the order number; any
		// other code shows the server message and closes the screen. A parse error is only
		// printed.
		httpRequest.requestAccountGenerateorder(new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				ObjectMapper mapper = new ObjectMapper();
				try{
					CarInsertBean mesBean=mapper.readValue(content, CarInsertBean.class);
					if(mesBean!=null){
						if(mesBean.getCode()==0){
							String resultCode=mesBean.getId();
							tv_orderNumber.setText(resultCode);
						}else{
							tv_orderNumber.setText("暂无订单号");
							TipsToast.makeText_2(QMoneyOrderActivity.this, mesBean.getMessage(), Toast.LENGTH_LONG).show();
							finish();
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				// On failure the toast shows the response body text.
				Toast.makeText(QMoneyOrderActivity.this, content, Toast.LENGTH_SHORT).show();
				super.onFailure(error, content);
			}
		});
		
	}

	@Override
	protected void onStop() {
		// The same closeDialog call is made in onStop, onPause, onStart and onResume.
		CommonUtils.closeDialog();
		super.onStop();
	}

	@Override
	protected void onPause() {
		CommonUtils.closeDialog();
		super.onPause();
	}

	@Override
	protected void onStart() {
		CommonUtils.closeDialog();
		super.onStart();
	}

	@Override
	protected void onResume() {
		CommonUtils.closeDialog();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 已绑卡
		case R.id.btnBindedBankId:
			queryBinded();
			break;
		// 支付
		case R.id.btnPayId:
			pay();
			break;
		default:
			break;
		}
	}

	/**
	 * 已绑卡
	 * */
	private void queryBinded() {

		// getPayRequest returns null after showing an error dialog, so nothing reaches the SDK
		// when validation fails.
		PayRequest payRequest = getPayRequest();
		if (payRequest != null) {
			PayService.getBindedCardsList(payRequest);
		}
	}

	private void pay() {

		PayRequest payRequest = getPayRequest();
		if (payRequest != null) {
			PayService.pay(payRequest);
		}
	}

	
	/**
	 * 支持银行
	 * */
	private void querySupportBank() {
		PayRequest payRequest = getPayRequest();
		if (payRequest != null) {
			PayService.getAcceptBankList(payRequest, requestListener);
		}
	}

	/**
	 * Callback for getAcceptBankList. The array overload does nothing. The map overload logs each
	 * credit-card bank entry and closes the dialog only when both maps are null.
	 */
	OnRequestListener requestListener = new OnRequestListener() {
		@Override
		public void onFinish(String[] supportBankKey, String[] supportBankValue) {

		}

		@Override
		public void onFinish(HashMap<String, String> supportCreditBankMap,
				HashMap<String, String> supportDebitBankMap) {

			if (supportCreditBankMap != null) {
				Set<Map.Entry<String, String>> entrySet = supportCreditBankMap
						.entrySet();
				Iterator<Map.Entry<String, String>> it = entrySet.iterator();
				while (it.hasNext()) {
					Map.Entry<String, String> entry = it
							.next();
					System.out.println(" 键是 = " + entry.getKey() + " 值是 = "
							+ entry.getValue());
					Log.e("mark", " 键是 = " + entry.getKey() + " 值是 = "
							+ entry.getValue());
				}
			}
			if (supportCreditBankMap == null && supportDebitBankMap == null) {

				CommonUtils.closeDialog();
			}
		}

	};

	private PayRequest getPayRequest() {
		PayRequest payRequest = null;
		String msgId = checkInfo();
		// checkInfo returns the first failing message, or an empty string when every field is
		// filled.
		if (!TextUtils.isEmpty(msgId)) {
			new AlertDialog.Builder(this).setTitle("错误提示")
					.setMessage(msgId).setNegativeButton("确定", null).show();
		} else {
			// Merchant order time is 14 digits, year through second, in the device's local time.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
			String merchantOrderTime = formatter.format(new Date());

			// 金额以分为单位
			int iunitPrice;
			// The amount is typed in whole yuan and sent in fen (cents), so "50" becomes 5000.
			// Input such as "12.5" or "abc" fails to parse, and the amount becomes 0.
			try {
				iunitPrice = Integer.parseInt(editOrderAmount.getText()
						.toString()) * 100;
			} catch (Exception e) {
				e.printStackTrace();
				iunitPrice = 0;
			}
			OrderInfo orderInfo = new OrderInfo(); // 订单信息
			orderInfo.setOrderId(tv_orderNumber.getText().toString());//商家订单号
			orderInfo.setAmt(iunitPrice+"");//金额
			orderInfo.setMerchantName(tv_shop_name.getText().toString());
			orderInfo.setProductName("示例出行");
			orderInfo.setUnitPrice("0");
			orderInfo.setTotal("0");

			orderInfo.setMerchantOrderTime(merchantOrderTime);
			// The order signature source is built from orderInfo once every field above is set,
			// and the result is stored back on the same order.
			String orderSign = RSATool.sign(PayService.generateOrderSignSrc(orderInfo));//生成签名
			orderInfo.setOrderSign(orderSign);

			String userId = editUserId.getText().toString();
			String callbackPackageName = "com.norroren.android";
			String callbackClassName = "com.norroren.android.activity.transaction.QMoneyOrderActivity";

			// The card-query signature is built from an empty first argument, the merchant id and
			// the current user id. The same merchant id and user id are passed to PayRequest
			// below.
			String querySign = RSATool.sign(PayService
					.generateCardQuerySignSrc("", "YOUR_MERCHANT_ID",
							userId));
			orderInfo.setQuerySign(querySign);

			// The order is placed in a static field, so each call to getPayRequest replaces the
			// one before.
			FusionField.orderInfo = orderInfo;

			// The callback package and class name point back to this activity, which is how the
			// SDK result arrives in onNewIntent. btnPay is passed in as the view.
			payRequest = new PayRequest(this, QMoneyOrderActivity.class,
					btnPay, callbackPackageName, callbackClassName,
					"", "YOUR_MERCHANT_ID", userId,
					"", "", null,
					"", "https://mobile.99bill.com:443/payment", orderInfo);
		}
		return payRequest;
	}

	private String checkInfo() {
		String msgId = "";
		// Checks run in field order (order number, amount, merchant, user id), and only the first
		// empty one is reported.
		if (TextUtils.isEmpty(tv_orderNumber.getText().toString())) {
			msgId = "订单号不能为空！";
		} else if (TextUtils.isEmpty(editOrderAmount.getText().toString())) {
			msgId = "订单金额不能为空！";
		} else if (TextUtils.isEmpty(tv_shop_name.getText().toString())) {
			msgId = "商户不为空！";
		} else if (TextUtils.isEmpty(editUserId.getText().toString())) {
			msgId = "用户id不能为空！";
		}

		return msgId;
	}

	@Override
	protected void onNewIntent(Intent intent) {

		// orderId and payResult are the extras read from the SDK's returning intent. When either
		// is empty, the intent is only passed to super.
		String orderId = intent.getStringExtra("orderId");
		String payResult = intent.getStringExtra("payResult");

		if (!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(payResult)) {
			int payResultCode = Integer.parseInt(payResult);
			String payResultStr = "";
			// 0 means cancelled, 1 success and 2 failure. Any other code leaves the result text
			// empty but is still toasted and posted.
			switch (payResultCode) {
			case 0:
				payResultStr = "交易取消";
				break;
			case 1:
				payResultStr = "支付成功";
				// After a successful top-up, a user without a payment password is sent to
				// SetPayPwdActivity before this screen finishes.
				LoginUserBean lub = ProjectDataManage.getInstance().getLoginUserBean();
				if(!lub.isHas_pay_password()){
					Intent intent1 = new Intent(this, SetPayPwdActivity.class);
					startActivity(intent1);
				}
				finish();
				break;
			case 2:
				payResultStr = "支付失败";
				break;
			}

			String text = "订单号：" + orderId + "，支付结果：" + payResultStr;
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
			// The numeric code and its text are posted on the default EventBus for any subscriber
			// of UserMoneyEvent.
			EventBus.getDefault().post(new UserMoneyEvent(payResultCode, payResultStr));
			this.finish();
		}
		// super.onNewIntent runs for every intent, whether or not it carried a payment result.
		super.onNewIntent(intent);
	}
}
