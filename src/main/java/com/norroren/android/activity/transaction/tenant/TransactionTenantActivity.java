/*
 * Shows one rental order to the renter and lets them chat with the owner, close the order or go on
 * to contract signing. The intent's orderId drives a detail request in the parent class, which
 * calls back getOrderDetail or getOrderFail. The detail then fills the text views and starts a
 * second request for the car's picture and specs. The close and confirm actions read their result
 * code from the ProjectDataManage request map rather than from the response body, and each request
 * replaces the shared requestInterface field.
 */
package com.norroren.android.activity.transaction.tenant;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.framework.android.http.ProjectHttpRequestImpl;
import com.norroren.android.ProjectDataManage;
import com.norroren.android.R;
import com.norroren.android.activity.CarInfoActivity;
import com.norroren.android.activity.UserCarInfoActivity;
import com.norroren.android.activity.msg.ChatActivity;
import com.norroren.android.activity.transaction.ContractSigningActivity;
import com.norroren.android.activity.transaction.TransactionActivity;
import com.norroren.android.bean.CarInfoBean;
import com.norroren.android.bean.OrderDetail;
import com.norroren.android.bean.OrderDetailBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norroren.android.utils.Logger;
import com.norroren.android.utils.StringUtils;
import com.norroren.android.utils.T;
import com.norroren.android.utils.Utils;
import com.norroren.android.view.TipsToast;

import java.util.HashMap;
import java.util.Map;

/**
 * APP买方处理页面，可操作签订合同功能
 * 
 */
public class TransactionTenantActivity extends TransactionActivity {

	/**
	 * Order id from the intent, with -1 meaning it was absent; it is sent with the detail, close
	 * and confirm requests and passed on to ContractSigningActivity.
	 */
	private int orderId;
	private ImageView mHeaderLeftImageview;
	private ImageView mHeaderRightImage;
	private TextView mHeaderTitleTextView;

	private TextView order_num_textview;
	private TextView order_time_textview;
	private TextView tenant_nickname_textview;
	private TextView car_owners_nickname_textview;
	private TextView car_nickname_textview;
	private ImageView carpic_imageview;
	private TextView carmodel_textview;
	private TextView cardisplace_textview;
	private TextView carnum_textview;
	private TextView car_price_textview;
	private TextView holidy_price_textview;
	private TextView tiche_time_textview;
	private TextView car_tenant_time_textview;
	private TextView get_car_address_textview;
	private TextView car_tenant_price_textview;
	private TextView prepaid_money_textview;
	private TextView mTenantNicknameTextview;
	private TextView mCarNicknameTextview;

	/**
	 * Cleared before the detail request and set again by either callback, so it is true only once
	 * a load attempt has finished.
	 */
	private boolean isInit;

