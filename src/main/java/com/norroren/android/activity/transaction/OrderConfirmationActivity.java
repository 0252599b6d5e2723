/*
 * Shows an order for review and, on confirmation, sends the order update to the server. The
 * launching intent carries the order id, car info, an order type and, for "order_update", the
 * edited values from ModifyOrderActivity. onCreate wires the header, reads the extras and then
 * requests the order detail. The overridden getOrderDetail callback stores the bean and posts
 * message 0 to mHandler, which fills the order fields, while a failed fetch shows a toast and
 * closes. On response code 0 the submit button's request sets order_update_state_result_ok and
 * finishes, which lets the edit screen close as well.
 */
package com.norroren.android.activity.transaction;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.framework.android.http.ProjectHttpRequestImpl;
import com.norroren.android.ProjectDataManage;
import com.norroren.android.R;
import com.norroren.android.activity.msg.ChatActivity;
import com.norroren.android.bean.CarInfoBean;
import com.norroren.android.bean.OrderDetail;
import com.norroren.android.bean.OrderDetailBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norroren.android.utils.AppConfigs;
import com.norroren.android.utils.Logger;
import com.norroren.android.utils.StringUtils;
import com.norroren.android.utils.Utils;
import com.norroren.android.view.TipsToast;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单确认页面
 */
public class OrderConfirmationActivity extends TransactionActivity {
	/**
	 * -1 marks a missing "orderId" extra, and init then finishes the activity.
	 */
	private int orderId;
	/**
	 * "order_update" makes initViewData show the intent's edited values; any other type shows the
	 * values stored in the fetched order.
	 */
	private String order_type;
	private String mes_id = "";// 消息id
	private String price;
	private String holidayPrice;
	private String time;
	/**
	 * Read from "time_limit", defaulting to 0 when that extra is absent.
	 */
	private int dayCount;
	private String address;

	private ImageView mHeaderLeftImageview, mHeaderRightImage;
	private TextView mHeaderTitleTextView;

	private TextView order_num_textview, order_time_textview;
	private TextView tenant_nickname_textview, car_owners_nickname_textview;
	private TextView car_nickname_textview;
	private ImageView carpic_imageview;
	private TextView carmodel_textview;
	private TextView cardisplace_textview;
	private TextView carnum_textview;
	private TextView car_price_textview, holidy_price_textview,
			tiche_time_textview, car_tenant_time_textview;
	private TextView get_car_address_textview;
	private Button submit_button;

