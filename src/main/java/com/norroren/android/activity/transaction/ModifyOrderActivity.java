/*
 * Lets the user edit an existing rental order's daily price, holiday price, pick-up time, rental
 * period and pick-up address. The form is prefilled from the OrderDetailBean and car info in the
 * launching intent. Submitting does not contact the server: after local checks it forwards the
 * edited values to OrderConfirmationActivity with order_type "order_update" and waits for that
 * screen's result. When that screen reports order_update_state_result_ok, this activity passes the
 * same result back to its caller and closes. The header's right icon opens a chat with the order's
 * renter.
 */
package com.norroren.android.activity.transaction;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norroren.android.R;
import com.norroren.android.activity.BaseActivity;
import com.norroren.android.activity.msg.ChatActivity;
import com.norroren.android.bean.CarInfoBean;
import com.norroren.android.bean.OrderDetail;
import com.norroren.android.bean.OrderDetailBean;
import com.norroren.android.utils.AppConfigs;
import com.norroren.android.utils.Logger;
import com.norroren.android.utils.StringUtils;
import com.norroren.android.utils.Utils;
import com.norroren.android.view.TipsToast;
import com.norroren.android.view.wheel.JudgeDate;
import com.norroren.android.view.wheel.ScreenInfo;
import com.norroren.android.view.wheel.WheelMain;

import java.util.Calendar;
import java.util.Date;

/**
 * 订单修改页面
 */
public class ModifyOrderActivity extends BaseActivity implements OnClickListener {
	/**
	 * Parsed from the detail's string id in init and forwarded to the confirmation screen as
	 * "orderId"; stays 0 if no order bean arrived.
	 */
	private int order_id;
	/**
	 * Replaced by the "mes_id" extra in init and passed on unchanged to the confirmation screen,
	 * so it can be null when that extra is absent.
	 */
	private String mes_id = "";// 消息id

	private ImageView mHeaderLeftImageview, mHeaderRightImage;
	private TextView mHeaderTitleTextView;

	private View itemView;
	private EditText mPriceEditText, mHolidayEditText, mDayEditText,
			mAddressEditText;
	private Button mSubmitButton;
	private TextView txttime;
	/**
	 * Created anew on each showWheel call; the dialog's confirm button reads the chosen time from
	 * the latest instance.
	 */
	private WheelMain wheelMain;

	private ImageView carpic_imageview;
	private TextView carmodel_textview;
	private TextView cardisplace_textview;
	private TextView carnum_textview;

