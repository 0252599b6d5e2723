/*
 * Loads one order's bill, shows it for payment, and then either pays it with a password or sends a
 * request to change it. onCreate builds the header and then init, which reads orderId, finds the
 * views and calls the inherited getOrderDetail(int). The result comes back through
 * getOrderDetail(OrderDetailBean), which stores the bean and posts message 0 to mHandler. The
 * handler runs initViewData, which fills in the amounts, keeps detail and asks for car info, and
 * getCarinfo then fills in the car fields. payOrder reads detail, so payment depends on that chain
 * having finished.
 */
package com.norroren.android.activity.transaction;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.framework.android.http.ProjectHttpRequestImpl;
import com.norroren.android.R;
import com.norroren.android.activity.HelperActivity;
import com.norroren.android.activity.more.ResetPayPwdActivity;
import com.norroren.android.activity.msg.ChatActivity;
import com.norroren.android.bean.BaseBean;
import com.norroren.android.bean.CarInfoBean;
import com.norroren.android.bean.OrderDetail;
import com.norroren.android.bean.OrderDetailBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norroren.android.utils.Logger;
import com.norroren.android.utils.MD5;
import com.norroren.android.utils.StringUtils;
import com.norroren.android.utils.Utils;
import com.norroren.android.view.TipsToast;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * 账单详情
 */
