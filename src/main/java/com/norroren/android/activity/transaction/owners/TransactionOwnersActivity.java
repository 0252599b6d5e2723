/*
 * Shows one rental order to the car owner, who can confirm it, modify it, close it, or chat with
 * the renter. onCreate reads the order id, a message id and an edit flag from the launching
 * Intent, binds the views, then requests the order through the inherited getOrderDetail(int). The
 * getOrderDetail(OrderDetailBean) override fills the order fields and starts a second request for
 * the car, whose response fills the car fields and stores carDetail. Confirm and close each send
 * the order id and, on code 0, mark the message processed and finish; modify hands the loaded
 * order and car to ModifyOrderActivity and finishes when that screen reports success.
 */
package com.norroren.android.activity.transaction.owners;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.framework.android.http.ProjectHttpRequestImpl;
import com.norroren.android.ProjectDataManage;
import com.norroren.android.R;
import com.norroren.android.activity.CarInfoActivity;
import com.norroren.android.activity.msg.ChatActivity;
import com.norroren.android.activity.transaction.ModifyOrderActivity;
import com.norroren.android.activity.transaction.TransactionActivity;
import com.norroren.android.bean.CarInfoBean;
import com.norroren.android.bean.OrderDetail;
import com.norroren.android.bean.OrderDetailBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norroren.android.utils.AppConfigs;
import com.norroren.android.utils.Logger;
import com.norroren.android.utils.StringUtils;
import com.norroren.android.utils.T;
import com.norroren.android.utils.Utils;
import com.norroren.android.view.TipsToast;

import java.util.HashMap;
import java.util.Map;

/**
 * requestInterface, imageLoader, norrorenApp, mCurrentUserId and upMesProcessed are not declared
 * here and come from the superclasses.
 */