	/**
	 * Set by the getOrderDetail callback; it stays null until the detail request returns, so jump
	 * does nothing before then.
	 */
	OrderDetailBean orderDetailBean;
	CarInfoBean.CarDetailBean carDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_confirmation);
		initHeader();
		init();
		// Must come after init, because initData fetches by the orderId and draws the carDetail
		// that init reads.
		initData();
	}

	private void initHeader() {
		mHeaderLeftImageview = (ImageView) findViewById(R.id.header_left_imageview);
		mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);
		mHeaderRightImage = (ImageView) findViewById(R.id.header_right_imageview);
		mHeaderRightImage.setImageResource(R.drawable.liao_bg);
		mHeaderTitleTextView = (TextView) findViewById(R.id.header_title_textview);
		mHeaderTitleTextView.setText("订单确认");
		mHeaderLeftImageview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mHeaderRightImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				jump();
			}
		});
	}

	private void jump() {
		if (orderDetailBean != null) {
			String userId = orderDetailBean.getDetail().getRenter_id();
			Log.e("mark", "对方userId:" + userId + ";mCurrentUserId:"
					+ mCurrentUserId);
			Intent i = new Intent(OrderConfirmationActivity.this, ChatActivity.class);
			i.putExtra("userId", userId);
			i.putExtra("conversation_hash",
					Utils.getHash(mCurrentUserId, Integer.parseInt(userId)));
			startActivity(i);
		}
	}

	private void init() {
		Intent intent = getIntent();
		if (intent != null) {
			orderId = intent.getIntExtra("orderId", -1);
			if (orderId == -1) {
				Logger.e("订单orderId不能为空!");
				// finish() only schedules the close; init continues and still binds the views
				// below.
				finish();
			}
			mes_id = intent.getStringExtra("mes_id");
			carDetail = (CarInfoBean.CarDetailBean) getIntent().getSerializableExtra("car_info");
			order_type = intent.getStringExtra("order_type");
			price = intent.getStringExtra("price_per_day");
			holidayPrice = intent.getStringExtra("price_extra");
			time = intent.getStringExtra("appoint_time");
			dayCount = intent.getIntExtra("time_limit", 0);
			address = intent.getStringExtra("appoint_addr");
		} else {
			Logger.e("订单orderId不能为空!");
			finish();
		}
		Logger.d("orderId:" + orderId);
		order_num_textview = (TextView) findViewById(R.id.order_num_textview);
		order_time_textview = (TextView) findViewById(R.id.order_time_textview);
		tenant_nickname_textview = (TextView) findViewById(R.id.tenant_nickname_textview);
		car_owners_nickname_textview = (TextView) findViewById(R.id.car_owners_nickname_textview);
		car_nickname_textview = (TextView) findViewById(R.id.car_nickname_textview);
		carpic_imageview = (ImageView) findViewById(R.id.carpic_imageview);
		carmodel_textview = (TextView) findViewById(R.id.carmodel_textview);
		cardisplace_textview = (TextView) findViewById(R.id.cardisplace_textview);
		carnum_textview = (TextView) findViewById(R.id.carnum_textview);
		car_price_textview = (TextView) findViewById(R.id.car_price_textview);
		holidy_price_textview = (TextView) findViewById(R.id.holidy_price_textview);
		tiche_time_textview = (TextView) findViewById(R.id.tiche_time_textview);
		car_tenant_time_textview = (TextView) findViewById(R.id.car_tenant_time_textview);
		get_car_address_textview = (TextView) findViewById(R.id.get_car_address_textview);
		submit_button = (Button) findViewById(R.id.submit_button);
		submit_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The values come from the intent extras, not from the displayed text views.
				final Map<String, Object> dataMap = new HashMap<String, Object>();
				dataMap.put("id", orderId);
				dataMap.put("price_per_day", price);
				dataMap.put("price_extra", holidayPrice);
				dataMap.put("appoint_time", time);
				dataMap.put("time_limit", dayCount);
				dataMap.put("appoint_addr", address);
				requestInterface = new ProjectHttpRequestImpl(
						OrderConfirmationActivity.this, true);
				requestInterface
						.requestOrderUpdateByOwnerWithDoneHandler(
								dataMap, new AsyncHttpResponseHandler() {
									@Override
									public void onSuccess(String content) {
										// The code and message are not parsed from content here;
										// they come from the map held by the ProjectDataManage
										// singleton, cast to Integer and String.
										Map<?, ?> dataMap = ProjectDataManage
												.getInstance().getRequestMap();
										int code = (Integer) dataMap.get("code");
										String message = (String) dataMap
												.get("message");
										if (code == 0) {
											// 修改对应消息处理状态
											upMesProcessed(mes_id);
											// Uses the renter nickname shown by initViewData,
											// which is blank if the detail has not loaded yet.
											String mes = "修改后订单已发送！等待"
													+ tenant_nickname_textview
															.getText().toString()
													+ "确定并签署合同";
											TipsToast.showTips(
													OrderConfirmationActivity.this,
													R.drawable.tips_success, mes);
											// ModifyOrderActivity's onActivityResult checks for
											// this result code to close itself too.
											setResult(AppConfigs.order_update_state_result_ok);
											finish();
										} else {
											TipsToast.showTips(
													OrderConfirmationActivity.this,
													R.drawable.tips_error,
													message);
										}
									}
								});
			}
		});
	}

	private void initData() {
		// Starts the detail request first; the fields it fills are updated later through mHandler,
		// while the car panel below is drawn at once from carDetail.
		getOrderDetail(orderId);
		// 设置车的背景
		String file_id = carDetail.getCover_image();
		// Same fallback as the edit screen: cover image, then the first entry of the images list,
		// then "0".
		if (TextUtils.isEmpty(file_id)) {
			if (!TextUtils.isEmpty(carDetail.getImages())) {
				file_id = StringUtils.getStrings(carDetail.getImages())[0];
			} else {
				file_id = "0";
			}
		}
		if (file_id != null) {
			String imageUrl = "https://files.example/app/File/download/file_id/" + file_id;
			imageLoader.displayImage(imageUrl, carpic_imageview, norrorenApp.getOpetion(20), norrorenApp.imageDisplayListener);
		} else {
			carpic_imageview.setImageResource(R.drawable.ic_launcher);
		}

		String car_brand_model = carDetail.getBrand() + "/" + carDetail.getModel();
		carmodel_textview.setText("品牌/车型:" + car_brand_model);
		String gearbox_displacement = carDetail.getGearbox() + "/" + carDetail.getDisplacement();
		cardisplace_textview.setText("排挡/排量:" + gearbox_displacement);
		carnum_textview.setText("车牌号:" + carDetail.getPlate_number());
	}

	/**
	 * Runs only after a successful detail fetch; the order number shown is the intent's id, while
	 * the creation time and nicknames come from the fetched detail.
	 */
	private void initViewData() {
		OrderDetail orderDetail = orderDetailBean.getDetail();
		order_num_textview.setText(orderId + "");
		order_time_textview.setText(orderDetail.getCreate_time());
		tenant_nickname_textview.setText(orderDetail.getRenter_nick());
		car_owners_nickname_textview.setText(orderDetail.getOwner_nick());

		// 如果修改订单 显示修改的数据
		if (order_type.equals("order_update")) {
			car_price_textview.setText(price + "元／天");
			holidy_price_textview.setText(holidayPrice + "元");
			tiche_time_textview.setText(time);
			car_tenant_time_textview.setText(dayCount + "天");
			get_car_address_textview.setText(address);
		} else {// 否则显示订单的信息
			car_price_textview.setText(orderDetail.getPrice_per_day() + "元／天");
			holidy_price_textview.setText(orderDetail.getPrice_extra() + "元");
			tiche_time_textview.setText(orderDetail.getAppoint_time());
			car_tenant_time_textview.setText(orderDetail.getTime_limit() + "天");
			get_car_address_textview.setText(orderDetail.getAppoint_addr());
		}
	}

	/**
	 * Created on the UI thread along with the activity, so handleMessage runs there and can update
	 * the views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 获取订单详情成功
				initViewData();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void getOrderDetail(OrderDetailBean orderDetail) {
		this.orderDetailBean = orderDetail;
		mHandler.sendEmptyMessage(0);
	}

	@Override
	protected void getOrderFail(String content) {
		Log.e("mark", "content:" + content);
		Toast.makeText(this, "获取订单失败！", Toast.LENGTH_SHORT).show();
		finish();
	}
}