	/**
	 * Required input: without it init finishes the activity and skips filling the form and the car
	 * panel.
	 */
	OrderDetailBean orderDetailbean;
	/**
	 * Read only inside init's orderDetailbean branch and forwarded as "car_info"; the car panel
	 * code expects it whenever the order bean is present.
	 */
	CarInfoBean.CarDetailBean carDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_order);
		init();
	}

	private void init() {
		if (getIntent() != null) {
			orderDetailbean = (OrderDetailBean) getIntent().getSerializableExtra("orderDetailBean");
			carDetail = (CarInfoBean.CarDetailBean) getIntent().getSerializableExtra("car_info");
			if (orderDetailbean != null) {
				// The detail id arrives as a string; Integer.parseInt needs it to be a plain
				// decimal number.
				order_id = Integer.parseInt(orderDetailbean.getDetail().getId());
			} else {
				// finish() only schedules the close and init keeps running, which is why the
				// form-filling block below checks orderDetailbean again.
				finish();
			}
			mes_id = getIntent().getStringExtra("mes_id");
		}
		mHeaderLeftImageview = (ImageView) findViewById(R.id.header_left_imageview);
		mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);
		mHeaderRightImage = (ImageView) findViewById(R.id.header_right_imageview);
		mHeaderRightImage.setImageResource(R.drawable.liao_bg);
		mHeaderTitleTextView = (TextView) findViewById(R.id.header_title_textview);
		mHeaderTitleTextView.setText("订单修改");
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
		mPriceEditText = (EditText) findViewById(R.id.et_price);//租赁价格
		mHolidayEditText = (EditText) findViewById(R.id.et_holiday_price);//节假日价格
		txttime = (TextView) findViewById(R.id.get_time_textview);//取车时间
		mDayEditText = (EditText) findViewById(R.id.day_textview);//租车期限
		// The whole pick-up time row, not just its text, opens the time wheel through onClick.
		itemView = findViewById(R.id.get_time_layout);
		itemView.setOnClickListener(this);
		mAddressEditText = (EditText) findViewById(R.id.et_address);//取车地点
		mSubmitButton = (Button) findViewById(R.id.submit_button);
		mSubmitButton.setOnClickListener(this);

		carpic_imageview = (ImageView) findViewById(R.id.carpic_imageview);
		carmodel_textview = (TextView) findViewById(R.id.carmodel_textview);
		cardisplace_textview = (TextView) findViewById(R.id.cardisplace_textview);
		carnum_textview = (TextView) findViewById(R.id.carnum_textview);

		if (orderDetailbean != null) {
			OrderDetail orderDetail = orderDetailbean.getDetail();
			if (orderDetail != null) {
				mPriceEditText.setText(orderDetail.getPrice_per_day());// 车主价格
				mHolidayEditText.setText(orderDetail.getPrice_extra());// 节假日价格
				mAddressEditText.setText(orderDetail.getAppoint_addr());// 取车地址
				txttime.setText(orderDetail.getAppoint_time());// 取车时间
				mDayEditText.setText(orderDetail.getTime_limit());// 租车期限
			}
			// 车背景
			String file_id = carDetail.getCover_image();
			// Image choice falls back in order: cover image, then the first entry of the images
			// list split by StringUtils.getStrings, then "0". For example, an empty cover with
			// images holding two ids picks the first id.
			if (TextUtils.isEmpty(file_id)) {
				if (!TextUtils.isEmpty(carDetail.getImages())) {
					file_id = StringUtils.getStrings(carDetail.getImages())[0];
				} else {
					file_id = "0";
				}
			}
			// 设置背景
			if (file_id != null) {
				String imageUrl = "https://files.example/app/File/download/file_id/" + file_id;
				imageLoader.displayImage(imageUrl, carpic_imageview, norrorenApp.getOpetion(20), norrorenApp.imageDisplayListener);
			} else {
				carpic_imageview.setImageResource(R.drawable.ic_launcher);
			}

			String car_brand_model = carDetail.getBrand() + "/"	+ carDetail.getModel();
			carmodel_textview.setText("品牌/车型:" + car_brand_model);
			String gearbox_displacement = carDetail.getGearbox() + "/" + carDetail.getDisplacement();
			cardisplace_textview.setText("排挡/排量:" + gearbox_displacement);
			carnum_textview.setText("车牌号:" + carDetail.getPlate_number());
		}

	}

	/**
	 * Opens a chat with the order's renter; the conversation hash combines the current user id
	 * with the renter id, so the renter id must parse as an int.
	 */
	private void jump() {
		if (orderDetailbean != null) {
			String userId = orderDetailbean.getDetail().getRenter_id();
			Log.e("mark", "对方userId:" + userId + ";mCurrentUserId:" + mCurrentUserId);
			Intent i = new Intent(ModifyOrderActivity.this, ChatActivity.class);
			i.putExtra("userId", userId);
			i.putExtra("conversation_hash", Utils.getHash(mCurrentUserId, Integer.parseInt(userId)));
			startActivity(i);
		}
	}

	/**
	 * Shows a date-time wheel in a dialog, starting from the time already in txttime when it
	 * matches "yyyy-MM-dd HH:mm:ss", otherwise from the current moment.
	 */
	private void showWheel() {
		LayoutInflater inflater = LayoutInflater.from(this);
		final View timepickerview = inflater.inflate(R.layout.timepicker, null);
		final ScreenInfo screenInfo = new ScreenInfo(ModifyOrderActivity.this);
		wheelMain = new WheelMain(timepickerview, true);
		wheelMain.screenheight = screenInfo.getHeight();
		String curDate = txttime.getText().toString();
		Calendar calendar = Calendar.getInstance();
		if (JudgeDate.isDate(curDate, "yyyy-MM-dd HH:mm:ss")) {
			try {
				// A parse failure is only printed, which leaves the calendar at the current time.
				calendar.setTime(Utils.getParseDate(curDate, "yyyy-MM-dd"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		final int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so January reaches the wheel as 0.
		final int month = calendar.get(Calendar.MONTH);
		final int day = calendar.get(Calendar.DAY_OF_MONTH);
		final int hour = calendar.get(Calendar.HOUR_OF_DAY);
		final int minute = calendar.get(Calendar.MINUTE);
		wheelMain.initDateTimePicker(year, month, day, hour, minute);

		new AlertDialog.Builder(ModifyOrderActivity.this)
				.setTitle("选择时间").setView(timepickerview)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the confirm button writes back; cancelling keeps the previous time.
						txttime.setText(wheelMain.getTime());
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 取消
					}
				}).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_time_layout:
			showWheel();
			break;
		case R.id.submit_button:
			submit();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交
	 */
	private void submit() {
		// Checks run in the order price, pick-up time, period, address, and stop at the first
		// failure with an error tip; the holiday price is not checked and may be empty.
		String price = mPriceEditText.getText().toString();//租赁价格
		if (TextUtils.isEmpty(price)) {
			TipsToast.showTips(ModifyOrderActivity.this,
					R.drawable.tips_error, "租赁价格不能为空！");
			return;
		}
		String holidayPrice = mHolidayEditText.getText().toString();//节假日价格
		String time = txttime.getText().toString().trim();//取车时间
		String curTime = Utils.getFormateDate(new Date(),
				"yyyy-MM-dd HH:mm:ss");
		// Compares the two strings character by character; in the same fixed-width "yyyy-MM-dd
		// HH:mm:ss" layout that follows chronological order, and a time equal to now is rejected
		// as well.
		int compare = time.compareTo(curTime);
		if (compare <= 0) {
			TipsToast.showTips(ModifyOrderActivity.this,
					R.drawable.tips_error, "提车时间不能小于当前北京时间！");
			return;
		}
		String dayCount = mDayEditText.getText().toString();//租车期限
		if (TextUtils.isEmpty(dayCount)) {
			TipsToast.showTips(ModifyOrderActivity.this,
					R.drawable.tips_error, "租赁期限不能为空！");
			return;
		}
		String address = mAddressEditText.getText().toString();//取车地点
		if (TextUtils.isEmpty(address)) {
			TipsToast.showTips(ModifyOrderActivity.this,
					R.drawable.tips_error, "取车地点不能为空！");
			return;
		}
		
		Logger.e("id:" + order_id);
		
		// The success tip appears before any request is made; the actual update is sent from the
		// confirmation screen.
		String mes = "订单已修改,查看后请确定";
		TipsToast.showTips(ModifyOrderActivity.this,
				R.drawable.tips_success, mes);
		
		Intent intent = new Intent(ModifyOrderActivity.this,
				OrderConfirmationActivity.class);
		intent.putExtra("car_info", carDetail);
		intent.putExtra("order_type", "order_update");
		intent.putExtra("orderId", order_id);
		intent.putExtra("price_per_day", price);
		intent.putExtra("price_extra", holidayPrice);
		intent.putExtra("appoint_time", time);
		// Sent as an int because the confirmation screen reads it with getIntExtra; a non-numeric
		// period makes Integer.parseInt throw here.
		intent.putExtra("time_limit", Integer.parseInt(dayCount));
		intent.putExtra("appoint_addr", address);
		intent.putExtra("mes_id", mes_id);
		startActivityForResult(intent,
				AppConfigs.order_update_state_request_ok);// 点击按钮跳到中间界面
		// Set ahead of time so the caller still receives result_ok if the user comes back from the
		// confirmation screen and leaves this one with back.
		setResult(AppConfigs.order_update_state_result_ok);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes a successful confirmation on to this activity's caller and closes, so the user
		// lands past the edit form.
		if (requestCode == AppConfigs.order_update_state_request_ok
				&& resultCode == AppConfigs.order_update_state_result_ok) {
			setResult(AppConfigs.order_update_state_result_ok);
			finish();
		}
	}
	
}