public class PayOrderActivity extends TransactionActivity {
	private ImageView header_imageview;
	private TextView user_nickname_textview;
	private ImageView carpic_imageview;
	private TextView carmodel_textview;
	private TextView cardisplace_textview;
	private TextView carnum_textview;
	private TextView tv_pay_1;
	private TextView tv_pay_2;
	private TextView tv_pay_3;
	private TextView tv_pay_4;
	private TextView tv_pay_5;
	private TextView tv_pay_6;
	private Button submit_button;
	private Button btn_update;
	private TextView tv_pfj_zd;
	private int orderId;
	private ImageView mHeaderLeftImageview;
	private ImageView mHeaderRightImage;
	private TextView mHeaderTitleTextView;
	/**
	 * Message 0 is the only code handled, and getOrderDetail(OrderDetailBean) is what sends it, so
	 * the views are filled from the handler's queue and not inside the callback itself.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				initViewData();
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Taken from the "mes_id" extra and passed to upMesProcessed once a payment or change request
	 * succeeds.
	 */
	private String mes_id;
	/**账单详情*/
	OrderDetailBean orderDetailBean;
	/**
	 * Set only in initViewData; payOrder reads its bill time from here.
	 */
	OrderDetail detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_order);
		initHeader();
		init();
	}

	private void initHeader() {
		mHeaderLeftImageview = (ImageView) findViewById(R.id.header_left_imageview);
		mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);
		mHeaderRightImage = (ImageView) findViewById(R.id.header_right_imageview);
		mHeaderRightImage.setImageResource(R.drawable.liao_bg);
		mHeaderTitleTextView = (TextView) findViewById(R.id.header_title_textview);
		mHeaderTitleTextView.setText("账单支付");
		mHeaderLeftImageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mHeaderRightImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jump();
			}
		});
	}
	
	/**
	 * Does nothing until the order detail has arrived. The owner id goes through Integer.parseInt,
	 * so an owner id that is not a number throws NumberFormatException before the chat opens.
	 */
	private void jump() {
		if (orderDetailBean != null) {
			String userId = orderDetailBean.getDetail().getOwner_id();// 车主Id
			Log.e("mark", "车主userId:" + userId + ";mCurrentUserId:"
					+ mCurrentUserId);
			Intent intent = new Intent(PayOrderActivity.this, ChatActivity.class);
			intent.putExtra("userId", userId);
			intent.putExtra("conversation_hash", Utils.getHash(
					mCurrentUserId, Integer.parseInt(userId)));
			startActivity(intent);
		}
	}
	

	/**
	 * orderId falls back to -1 when the extra is missing. finish() does not leave this method, so
	 * the view lookups and the detail request below still run in that case.
	 */
	private void init() {
		Intent intent = getIntent();
		if (intent != null) {
			orderId = intent.getIntExtra("orderId", -1);
			mes_id = intent.getStringExtra("mes_id");
			if (orderId == -1) {
				Logger.e("订单orderId不能为空!");
				this.finish();
			}
		} else {
			Logger.e("订单orderId不能为空!");
			this.finish();
		}

		Logger.d("orderId:" + orderId);
		header_imageview = (ImageView) findViewById(R.id.header_imageview);
		user_nickname_textview = (TextView) findViewById(R.id.user_nickname_textview);
		carpic_imageview = (ImageView) findViewById(R.id.carpic_imageview);
		carmodel_textview = (TextView) findViewById(R.id.carmodel_textview);
		cardisplace_textview = (TextView) findViewById(R.id.cardisplace_textview);
		carnum_textview = (TextView) findViewById(R.id.carnum_textview);

		tv_pay_1 = (TextView) findViewById(R.id.tv_pay_1);
		tv_pay_2 = (TextView) findViewById(R.id.tv_pay_2);
		tv_pay_3 = (TextView) findViewById(R.id.tv_pay_3);
		tv_pay_4 = (TextView) findViewById(R.id.tv_pay_4);
		tv_pay_5 = (TextView) findViewById(R.id.tv_pay_5);
		tv_pay_6 = (TextView) findViewById(R.id.tv_pay_6);

		submit_button = (Button) findViewById(R.id.submit_button);
		btn_update = (Button) findViewById(R.id.btn_update);
		tv_pfj_zd = (TextView) findViewById(R.id.tv_pfj_zd);
		tv_pfj_zd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PayOrderActivity.this, HelperActivity.class);
				intent.putExtra("str_title", "赔付金指导帮助");
				intent.putExtra("str_mes", "pfj_zd.htm");
				startActivity(intent);
			}
		});

		// The order-detail request goes out before the button listeners are attached.
		initData();
		initListener();
	}

	private void initListener() {
		submit_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				@SuppressWarnings("static-access")
				LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				final View view = factory.inflate(R.layout.dialog_activity_input_pwd, null);
				AlertDialog.Builder build = new AlertDialog.Builder(PayOrderActivity.this);
				build.setView(view);
				final AlertDialog dialog = build.create();

				Button btn_submit = (Button) view.findViewById(R.id.btn_submit);
				Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
				final EditText et_user_input_pwd = (EditText) view.findViewById(R.id.et_user_input_pwd);
				TextView tv_forget_pwd = (TextView) view.findViewById(R.id.tv_forget_pwd);
				// An empty password shows a tip and keeps the dialog open. Any other input starts
				// payOrder and closes the dialog at once, without waiting for the reply.
				btn_submit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String pwd = et_user_input_pwd.getText().toString();
						if (!TextUtils.isEmpty(pwd)) {
							payOrder(pwd);
							dialog.dismiss();
						} else {
							TipsToast.showTips(PayOrderActivity.this,
									0, "请输入密码!");
							return;
						}
					}
				});

				btn_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				
				// Opens the reset screen and leaves the password dialog open behind it.
				tv_forget_pwd.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(PayOrderActivity.this, ResetPayPwdActivity.class);
						startActivity(intent);
					}
				});
				dialog.show();
			}
		});
		btn_update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				udpateOrder();
			}
		});
	}

	/**
	 * 处理数据
	 */
	private void initViewData() {
		// The car-info request goes out first, and its callback later overwrites the placeholder
		// labels and pictures set below.
		detail = orderDetailBean.getDetail();
		requestCarInfo(detail.getCar_id(),detail.getShare_id());

		// Empty URIs clear both pictures until getCarinfo supplies the car image.
		String header_pic = "";
		String car_pic = "";
		imageLoader.displayImage(header_pic, header_imageview);
		user_nickname_textview.setText(orderDetailBean.getDetail().getRenter_nick()+"支付明细");
		imageLoader.displayImage(car_pic, carpic_imageview);

		carmodel_textview.setText("品牌/车型:");
		cardisplace_textview.setText("排档/排量:");
		carnum_textview.setText("车牌号:");

		tv_pay_1.setText(detail.getRental_begin_time());
		tv_pay_2.setText(detail.getRental_end_time());
		
		// Each amount stays zero unless NumberUtils.isNumber accepts its string, so null, empty or
		// non-numeric fields count as zero in the sum.
		BigDecimal totalPrice = BigDecimal.ZERO;
		BigDecimal penalty = BigDecimal.ZERO;
		BigDecimal rent_extra = BigDecimal.ZERO;
		String totalStr = detail.getBill_rent_total();
		if (NumberUtils.isNumber(totalStr)) {
			totalPrice = NumberUtils.createBigDecimal(totalStr);
		}

		String penaltyStr = detail.getBill_penalty();
		if (NumberUtils.isNumber(penaltyStr)) {
			penalty = NumberUtils.createBigDecimal(detail.getBill_penalty());
		}

		String extraStr = detail.getBill_rent_extra();
		if (NumberUtils.isNumber(extraStr)) {
			rent_extra = NumberUtils.createBigDecimal(extraStr);
		}

		tv_pay_3.setText(totalPrice.toPlainString());
		// These two fields show the raw strings, so a blank penalty is displayed as blank while it
		// counts as zero in the total.
		tv_pay_4.setText(detail.getBill_rent_extra());
		tv_pay_5.setText(detail.getBill_penalty());

		// For example, total "100", penalty "" and extra "20.5" give 100 + 0 + 20.5, shown as
		// "120.5". BigDecimal keeps the decimals exact, and toPlainString avoids exponent
		// notation.
		tv_pay_6.setText(totalPrice.add(penalty).add(rent_extra).toPlainString());
	}

	@Override
	protected void getOrderDetail(OrderDetailBean orderDetailBean) {
		this.orderDetailBean = orderDetailBean;
		mHandler.sendEmptyMessage(0);

	}

	@Override
	protected void getOrderFail(String content) {
		Log.e("mark", "content:"+content);
		Toast.makeText(this, content,Toast.LENGTH_SHORT).show();
		this.finish();
	}
	@Override
	protected void getCarinfo(CarInfoBean.CarDetailBean carDetail) {
		String car_img =carDetail.getCover_image();
		if (TextUtils.isEmpty(car_img)){
			if (!TextUtils.isEmpty(carDetail.getImages())){
				car_img = StringUtils.getStrings(carDetail.getImages())[0];
			}else {
				car_img ="0";
			}
		}

		if(car_img !=null){
			String uri = "https://v1.carshare.example/carshare/File/download/file_id/"+car_img;
			imageLoader.displayImage(uri, carpic_imageview,norrorenApp.getOpetion(20), norrorenApp.imageDisplayListener);
		}else {
			carpic_imageview.setImageResource(R.drawable.ic_launcher);
		}

		String modle = carDetail.getBrand() + "/" + carDetail.getModel();
		carmodel_textview.setText("品牌/车型:"+ modle);
		String gearbox = carDetail.getGearbox() + "/" + carDetail.getDisplacement();

		cardisplace_textview.setText("排挡/排量:" + gearbox);
		carnum_textview.setText("车牌号:" + carDetail.getPlate_number());
	}


	private void initData() {
		getOrderDetail(orderId);
	}


	/**
	 * Sends the order id as a string with a null second argument. Only code 0 marks the message as
	 * processed, names the owner in a success tip and closes the screen. Other codes do nothing,
	 * and a reply that cannot be parsed is only printed.
	 */
	private void udpateOrder() {
		requestInterface = new ProjectHttpRequestImpl(this, true);
		requestInterface.requestRefuseBill(String.valueOf(orderId), null,
				new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				ObjectMapper mapper = new ObjectMapper();
				try {
					BaseBean bean = mapper.readValue(content, BaseBean.class);

					if (bean.getCode() == 0) {
						upMesProcessed(mes_id) ;
						TipsToast.showTips(PayOrderActivity.this,
								R.drawable.tips_success, "账单修改申请已发送至"
										+ orderDetailBean.getDetail().getOwner_nick() + "等待对方回复");
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				getOrderFail(content);
			}
		});
	}


	/**
	 * The password is sent only as its MD5.Md5 hash, together with the order id and the bill time
	 * from detail.
	 */
	private void payOrder(String pwd) {
		requestInterface = new ProjectHttpRequestImpl(this, true);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", orderId);
		map.put("bill_time", detail.getBill_time());
		String md5pwd = MD5.Md5(pwd);
		map.put("password_pay", md5pwd);
		requestInterface.requestOrderPayBillWithDoneHandler(map,
				new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				ObjectMapper mapper = new ObjectMapper();
				Log.i("info", "====输入密码支付=" + content);
				try {
					BaseBean bean = mapper.readValue(content, BaseBean.class);
					// On code 0 the message is marked as processed and the evaluation screen opens
					// for the same orderId with evaluation_type 3 before this screen closes. Any
					// other code shows a failure tip and leaves the screen open so the user can
					// try again.
					if (bean.getCode() == 0) {
						upMesProcessed(mes_id);
						String mes = "账单已支付！违章处理期通过后，剩余冻结金将自动解冻";
						TipsToast.showTips(PayOrderActivity.this,
								R.drawable.tips_success, mes);
						// 跳转到写交易评价页面
						Intent intent = new Intent(
								PayOrderActivity.this,
								WriteTradingEvaluationActivity.class);
						intent.putExtra("orderId", orderId);
						intent.putExtra("evaluation_type", 3);
						startActivity(intent);

						finish();
					} else {
						String mes = "账单支付失败";
						TipsToast.showTips(PayOrderActivity.this,
								R.drawable.tips_success, mes);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// A transport failure closes the screen through getOrderFail.
				getOrderFail(content);
			}
		});
	}
}
