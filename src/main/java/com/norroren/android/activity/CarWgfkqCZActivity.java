/*
 * Shows one rental order in its violation-feedback period and lets the user close that period,
 * then go on to rate the renter. onCreate builds the header, reads the order id from the launching
 * intent and, for a positive id, asks the TransactionActivity base to load the order. The order
 * bean arrives through the getOrderDetail(OrderDetailBean) override, which stores it, fills the
 * order fields and requests car info for getCarinfo. The submit button sends the close request
 * only once that bean is stored. The header's right icon opens a chat with the order's renter.
 */
package com.norroren.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.framework.android.http.ProjectHttpRequestImpl;
import com.framework.android.http.ProjectHttpRequestInterface;
import com.norroren.android.R;
import com.norroren.android.activity.msg.ChatActivity;
import com.norroren.android.activity.transaction.TransactionActivity;
import com.norroren.android.activity.transaction.WriteTradingEvaluationActivity;
import com.norroren.android.bean.BaseBean;
import com.norroren.android.bean.CarInfoBean;
import com.norroren.android.bean.OrderDetail;
import com.norroren.android.bean.OrderDetailBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norroren.android.utils.StringUtils;
import com.norroren.android.utils.Utils;
import com.norroren.android.view.TipsToast;

/**
 * 
 * description:车主-违章反馈期-处理违章反馈期
 */
