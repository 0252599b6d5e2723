/*
 * Lets a car owner close the violation feedback period of an order by reporting how many tickets
 * the renter incurred. init reads orderId and mes_id from the intent, binds the views and calls
 * the inherited getOrderDetail(int). The overriding getOrderDetail(OrderDetailBean) stores the
 * result, asks for car info (answered in getCarinfo) and fills the order fields. The submit button
 * runs setTicketNum, which asks for confirmation and then posts the count. On success the message
 * is marked processed and the screen closes, after either a tip or a jump to the evaluation form.
 * orderDetailBean is the shared state that both submit and chat wait for.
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
import android.widget.Toast;

import com.framework.android.http.ProjectHttpRequestImpl;
import com.framework.android.http.ProjectHttpRequestInterface;
import com.norroren.android.R;
import com.norroren.android.activity.msg.ChatActivity;
import com.norroren.android.activity.transaction.TransactionActivity;
import com.norroren.android.activity.transaction.WriteTradingEvaluationActivity;
import com.norroren.android.bean.CarInfoBean;
import com.norroren.android.bean.OrderDetail;
import com.norroren.android.bean.OrderDetailBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norroren.android.utils.StringUtils;
import com.norroren.android.utils.Utils;
import com.norroren.android.view.TipsToast;

import java.util.HashMap;
import java.util.Map;

public class CarWgfkqActivity extends TransactionActivity implements
		View.OnClickListener {

	private EditText et_fkq_zzsj;
	private TextView tv_fkq_qzsj;
	private TextView tv_fkq_zzsj;
	// 头部
	private TextView mHeaderTitleTextView;
	private ImageView mHeaderLeftImageview;
	private ImageView mHeaderRightImage;

	private Button btn_submit;
	private TextView order_num_textview;
	private TextView order_time_textview;
	private TextView tenant_nickname_textview;
	private TextView car_owners_nickname_textview;
	private TextView car_nickname_textview;
	private ImageView carpic_imageview;
	private TextView carmodel_textview;
	private TextView cardisplace_textview;
	private TextView carnum_textview;
	/**
	 * Set to -1 until init reads the extra, and stays -1 when the extra is absent. It is sent as
	 * the order id and shown as the order number.
	 */
	private int order_Id = -1;
	private String mes_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_wgfkq);
		initHeader();
		init();
	}

	private void initHeader() {
		mHeaderLeftImageview = (ImageView) findViewById(R.id.header_left_imageview);
		mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);
		
		// The right header image is made visible here and routed to jump through onClick.
		mHeaderRightImage = (ImageView) findViewById(R.id.header_right_imageview);
		mHeaderRightImage.setVisibility(View.VISIBLE);
		mHeaderRightImage.setImageResource(R.drawable.liao_bg);

		mHeaderTitleTextView = (TextView) findViewById(R.id.header_title_textview);
		mHeaderTitleTextView.setText("反馈期处理");
		
		mHeaderLeftImageview.setOnClickListener(this);
		mHeaderRightImage.setOnClickListener(this);
		
		

	}

	private void init() {
		// Every view lookup and the detail request sit inside this check, so with no intent the
		// fields stay null and nothing loads.
		if (getIntent() != null) {
			order_Id = getIntent().getIntExtra("orderId", -1);
			
			mes_id = getIntent().getStringExtra("mes_id");
			Log.i("info", "==违章反馈器orderid=" + order_Id);

			et_fkq_zzsj = (EditText) findViewById(R.id.et_fkq_zzsj);
			btn_submit = (Button) findViewById(R.id.btn_submit);
			tv_fkq_qzsj = (TextView) findViewById(R.id.tv_fkq_qzsj);
			tv_fkq_zzsj = (TextView) findViewById(R.id.tv_fkq_zzsj);

			order_num_textview = (TextView) findViewById(R.id.order_num_textview);
			order_time_textview = (TextView) findViewById(R.id.order_time_textview);
			tenant_nickname_textview = (TextView) findViewById(R.id.tenant_nickname_textview);
			car_owners_nickname_textview = (TextView) findViewById(R.id.car_owners_nickname_textview);

			car_nickname_textview = (TextView) findViewById(R.id.car_nickname_textview);
			carpic_imageview = (ImageView) findViewById(R.id.carpic_imageview);
			carmodel_textview = (TextView) findViewById(R.id.carmodel_textview);
			cardisplace_textview = (TextView) findViewById(R.id.cardisplace_textview);
			carnum_textview = (TextView) findViewById(R.id.carnum_textview);

			btn_submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					setTicketNum();
				}
			});

			// Starts the detail load; submit and chat do nothing until the result is stored.
			getOrderDetail(order_Id);
		}

	}

	/**
	 * An empty field leaves tic_number at its previous value, which starts at 0. Text that is not an
	 * int is refused with a tip. Nothing is sent until the order detail has loaded. The map is built
	 * before the dialog, so the value it holds is the one confirmed.
	 */
	private void setTicketNum() {
		if (orderDetailBean == null) {
			return;
		}
		String s_number = et_fkq_zzsj.getText().toString().trim();
		if (!TextUtils.isEmpty(s_number)) {
			try {
				tic_number = Integer.parseInt(s_number);
			} catch (NumberFormatException e) {
				TipsToast.showTips(this, R.drawable.tips_error, "请输入正确的罚单数目！");
				return;
			}
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", order_Id);
		map.put("ticket_num", tic_number);// 罚单数目

		AlertDialog.Builder build = new AlertDialog.Builder(this);
		build.setMessage("对方交易期间有违章情况罚单数目"+tic_number+"张");
		// Only the positive button sends anything. Cancelling dismisses without a request and
		// leaves tic_number at the parsed value for the next try.
		build.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				ProjectHttpRequestInterface requestInterface = new ProjectHttpRequestImpl(
						CarWgfkqActivity.this, true);
				requestInterface
						.requestOrderFeedBackByOwnerWithDoneHandler(map,
								new AsyncHttpResponseHandler() {

									@Override
									public void onSuccess(String content) {
										super.onSuccess(content);
										Log.i("info", "==ok=content=" + content);
										upMesProcessed(mes_id);
										// A count of 0 means no violations, and a negative number
										// typed in also takes this branch. The trade is then
										// complete, and the owner is sent to write the
										// feedback-period evaluation with type 2.
										if(tic_number > 0){
											// orderDetailBean is set: setTicketNum sends nothing
											// before getOrderDetail has filled it.
											TipsToast.showTips(CarWgfkqActivity.this,
													R.drawable.tips_success, "违章待处理已发送至" + orderDetailBean.getDetail().getRenter_nick());
										}else{
											TipsToast.showTips(CarWgfkqActivity.this,
													R.drawable.tips_success, "与"+orderDetailBean.getDetail().getRenter_nick()+"的交易已完成，请对租客追加违章反馈期评价");
											
											Intent intent = new Intent(
													CarWgfkqActivity.this,
													WriteTradingEvaluationActivity.class);
											intent.putExtra("orderId", order_Id);
											intent.putExtra("evaluation_type", 2);
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											startActivity(intent);
										}
										// Reached after either branch. On failure the handler only
										// logs, so the screen stays open for another submit.
										finish();
									}

									@Override
									public void onFailure(Throwable error,
											String content) {
										super.onFailure(error, content);
										Log.i("info", "===onFailurecontent="
												+ content);
									}

								});
			}
		});
		build.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		build.show();
	}

	/**
	 * Null until the order detail callback arrives. jump and setTicketNum check it.
	 */
	OrderDetailBean orderDetailBean;

	/**
	 * Kept across submits and read again in the success callback to choose between the tip and the
	 * evaluation form.
	 */
	int tic_number = 0;

	@Override
	protected void getOrderDetail(OrderDetailBean orderDetailBean) {
		this.orderDetailBean = orderDetailBean;
		// The car and share ids come from the stored detail, and the car info arrives in
		// getCarinfo.
		requestCarInfo(this.orderDetailBean.getDetail().getCar_id(),
				orderDetailBean.getDetail().getShare_id());

		initViewData();
	}

	@Override
	protected void getOrderFail(String content) {
		Log.e("mark", "content:" + content);
		Toast.makeText(this, "获取订单失败！", Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	protected void getCarinfo(CarInfoBean.CarDetailBean carDetail) {
		String car_img = carDetail.getCover_image();
		// The cover image is preferred, then the first id in images. With neither, the id "0" is
		// requested.
		if (TextUtils.isEmpty(car_img)) {
			if (!TextUtils.isEmpty(carDetail.getImages())) {
				car_img = StringUtils.getStrings(carDetail.getImages())[0];
			} else {
				car_img = "0";
			}
		}

		if (car_img != null) {
			String imagePath = "https://api.carshare.example/app/File/download/file_id/"
					+ car_img;
			imageLoader.displayImage(imagePath, carpic_imageview,
					norrorenApp.getOpetion(20), norrorenApp.imageDisplayListener);
		} else {
			carpic_imageview.setImageResource(R.drawable.ic_launcher);
		}

		String brand_model = carDetail.getBrand() + "/" + carDetail.getModel();
		carmodel_textview.setText("品牌/车型:" + brand_model);

		String dispy = carDetail.getGearbox() + "/"
				+ carDetail.getDisplacement();

		cardisplace_textview.setText("排挡/排量:" + dispy);
		carnum_textview.setText("车牌号:" + carDetail.getPlate_number());

	}

	private void initViewData() {
		OrderDetail detail = orderDetailBean.getDetail();
		// The number shown is the intent's order id, not a field of the loaded detail.
		order_num_textview.setText(order_Id + "");
		order_time_textview.setText(detail.getCreate_time());
		tenant_nickname_textview.setText(detail.getRenter_nick());
		car_owners_nickname_textview.setText(detail.getOwner_nick());

		// Rental start and end are shown as the server sends them, with no reformatting.
		tv_fkq_qzsj.setText(detail.getRental_begin_time());
		tv_fkq_zzsj.setText(detail.getRental_end_time());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left_imageview:
			finish();
			break;
		case R.id.header_right_imageview:
			jump();
			break;
		default:
			break;
		}
	}

	/**
	 * Opens a chat with the renter, using a conversation hash built from the current user id and
	 * the renter id. Integer.parseInt needs the renter id to be a decimal int string; otherwise it
	 * throws NumberFormatException.
	 */
	private void jump() {
		if (orderDetailBean != null) {
			String userId = orderDetailBean.getDetail().getRenter_id();
			Log.e("mark", "userId:" + userId + ";mCurrentUserId:"
					+ mCurrentUserId);
			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("userId", userId);
			intent.putExtra("conversation_hash", Utils.getHash(mCurrentUserId,
					Integer.parseInt(userId)));
			startActivity(intent);
		}
	}
}