	private Button contract_signing_button;
	private Button close_order_button;
	/**
	 * Car detail parsed in getCarInfo; it stays null until that request succeeds.
	 */
	private CarInfoBean.CarDetailBean carDetail;
	/**
	 * getStringExtra returns null when the extra is absent, so this can be null despite the empty
	 * default; it is passed to upMesProcessed after a successful close.
	 */
	private String mes_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transaction_tenant);
		init();
	}

	/**
	 * Reads the intent extras, wires the header and buttons, then calls initView before initData
	 * so the text views exist before any order data arrives.
	 */
	private void init() {

		Intent intent = getIntent();
		if (intent != null) {
			orderId = intent.getIntExtra("orderId", -1);
			mes_id = intent.getStringExtra("mes_id");
			if (orderId == -1) {
				Logger.e("订单orderId不能为空!");
				finish();
			}
		} else {
			Logger.e("订单orderId不能为空!");
			finish();
		}
		Logger.d("orderId:" + orderId);
		mHeaderLeftImageview = (ImageView) findViewById(R.id.header_left_imageview);
		mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);

		mHeaderRightImage = (ImageView) findViewById(R.id.header_right_imageview);
		mHeaderRightImage.setImageResource(R.drawable.liao_bg);

		mHeaderTitleTextView = (TextView) findViewById(R.id.header_title_textview);
		mHeaderTitleTextView.setText("订单处理");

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
		// This looks up the same view as tenant_nickname_textview in initView; the click opens
		// UserCarInfoActivity without passing any extras.
		mTenantNicknameTextview = (TextView) findViewById(R.id.tenant_nickname_textview);
		mTenantNicknameTextview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TransactionTenantActivity.this,
						UserCarInfoActivity.class);
				startActivity(intent);
			}
		});
		mCarNicknameTextview = (TextView) findViewById(R.id.car_nickname_textview);
		mCarNicknameTextview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TransactionTenantActivity.this,
						CarInfoActivity.class);
				startActivity(intent);

			}
		});
		contract_signing_button = (Button) findViewById(R.id.contract_signing_button);
		contract_signing_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				contractSigning();
			}
		});

		close_order_button = (Button) findViewById(R.id.close_order_button);
		close_order_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing needs confirmation: only the positive button calls close(), and the
				// negative one just dismisses the dialog.
				AlertDialog.Builder build = new AlertDialog.Builder(
						TransactionTenantActivity.this);
				build.setTitle("提示");
				build.setMessage("是否关闭订单？");
				build.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								close();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
			}
		});
		initView();
		initData();
	}

	/**
	 * Does nothing until the order detail has loaded. It opens a chat with the order's owner,
	 * keyed by a hash of the current user id and the owner id.
	 */
	private void jump() {
		if (orderDetailBean != null) {
			String userId = orderDetailBean.getDetail().getOwner_id();
			Log.e("mark", "车主userId:" + userId + ";mCurrentUserId:"
					+ mCurrentUserId);
			Intent intent = new Intent(TransactionTenantActivity.this,
					ChatActivity.class);
			intent.putExtra("userId", userId);
			// The owner id is parsed as an int here, so a non-numeric id throws
			// NumberFormatException.
			intent.putExtra("conversation_hash",
					Utils.getHash(mCurrentUserId, Integer.parseInt(userId)));
			startActivity(intent);
		}
	}

	/*
	 * 关闭订单
	 */
	private void close() {
		// The second constructor argument is true in every request this screen builds.
		requestInterface = new ProjectHttpRequestImpl(this, true);
		requestInterface.requestCloseOrder(String.valueOf(orderId), null,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						// The result is read from the request map held by the ProjectDataManage
						// singleton, not from content; a code of 0 means success.
						Map<?, ?> dataMap = ProjectDataManage.getInstance()
								.getRequestMap();
						int code = (Integer) dataMap.get("code");
						String s = (String) dataMap.get("message");
						if (code == 0) {

							// On success the linked message is marked processed before the toast
							// and finish, so the source message is updated even though this screen
							// closes.
							upMesProcessed(mes_id);
							TipsToast.showTips(
									TransactionTenantActivity.this,
									R.drawable.tips_success, "订单已关闭");
							finish();
						} else {
							TipsToast.showTips(TransactionTenantActivity.this,
									R.drawable.tips_error, "订单关闭失败！");
						}
					}
				});
	}

	/**
	 * Caches the order and car views that setViewData and getCarInfo fill.
	 */
	private void initView() {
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
		car_tenant_price_textview = (TextView) findViewById(R.id.car_tenant_price_textview);
		prepaid_money_textview = (TextView) findViewById(R.id.prepaid_money_textview);
	}

	/**
	 * Takes one of two paths depending on the loaded order_status.
	 */
	private void contractSigning() {
		// 订单数据尚未加载时不处理
		if (orderDetailBean == null) {
			return;
		}
		String order_status = orderDetailBean.getDetail().getOrder_status();

		// 租方确认
		if ("0".equals(order_status)) {
			// When the status is "0", the confirmation request goes first; the order id and its
			// last update_time are sent together.
			requestInterface = new ProjectHttpRequestImpl(this, true);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", orderId);
			map.put("update_time", orderDetailBean.getDetail().getUpdate_time());
			requestInterface.requestOrderConfirmByRenter(map,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String content) {
							Map<?, ?> dataMap = ProjectDataManage.getInstance()
									.getRequestMap();
							int code = (Integer) dataMap.get("code");
							String message = (String) dataMap.get("message");
							Logger.d("code:" + code + ";message:" + message);
							if (code == 0) {
								// Only a code of 0 moves on to signing with type 2, and this
								// screen then finishes; any other code leaves the user here
								// without a message.
								Intent intent = new Intent(
										TransactionTenantActivity.this,
										ContractSigningActivity.class);
								intent.putExtra("orderId", orderId);
								intent.putExtra("type", 2);
								startActivity(intent);
								finish();
							}
						}
					});
		} else {
			// For every other status, signing opens directly, and this screen stays on the back
			// stack.
			Intent intent = new Intent(TransactionTenantActivity.this,
					ContractSigningActivity.class);
			intent.putExtra("orderId", orderId);
			intent.putExtra("type", 2);
			startActivity(intent);
		}
	}

	private void showAliog() {
	}

	/**
	 * 初始化订单数据
	 */
	private void initData() {
		// The base-class request ends in getOrderDetail(OrderDetailBean) or getOrderFail.
		isInit = false;
		getOrderDetail(orderId);
	}

	/**
	 * Last loaded order, or null. jump and contractSigning check it before use.
	 */
	OrderDetailBean orderDetailBean;

	/**
	 * Callback from the parent's detail request; a null bean shows a toast and leaves the views
	 * empty.
	 */
	@Override
	protected void getOrderDetail(OrderDetailBean orderDetailBean) {
		this.orderDetailBean = orderDetailBean;
		isInit = true;
		if (orderDetailBean != null) {
			setViewData(orderDetailBean.getDetail());
			Log.i("info", "=========" + orderDetailBean.getDetail().getRenter_nick());
		} else {
			T.showShort(this, "为获取到订单信息");
		}
	}

	/**
	 * The car request is started first, and the order fields are then written with units added,
	 * for example a price_per_day of 200 shows as "200 元/天".
	 */
	private void setViewData(OrderDetail bean) {
		if (bean != null) {
			getCarInfo(bean.getCar_id(), bean.getShare_id());
			order_num_textview.setText(bean.getId());
			order_time_textview.setText(bean.getCreate_time());
			tenant_nickname_textview.setText(bean.getRenter_nick());
			car_owners_nickname_textview.setText(bean.getOwner_nick());
			car_price_textview.setText(bean.getPrice_per_day() + " 元/天");
			holidy_price_textview.setText(bean.getPrice_extra() + " 元");
			tiche_time_textview.setText(bean.getAppoint_time());
			car_tenant_time_textview.setText(bean.getTime_limit() + " 天");
			get_car_address_textview.setText(bean.getAppoint_addr());
			car_tenant_price_textview.setText(bean.getPrice_total());
			prepaid_money_textview.setText(bean.getPrice_pledge());
		}
	}

	/**
	 * The carId is appended to the detail path. shareId is received here but never used.
	 */
	private void getCarInfo(String carId, String shareId) {
		String uri = "https://v1.carshare.example/app/Car/detail/id/" + carId;
		requestInterface = new ProjectHttpRequestImpl(this, true);
		requestInterface.requestSelectByIdWithDoneHandler(uri,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						ObjectMapper objectMapper = new ObjectMapper();
						try {
							CarInfoBean carInfoBean = objectMapper.readValue(
									content, CarInfoBean.class);
							if (carInfoBean != null) {
								carDetail = carInfoBean.getDetail();
								if (carDetail != null) {
									String car_img = carDetail.getCover_image();
									// Image fallback: when cover_image is empty, the first entry
									// from StringUtils.getStrings(images) is used; if images is
									// empty too, the string "0" is used.
									if (TextUtils.isEmpty(car_img)) {
										if (!TextUtils.isEmpty(carDetail
												.getImages())) {
											car_img = StringUtils
													.getStrings(carDetail
															.getImages())[0];
										} else {
											car_img = "0";
										}
									}
									// After the fallback, car_img is null only if getStrings
									// yields a null first entry; in that case the launcher icon is
									// shown instead of a downloaded image.
									if (car_img != null) {
										String uri = "https://v1.carshare.example/app/File/download/file_id/"
												+ car_img;
										imageLoader.displayImage(
												uri,
												carpic_imageview,
												norrorenApp.getOpetion(20),
												norrorenApp.imageDisplayListener);
									} else {
										carpic_imageview
												.setImageResource(R.drawable.ic_launcher);
									}
									// Each spec line joins two fields with "/", for example the
									// brand and model.
									String modle = carDetail.getBrand() + "/"
											+ carDetail.getModel();
									carmodel_textview.setText("品牌/车型:" + modle);

									String gearbox = carDetail.getGearbox()
											+ "/" + carDetail.getDisplacement();
									cardisplace_textview.setText("排挡/排量:"
											+ gearbox);
									carnum_textview.setText("车牌号:"
											+ carDetail.getPlate_number());
								}
							}
						} catch (Exception e) {
							// Parse errors and missing fields are only printed, so the car views
							// keep whatever they showed before.
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

				});
	}

	/**
	 * Marks loading as finished and shows the server's failure text in an error toast.
	 */
	@Override
	protected void getOrderFail(String content) {
		isInit = true;
		TipsToast.showTips(this, R.drawable.tips_error, content);
	}
}