public class CarWgfkqCZActivity extends TransactionActivity implements 
	View.OnClickListener{
	/**
	 * Stays null until the order detail arrives. jump and setTicketNum both check it, so neither
	 * acts before the detail has loaded.
	 */
	private OrderDetailBean orderDetailBean;
	//title区域
	private ImageView mHeaderLeftImageview;
	private TextView mHeaderTitleTextView;
	private ImageView mHeaderRightImage;
	
	//初始化控件
	private TextView tv_user_name,
					 order_num_textview,
					 order_time_textview,
					 tenant_nickname_textview,//租客昵称
					 car_owners_nickname_textview,
					 tv_fkq_qzsj,
					 tv_fkq_zzsj,
					 car_nickname_textview,
					 cardisplace_textview,
					 carmodel_textview,
					 carnum_textview;
	private Button btn_submit;
	private ImageView carpic_imageview;
	
	/**
	 * -1 marks "no id". It is replaced only by the intent extra, and init loads the order only
	 * when the id is above zero.
	 */
	private int orderId = -1;
	
	/**
	 * Starts empty, and no code shown here changes it before it is passed to upMesProcessed.
	 */
	private String mes_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_wgfkq_cz);
		initHeader();
		init();
	}
	/**
	 * 标题栏初始化
	 */
	private void initHeader() {
		mHeaderLeftImageview = (ImageView) findViewById(R.id.header_left_imageview);
		mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);
		
		mHeaderRightImage = (ImageView) findViewById(R.id.header_right_imageview);
		mHeaderRightImage.setVisibility(View.VISIBLE);
		mHeaderRightImage.setImageResource(R.drawable.liao_bg);
		
		mHeaderTitleTextView = (TextView) findViewById(R.id.header_title_textview);
		mHeaderTitleTextView.setText("反馈期处理");
		
		// Both header icons share this activity's onClick, which tells them apart by view id.
		mHeaderLeftImageview.setOnClickListener(this);
		mHeaderRightImage.setOnClickListener(this);
	}
	private void init() {
		if (getIntent() != null) {
			// getIntExtra returns -1 when the extra is absent, so a missing id ends up in the same
			// "no id" state as the field default.
			orderId = getIntent().getIntExtra("orderId", -1);
			Log.i("info", "==违章反馈器orderid=" + orderId);
		}
	
		tv_user_name    = (TextView)findViewById(R.id.tv_user_name);
		btn_submit		= (Button)findViewById(R.id.btn_submit);
		tv_fkq_qzsj		= (TextView) findViewById(R.id.tv_fkq_qzsj);
		tv_fkq_zzsj		= (TextView) findViewById(R.id.tv_fkq_zzsj);
		order_num_textview		= (TextView) findViewById(R.id.order_num_textview);
		order_time_textview		= (TextView) findViewById(R.id.order_time_textview);
		tenant_nickname_textview		= (TextView) findViewById(R.id.tenant_nickname_textview);
		car_owners_nickname_textview		= (TextView) findViewById(R.id.car_owners_nickname_textview);
		
		car_nickname_textview			= (TextView) findViewById(R.id.car_nickname_textview);
		carpic_imageview			= (ImageView) findViewById(R.id.carpic_imageview);
		carmodel_textview			= (TextView) findViewById(R.id.carmodel_textview);
		cardisplace_textview			= (TextView) findViewById(R.id.cardisplace_textview);
		carnum_textview			= (TextView) findViewById(R.id.carnum_textview);
		
		// The press handler only calls setTicketNum, which does nothing until both the id and the
		// loaded order are in place.
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTicketNum();
			}
		});
		// With an id of 0 or -1, no load is made and the fields keep their layout defaults.
		if (orderId > 0) {
			//获取订单详情
			getOrderDetail(orderId);
		}
	}
	
	/**
	 * Does nothing until the order has loaded, because it needs the renter id from it.
	 */
	private void jump(){
		if(orderDetailBean != null){
			String userId = orderDetailBean.getDetail().getRenter_id();
			Log.e("mark", "userId:"+userId+ ";mCurrentUserId:"+mCurrentUserId);
			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("userId", userId);
			// The conversation hash is built from the current user id and the renter id. parseInt
			// throws NumberFormatException unless renter_id is decimal integer text.
			intent.putExtra("conversation_hash", Utils.getHash(mCurrentUserId, Integer.parseInt(userId)));
			startActivity(intent);
		}
	}
	@Override
	protected void getOrderDetail(OrderDetailBean orderDetailBean) {
		super.getOrderDetail(orderDetailBean);
		// The field must be set before initViewData, which reads this field rather than the
		// parameter. Setting it is also what enables the submit button.
		this.orderDetailBean = orderDetailBean;
		String number = orderDetailBean.getDetail().getTicket_num();
		tv_user_name.setText("租客在该段时间内有罚单 : "+ number+"张");
		
		// Starts the car-info request. Its result is applied in getCarinfo, so the car fields may
		// fill in after the order fields.
		requestCarInfo(orderDetailBean.getDetail().getCar_id(), orderDetailBean.getDetail().getShare_id());
		initViewData();
	}
	/**
	 * 处理违章反馈
	 */
	private void setTicketNum() {
		// Nothing is sent until the order detail has loaded, since the success toast reads the
		// renter's nickname from it. init() only loads the detail when orderId > 0.
		if (orderId >= 0 && orderDetailBean != null) {
			ProjectHttpRequestInterface request = new ProjectHttpRequestImpl(this, true);
			// Sends the order id as text with a null second argument. The handler below runs once
			// the request finishes.
			request.reqFeedBackDone(String.valueOf(orderId),
					null, 
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							Log.i("info", "==ok=content=" + content);
							ObjectMapper mapper = new ObjectMapper();
							try {
								BaseBean bean = mapper.readValue(content, BaseBean.class);
								// Only code 0 counts as success. Any other code leaves the screen
								// unchanged.
								if (bean.getCode() == 0) {
									upMesProcessed(mes_id);
									TipsToast.showTips(CarWgfkqCZActivity.this,
											R.drawable.tips_success,
											"与" + orderDetailBean.getDetail().getRenter_nick() + "的交易已完成，请对租客追加违章反馈期评价");
									//跳转至追加评价页面
									Intent intent = new Intent(CarWgfkqCZActivity.this, WriteTradingEvaluationActivity.class);
									// The evaluation screen gets the same order id plus an
									// evaluation_type of 2.
									intent.putExtra("orderId", orderId);
									intent.putExtra("evaluation_type", 2);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
									// Finishing after starting the evaluation screen keeps this
									// screen out of the back stack, so the period cannot be
									// submitted twice from it.
									finish();
								}
							} catch (Exception e) {
								// This catch covers the JSON parse and every success step above,
								// so an exception in any of them shows the failure tip.
								e.printStackTrace();
								TipsToast.showTips(CarWgfkqCZActivity.this,
										R.drawable.tips_error,
										"处理违章反馈期失败");
							}
						}
						@Override
						public void onFailure(Throwable error,
								String content) {
							super.onFailure(error, content);
							Log.i("info", "===onFailure" + "content=" + content);
						}
				});
		}
	}
	//获取订单详情失败后回调
	@Override
	protected void getOrderFail(String content) {
		// The screen shows nothing useful without the order, so it reports the failure and closes.
		Log.e("mark", "content:"+content);
		Toast.makeText(CarWgfkqCZActivity.this, "获取订单失败！", Toast.LENGTH_SHORT).show();
		finish();
	}
	@Override
	protected void getCarinfo(CarInfoBean.CarDetailBean carDetail) {
		// The image id is chosen in order: cover_image if it is not empty, else the first entry of
		// images, else "0".
		String id = carDetail.getCover_image();
		
		if (TextUtils.isEmpty(id)) {
			if (!TextUtils.isEmpty(carDetail.getImages())) {
				// StringUtils.getStrings splits the images text, and index 0 is used as the
				// fallback cover.
				id = StringUtils.getStrings(carDetail.getImages())[0];
			} else {
				id = "0";
			}
		}
		if (id != null) {
			// The chosen id is appended to the download path, for example id 57 gives
			// ".../file_id/57".
			String url = "https://v1.files.example/app/File/download/file_id/" + id;
			imageLoader.displayImage(url, carpic_imageview, norrorenApp.getOpetion(20), norrorenApp.imageDisplayListener);
		} else {
			carpic_imageview.setImageResource(R.drawable.ic_launcher);
		}
		// Brand and model are joined with "/". Brand "A" and model "B" show "品牌/车型:A/B", and a
		// null value shows as the text "null".
		String modle = new StringBuilder(String.valueOf(carDetail.getBrand())).append("/")
				.append(carDetail.getModel()).toString();
		carmodel_textview.setText("品牌/车型:"+modle);
		String gearbox = new StringBuilder(String.valueOf(carDetail.getGearbox())).append("/")
				.append(carDetail.getDisplacement()).toString();
		cardisplace_textview.setText("排挡/排量:"+gearbox);
		carnum_textview.setText("车牌号:"+carDetail.getPlate_number());
	}
	private void initViewData(){
		//初始化界面
		OrderDetail mOrderDetail = orderDetailBean.getDetail();
		// Prefixing "" turns the int into text. TextView.setText(int) would treat the number as a
		// string resource id instead.
		order_num_textview.setText(""+orderId);
		order_time_textview.setText(mOrderDetail.getCreate_time());
		tenant_nickname_textview.setText(mOrderDetail.getRenter_nick());
		car_owners_nickname_textview.setText(mOrderDetail.getOwner_nick());
		tv_fkq_qzsj.setText(mOrderDetail.getRental_begin_time());
		tv_fkq_zzsj.setText(mOrderDetail.getRental_end_time());
	}
	@Override
	public void onClick(View v) {
		// Ids other than the two header icons are ignored.
		switch (v.getId()) {
			case R.id.header_left_imageview:
				finish();
				break;
			case R.id.header_right_imageview:
				//跳转到租客聊天界面
				jump();
				break;
		}
	}
}
