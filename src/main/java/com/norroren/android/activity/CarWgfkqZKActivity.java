/*
 * Shows one rental order in its violation-feedback period and lets the user report the violations
 * as handled. onCreate builds the header, reads the order id from the intent and, for a positive
 * id, asks the TransactionActivity base to load the order. The getOrderDetail(OrderDetailBean)
 * override stores the order, fills the fields and requests car info, which getCarinfo applies.
 * Submitting posts the report and closes the screen only on result code 0; every other outcome
 * shows a failure tip. The header's right icon opens a chat with the order's owner.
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

import com.fasterxml.jackson.databind.ObjectMapper;
import com.framework.android.http.ProjectHttpRequestImpl;
import com.framework.android.http.ProjectHttpRequestInterface;
import com.norroren.android.R;
import com.norroren.android.activity.msg.ChatActivity;
import com.norroren.android.activity.transaction.TransactionActivity;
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
 * description:租客-违章反馈期-处理违章反馈
 */
public class CarWgfkqZKActivity extends TransactionActivity implements View.OnClickListener{
	/**
	 * Null until the order loads. jump checks it, but setTicketNum does not.
	 */
	OrderDetailBean orderDetailBean;
	private ImageView mHeaderLeftImageview;
	private TextView mHeaderTitleTextView;
	private ImageView mHeaderRightImage;
	private TextView tv_user_name,
					 order_num_textview,
					 order_time_textview,
					 tenant_nickname_textview,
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
	 * -1 means no id was passed. Only ids above zero trigger the order load.
	 */
	private int orderId = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_wgfkq_zk);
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
		
		mHeaderLeftImageview.setOnClickListener(this);
		mHeaderRightImage.setOnClickListener(this);
	}
	private void init() {
		if (getIntent() != null) {
			// Falls back to -1 when the intent has no "orderId" extra.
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
		
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTicketNum();
			}
		});
		// The order is loaded only for ids above zero. Otherwise the fields keep their layout
		// defaults.
		if (orderId > 0) {
			//获取订单详情
			getOrderDetail(orderId);
		}
	}
	@Override
	protected void getOrderDetail(OrderDetailBean orderDetailBean) {
		super.getOrderDetail(orderDetailBean);
		// Stored before initViewData because that method reads the field.
		this.orderDetailBean = orderDetailBean;
		String number = orderDetailBean.getDetail().getTicket_num();
		tv_user_name.setText("租客在该段时间内有罚单 : "+ number+"张");
		
		// The car-info result is applied later in getCarinfo.
		requestCarInfo(orderDetailBean.getDetail().getCar_id(), orderDetailBean.getDetail().getShare_id());
		initViewData();
	}
	@Override
	protected void getCarinfo(CarInfoBean.CarDetailBean carDetail) {
		String id = carDetail.getCover_image();
		// The image id is chosen as cover_image, then the first entry of images, then "0", in that
		// order.
		if (TextUtils.isEmpty(id)) {
			if (!TextUtils.isEmpty(carDetail.getImages())) {
				id = StringUtils.getStrings(carDetail.getImages())[0];
			} else {
				id = "0";
			}
		}
		if (id != null) {
			String url = "https://v1.files.example/app/File/download/file_id/" + id;
			imageLoader.displayImage(url, carpic_imageview, norrorenApp.getOpetion(20), norrorenApp.imageDisplayListener);
		} else {
			carpic_imageview.setImageResource(R.drawable.ic_launcher);
		}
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
		// Concatenating with "" makes text. An int argument would be read as a resource id.
		order_num_textview.setText(""+orderId);
		order_time_textview.setText(mOrderDetail.getCreate_time());
		tenant_nickname_textview.setText(mOrderDetail.getRenter_nick());
		car_owners_nickname_textview.setText(mOrderDetail.getOwner_nick());
		tv_fkq_qzsj.setText(mOrderDetail.getRental_begin_time());
		tv_fkq_zzsj.setText(mOrderDetail.getRental_end_time());
	}
	/**
	 * 处理违章反馈
	 */
	private void setTicketNum() {
		// The check rejects only the -1 default, so an id of 0 still sends a request even though
		// init never loads the order for 0.
		if (orderId >= 0) {
			ProjectHttpRequestInterface request = new ProjectHttpRequestImpl(this, true);
			// The order id is sent as text with a null second argument.
			request.reqFeedBackByRenter(String.valueOf(orderId),
					null, 
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							Log.i("info", "==ok=content=" + content);
							// Only code 0 means the server took the feedback.
							int code = -1;
							try {
								code = new ObjectMapper().readValue(content, BaseBean.class).getCode();
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (code != 0) {
								TipsToast.showTips(CarWgfkqZKActivity.this,
										R.drawable.tips_error,
										"违章处理失败");
								return;
							}
							// Reached only with code 0. The screen closes right after the success
							// tip.
							TipsToast.showTips(CarWgfkqZKActivity.this,
									R.drawable.tips_success,
									"违章已处理等待车主确定");
							finish();
						}
						@Override
						public void onFailure(Throwable error,
								String content) {
							super.onFailure(error, content);
							Log.i("info", "===onFailure" + "content=" + content);
							// A transport failure shows the same tip as a non-zero code, so the
							// user sees one message for both.
							TipsToast.showTips(CarWgfkqZKActivity.this,
									R.drawable.tips_error,
									"违章处理失败");
						}
				});
		}
	}
	@Override
	public void onClick(View v) {
		// Any other view id is ignored.
		switch (v.getId()) {
			case R.id.header_left_imageview:
				finish();
				break;
			case R.id.header_right_imageview:
				//跳转到车主聊天界面
				jump();
				break;
		}
	}
	
	private void jump(){
		if(orderDetailBean != null){
			// Chats with the order's owner, using owner_id.
			String userId = orderDetailBean.getDetail().getOwner_id();
			Log.e("mark", "userId:"+userId+ ";mCurrentUserId:"+mCurrentUserId);
			Intent intent = new Intent(CarWgfkqZKActivity.this, ChatActivity.class);
			intent.putExtra("userId", userId);
			// owner_id must be decimal integer text, or parseInt throws NumberFormatException.
			intent.putExtra("conversation_hash", Utils.getHash(mCurrentUserId, Integer.parseInt(userId)));
			startActivity(intent);
		}
	}
}