public class TransactionOwnersActivity extends TransactionActivity implements
		View.OnClickListener {

	private ImageView mHeaderLeftImageview;
	private TextView mHeaderTitleTextView;
	private ImageView mHeaderRightImage;
	/**
	 * These two fields bind the same view ids as tenant_nickname_textview and
	 * car_nickname_textview below; they are used only to register click listeners.
	 */
	private TextView mTenantNicknameTextview;
	private TextView mCarNicknameTextview;
	private Button mSureButton;
	private Button mModifyButton;
	private Button mCloseButton;
	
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
	private LinearLayout ll_bottom_btns;

	/**
	 * -1 is the value read from the Intent when no id was supplied.
	 */
	private int orderId;// 订单 id
	/**
	 * Null until the order request succeeds; modify passes it on as is, while chat and the confirm
	 * toast check it for null.
	 */
	private OrderDetailBean orderDetailBean;// 订单详情
	/**
	 * Stays null until the car response parses a detail, so modify passes null if pressed before
	 * that or after that request fails.
	 */
	private CarInfoBean.CarDetailBean carDetail;// 车辆信息，从订单信息根据 car_id
	/**
	 * May be null; it is forwarded to ModifyOrderActivity and to upMesProcessed after a successful
	 * confirm or close.
	 */
	private String mes_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transaction_owners);
		
		init();
	}
	
	private void init() {
		Intent intent = getIntent();
		if (intent != null) {
			orderId = intent.getIntExtra("orderId", -1);
			mes_id= intent.getStringExtra("mes_id");
			if (orderId==-1) {
				Logger.e("订单orderId不能为空!");
				finish();
			}
			// Read before initView, which uses it to show or hide the bottom buttons; a missing
			// extra counts as true.
			is_update=intent.getBooleanExtra("is_update", true);
		}else {
			Logger.e("订单orderId不能为空!");
			finish();
		}
		Logger.d("orderId:"+orderId);
		// 控件初始化
		mHeaderLeftImageview = (ImageView) findViewById(R.id.header_left_imageview);
		mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);
		mHeaderRightImage = (ImageView) findViewById(R.id.header_right_imageview);
		mHeaderRightImage.setImageResource(R.drawable.liao_bg);
		mHeaderTitleTextView = (TextView) findViewById(R.id.header_title_textview);
		mHeaderTitleTextView.setText("订单处理");
		
		mHeaderLeftImageview.setOnClickListener(this);
		mHeaderRightImage.setOnClickListener(this);

		mTenantNicknameTextview = (TextView) findViewById(R.id.tenant_nickname_textview);
		mTenantNicknameTextview.setOnClickListener(this);
		mCarNicknameTextview = (TextView) findViewById(R.id.car_nickname_textview);
		mCarNicknameTextview.setOnClickListener(this);
		mSureButton = (Button) findViewById(R.id.sure_button);
		mSureButton.setOnClickListener(this);
		mModifyButton = (Button) findViewById(R.id.modify_button);
		mModifyButton.setOnClickListener(this);
		mCloseButton = (Button) findViewById(R.id.refuse_button);
		mCloseButton.setOnClickListener(this);
		
		ll_bottom_btns=(LinearLayout) findViewById(R.id.ll_bottom_btns);
		
		// initView reads ll_bottom_btns and is_update, both set above, so it must run after them.
		initView();
		initData();
	}
	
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
		if (!is_update) {
			ll_bottom_btns.setVisibility(View.GONE);//隐藏底部的编辑按钮
		}else {
			ll_bottom_btns.setVisibility(View.VISIBLE);
		}
	}

	private void initData() {
		isInit=false;//表示正在请求订单信息，初始化没有完成
		getOrderDetail(orderId);
	}

	/**
	 * Defaults to true, matching the Intent default; when false the owner keeps only the back and
	 * chat header buttons.
	 */
	private boolean is_update=true;
	/**
	 * isInit is set even when the bean is null, so it marks the request as finished rather than
	 * successful.
	 */
	@Override
	protected void getOrderDetail(OrderDetailBean orderDetailBean) {
		this.orderDetailBean=orderDetailBean;
		isInit=true;//初始化完成
		if (orderDetailBean != null) {
			setViewData(orderDetailBean.getDetail());
			Log.i("info", "========="+orderDetailBean.getDetail().getRenter_nick());
		}else {
			T.showShort(this, "为获取到订单信息");
		}
	}

	/**
	 * Starts the car request before filling the order fields; the car views are filled later by
	 * that request's callback, and nothing happens for a null detail.
	 */
	private void setViewData(OrderDetail bean) {
		if (bean != null) {
			getCarInfo(bean.getCar_id(),bean.getShare_id());
			order_num_textview.setText(bean.getId());
			order_time_textview.setText(bean.getCreate_time());
			tenant_nickname_textview.setText(bean.getRenter_nick());
			car_owners_nickname_textview.setText(bean.getOwner_nick());
			car_price_textview.setText(bean.getPrice_per_day()+" 元/天");
			holidy_price_textview.setText(bean.getPrice_extra()+" 元");
			tiche_time_textview.setText(bean.getAppoint_time());
			car_tenant_time_textview.setText(bean.getTime_limit()+" 天");
			get_car_address_textview.setText(bean.getAppoint_addr());
		}
	}

	/**
	 * Also sets isInit, so the modify button responds after a failed fetch too.
	 */
	@Override
	protected void getOrderFail(String content) {
		isInit=true;//初始化完成
		TipsToast.showTips(TransactionOwnersActivity.this, R.drawable.tips_error,
				content);
	}
	
	/**
	 * Gates the modify button; false from initData until either order callback runs.
	 */
	private boolean isInit=false;

	private void getCarInfo(String carId,String shareId) {
		String uri = "https://v1.carrental.example/app/Car/detail/id/" + carId;
		// A new ProjectHttpRequestImpl is built for each request and stored in the shared
		// requestInterface field.
		requestInterface = new ProjectHttpRequestImpl(
				TransactionOwnersActivity.this, true);
		requestInterface.requestSelectByIdWithDoneHandler(uri, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				ObjectMapper objectMapper = new ObjectMapper();
				try {
					// The response text is parsed with Jackson; any parse or view error is caught
					// and printed, leaving the car views unchanged.
					CarInfoBean carInfoBean = objectMapper.readValue(content,
							CarInfoBean.class);
					if (carInfoBean != null) {
						carDetail = carInfoBean.getDetail();
						// 车辆信息填充
						if (carDetail != null) {
							// 车辆图片
							String car_img = carDetail.getCover_image();
							// Picture choice: the cover image id, else the first entry
							// StringUtils.getStrings splits from the images value, else "0". For
							// example, an empty cover with a non-empty images value uses its first
							// split entry.
							if (TextUtils.isEmpty(car_img)) {
								if (!TextUtils.isEmpty(carDetail.getImages())) {
									car_img = StringUtils.getStrings(carDetail.getImages())[0];
								} else {
									car_img = "0";
								}
							}

							if (car_img != null) {
								String uri = "https://v1.carrental.example/app/File/download/file_id/"
										+ car_img;
								// The chosen id is appended to the download URL and the image is
								// loaded into carpic_imageview with the app's display options.
								imageLoader.displayImage(uri, carpic_imageview, norrorenApp.getOpetion(20),norrorenApp.imageDisplayListener);
							} else {
								carpic_imageview.setImageResource(R.drawable.ic_launcher);
							}

							// 车辆型号
							String modle = carDetail.getBrand()+"/"+carDetail.getModel();
							carmodel_textview
									.setText("品牌/车型:" + modle);

							// 车辆排量
							String gearbox=carDetail.getGearbox()+"/"+carDetail.getDisplacement();
							cardisplace_textview.setText("排挡/排量:"
									+ gearbox);

							// 车牌号
							carnum_textview
									.setText("车牌号:" + carDetail.getPlate_number());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result carrying order_update_state_result_ok closes this screen whatever the
		// requestCode, so a successful modify also ends order handling here.
		if (resultCode == AppConfigs.order_update_state_result_ok) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure_button:
			sure();
			break;
		case R.id.header_left_imageview:
			finish();
			break;
		case R.id.header_right_imageview:
			jump();
			break;
		// Opens CarInfoActivity without extras.
		case R.id.car_nickname_textview:
			// 查看车辆详情
			Intent intent = new Intent(TransactionOwnersActivity.this,
					CarInfoActivity.class);
			startActivity(intent);
			break;

		// 修改订单
		case R.id.modify_button:
			// Ignored until the order request has finished.
			if (isInit) {
				Intent intent1 = new Intent(TransactionOwnersActivity.this,
						ModifyOrderActivity.class);
				intent1.putExtra("orderDetailBean", orderDetailBean);
				intent1.putExtra("car_info", carDetail);
				intent1.putExtra("mes_id", mes_id);
				startActivityForResult(intent1,
						AppConfigs.order_update_state_request_ok);
			}
			break;
		// 关闭订单
		case R.id.refuse_button:
			// Closing asks for confirmation first; only the positive button sends the refuse
			// request.
			AlertDialog.Builder build = new AlertDialog.Builder(this);
			build.setTitle("提示");
			build.setMessage("是否关闭订单？");
			build.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 拒绝
					close();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
		// The refuse case has no break and falls into this default, which only breaks; clicks on
		// the tenant nickname also land here.
		default:
			break;
		}
	}

	/**
	 * 打开聊天窗口
	 */
	private void jump() {
		// Needs the loaded order for the renter id; Integer.parseInt throws if that id is not
		// numeric, and the conversation hash combines the current user id with the renter id.
		if (orderDetailBean != null) {
			String userId = orderDetailBean.getDetail().getRenter_id();
			Log.e("mark", "对方userId:" + userId + ";mCurrentUserId:" + mCurrentUserId);
			Intent intent = new Intent(TransactionOwnersActivity.this,
					ChatActivity.class);
			intent.putExtra("userId", userId);
			intent.putExtra("conversation_hash",
					Utils.getHash(mCurrentUserId, Integer.parseInt(userId)));
			startActivity(intent);
		}
	}

	/**
	 * 同意
	 */
	private void sure() {
		requestInterface = new ProjectHttpRequestImpl(TransactionOwnersActivity.this,true);
		Map<String, Object> map = new HashMap<String, Object>();
		// The order id is the only request parameter.
		map.put("id", orderId);
		requestInterface.requestOrderConfirmByOwnerWithDoneHandler(map, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				// The result is read from the shared request map in ProjectDataManage, not from
				// content, so this relies on code and message having been stored there.
				Map<?, ?> dataMap = ProjectDataManage.getInstance().getRequestMap();
				int code = (Integer) dataMap.get("code");
				String message = (String) dataMap.get("message");
				// On code 0 the message is marked processed before the screen finishes; any other
				// code keeps the screen open and shows the server message.
				if (code == 0) {
					upMesProcessed(mes_id);
					// The success text uses the renter's nickname from the loaded order, if it has
					// loaded.
					String mes="订单已确定，等待"+(orderDetailBean == null ? "租客" : orderDetailBean.getDetail().getRenter_nick())+
							"签署合同";
					TipsToast.showTips(TransactionOwnersActivity.this, R.drawable.tips_success, mes);
					finish();
				}else{
					TipsToast.showTips(TransactionOwnersActivity.this, R.drawable.tips_error, message);
				}
			}
		});
	}

	/**
	 * 拒绝
	 */
	private void close() {
		// Same flow as sure(), against the owner refuse request; the server message is prefixed
		// with the refuse text in both outcomes.
		requestInterface = new ProjectHttpRequestImpl(
				TransactionOwnersActivity.this, true);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", orderId);
		requestInterface.requestRefuseByOwnerWithDoneHandler(map,
				new AsyncHttpResponseHandler() {
					public void onSuccess(String content) {
						Map<?, ?> dataMap = ProjectDataManage.getInstance().getRequestMap();
						int code = (Integer) dataMap.get("code");
						String message = (String) dataMap.get("message");
						if (code == 0) {
							// Marks the message processed only when the refusal succeeds, then
							// finishes; a failure leaves the screen open for another try.
							upMesProcessed(mes_id);
							TipsToast.showTips(TransactionOwnersActivity.this,
									R.drawable.tips_success, "拒绝"+message);
							finish();
						} else {
							TipsToast.showTips(TransactionOwnersActivity.this,
									R.drawable.tips_error, "拒绝"+ message);
						}
					}
				});
	}

}
