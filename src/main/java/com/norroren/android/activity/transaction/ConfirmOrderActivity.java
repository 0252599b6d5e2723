/*
 * Screen where a renter confirms an order for a shared car. It reads share_id and a serialized car
 * detail from the launching intent, shows the car's picture and details, and lets the user pick a
 * pickup time and enter a rental period in days. initData separately fetches the car owner's
 * profile by from_user_id and stores it in userDetail, which the header chat icon and the success
 * message both use. Submitting first checks a stored tenant-authorization flag, then checks the
 * time and day count and posts the order; a zero response code sets a result and closes the
 * screen.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.framework.android.http.ProjectHttpRequestImpl;
import com.norroren.android.ProjectDataManage;
import com.norroren.android.R;
import com.norroren.android.activity.BaseActivity;
import com.norroren.android.activity.authcar.TenantAuthActivity;
import com.norroren.android.activity.msg.ChatActivity;
import com.norroren.android.bean.CarInfoBean;
import com.norroren.android.bean.SelectUserBean;
import com.norroren.android.bean.UserInfo;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norroren.android.utils.AppConfigs;
import com.norroren.android.utils.Logger;
import com.norroren.android.utils.Preferences;
import com.norroren.android.utils.Utils;
import com.norroren.android.view.RoundImageView;
import com.norroren.android.view.TipsToast;
import com.norroren.android.view.wheel.JudgeDate;
import com.norroren.android.view.wheel.ScreenInfo;
import com.norroren.android.view.wheel.WheelMain;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * @Title: 确认下单页面
 */
public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Defaults to 0 when the intent has no "share_id" extra, and is sent unchanged in the order
	 * request.
	 */
	private int share_id;
	private ImageView mHeaderLeftImageview, mHeaderRightImage;
	private TextView mHeaderTitleTextView, txttime;
	private Button mSubmitButton;
	private View itemView;
	private EditText mDayTextView;
	private CarInfoBean.CarDetailBean carDetailBean;
	// 底部车辆信息
	RoundImageView carpic_imageview;
	TextView carmodel_textview, cardisplace_textview, carnum_textview;
	/**
	 * Stays null until the owner-detail request in initData succeeds, so jump and the success
	 * message both allow for null.
	 */
	UserInfo userDetail;
	
	/*
	 *发信时的from_user_id
	 */
	private String from_user_id;
	
	/**
	 * Kept as a field because the dialog's confirm button reads the chosen time after showWheel
	 * has returned.
	 */
	private WheelMain wheelMain;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirmorder);
		// init must run first: it reads the intent extras and binds the views that initData's
		// callback and later clicks rely on.
		init();
		initData();

	}

	private void init() {
		share_id = getIntent().getIntExtra("share_id", 0);
		carDetailBean = (CarInfoBean.CarDetailBean) getIntent().getSerializableExtra(
				"carDetailBean");

		mHeaderLeftImageview = (ImageView) findViewById(R.id.header_left_imageview);
		mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);
		mHeaderRightImage = (ImageView) findViewById(R.id.header_right_imageview);
		mHeaderRightImage.setImageResource(R.drawable.liao_bg);
		mHeaderTitleTextView = (TextView) findViewById(R.id.header_title_textview);
		mHeaderTitleTextView.setText("确认下单");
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

		txttime = (TextView) findViewById(R.id.get_time_textview);

		// The default pickup time is today at 19:00:00, in the same "yyyy-MM-dd HH:mm:ss" layout
		// that submit compares as text, so after 19:00 the default is rejected until a later time
		// is picked.
		txttime.setText(Utils.getFormateDate(new Date(), "yyyy-MM-dd") + " 19:00:00");
		itemView = findViewById(R.id.get_time_layout);
		itemView.setOnClickListener(this);
		mDayTextView = (EditText) findViewById(R.id.day_textview);
		mSubmitButton = (Button) findViewById(R.id.submit_button);
		mSubmitButton.setOnClickListener(this);
		initCarInfoView();
	}
	
	private void jump(){
		// Does nothing until the owner profile has loaded with a non-empty user id.
		if (userDetail == null || TextUtils.isEmpty(userDetail.getUser_id())) {
			return;
		}
		Intent intent = new Intent(this, ChatActivity.class);
		intent.putExtra("user", userDetail);
		// parseInt needs the owner's user id to be a decimal integer string, or it throws.
		intent.putExtra("conversation_hash", Utils.getHash(mCurrentUserId,
				Integer.parseInt(userDetail.getUser_id())));
		startActivity(intent);
	}

	/**
	 * 显示底部车辆信息
	 */
	private void initCarInfoView() {
		carpic_imageview = (RoundImageView) findViewById(R.id.carpic_imageview);
		carmodel_textview = (TextView) findViewById(R.id.carmodel_textview);
		cardisplace_textview = (TextView) findViewById(R.id.cardisplace_textview);
		carnum_textview = (TextView) findViewById(R.id.carnum_textview);
		// Without a car detail extra the four views keep whatever the layout gives them.
		if (carDetailBean != null) {
			setPic(carpic_imageview, carDetailBean.getCover_image(),carDetailBean.getImages());
			String carModel = "品牌/车型:" + carDetailBean.getBrand()
					+ carDetailBean.getModel();
			String carDisplace = "排档/排量:" + carDetailBean.getGearbox()
					+ carDetailBean.getDisplacement();
			String carNum = "车牌号:" + carDetailBean.getPlate_number();
			carmodel_textview.setText(carModel);
			cardisplace_textview.setText(carDisplace);
			carnum_textview.setText(carNum);
		}
	}
	
	/**
	 * 显示时间选择
	 */
	private void showWheel() {
		LayoutInflater inflater = LayoutInflater.from(this);
		final View timepickerview = inflater.inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(timepickerview, true);
		wheelMain.screenheight = screenInfo.getHeight();
		String time = txttime.getText().toString();
		Calendar calendar = Calendar.getInstance();
		// The picker opens at the currently shown time only if that text passes the date check and
		// parses; otherwise, or if parsing throws, the calendar stays at now.
		if (JudgeDate.isDate(time, "yyyy-MM-dd HH:mm:ss")) {
			try {
				calendar.setTime(Utils.getParseDate(time,
						"yyyy-MM-dd HH:mm"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based (March gives 2) and is passed to the picker in that form.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		wheelMain.initDateTimePicker(year, month, day, hour, minute);
		AlertDialog.Builder alert = new AlertDialog.Builder(this)
				.setTitle("选择时间")
				.setView(timepickerview)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The chosen value replaces the shown time and is what submit later checks
						// and sends.
						txttime.setText(wheelMain.getTime());
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					// Cancelling leaves the shown time unchanged.
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		alert.show();
	}

	/**
	 * 显示车辆封面图片
	 * 
	 * @param v
	 * @param default_path
	 *            默认封面图片的id
	 * @param path
	 *            图片id字符串,如果非空,且将拿取最后一个元素中的id进行下载
	 */
	public void setPic(ImageView v, String default_path, String path) {
		// With no image ids nothing is loaded, even when a default cover id is given.
		if (TextUtils.isEmpty(path)) {
			Logger.e("pic path is empty!!!");
			return;
		}
		String[] idArray = path.split(",");
		int len = idArray.length;
		Logger.d("idArray len:" + len);
		String s;
		// Example: path "12,34,56" with an empty default_path downloads file id "56"; any
		// non-empty default_path is used instead, whatever path holds.
		if (TextUtils.isEmpty(default_path)) {// 默认不起作用,则使用最后一个
			s = "https://v1.carshare.example/carshare/File/download/file_id" + File.separator
					+ idArray[(len - 1)];
		} else {
			s = "https://v1.carshare.example/carshare/File/download/file_id" + File.separator + default_path;
		}
		imageLoader.displayImage(s, v);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_time_layout:
			showWheel();
			break;
		case R.id.submit_button:
			// Read from shared preferences, false if never stored; without it the user is sent to
			// tenant authentication and no order is posted.
			Boolean hasTenantAuth = Preferences.getSharedPreferences(
					this, "hasTenantAuth", false);
			if (!hasTenantAuth) {
				Toast.makeText(this, "您还没有获得租客权限!", Toast.LENGTH_SHORT).show();

				// 跳转到租客认证页面
				Intent intent = new Intent(this, TenantAuthActivity.class);
				startActivity(intent);
			}else{
				
				submit();
			}

			break;
		default:
			break;
		}
	}

	private void submit() {
		String time = txttime.getText().toString().trim();
		String nowTime = Utils.getFormateDate(new Date(),"yyyy-MM-dd HH:mm:ss");
		// A plain string comparison works here because both values are zero-padded "yyyy-MM-dd
		// HH:mm:ss", so text order matches time order. For example, "… 19:00:00" against a now of
		// "… 20:15:03" is rejected, and an exact match is rejected too.
		if(time.compareTo(nowTime)<=0){
				TipsToast.showTips(this,R.drawable.tips_error, "提车时间不能小于当前北京时间！");
				return;
		}
		
		String dayCount = mDayTextView.getText().toString();
		// Only emptiness is checked; the parseInt below also needs digits that fit in an int.
		if (TextUtils.isEmpty(dayCount)) {
			TipsToast.showTips(this,R.drawable.tips_error, "租赁期限不能为空！");
			return;
		}
		Logger.e("share_id:" + share_id);
		Map<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("share_id", share_id);
		dataMap.put("appoint_time", time);
		dataMap.put("time_limit", Integer.parseInt(dayCount));

		requestInterface = new ProjectHttpRequestImpl(this, true);
		requestInterface.requestInsetOrderWithDoneHandler(dataMap,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						// The response is read from the shared map in ProjectDataManage, not from
						// content, and the cast assumes "code" holds an Integer.
						Map<?, ?> dataMap = ProjectDataManage.getInstance()
								.getRequestMap();
						int code = (Integer) dataMap.get("code");
						String message = (String) dataMap.get("message");
						if (code == 0) {
							// userDetail comes from the separate request in initData. If that
							// request has failed or not finished, the owner is not named.
							String mes = "下单已成功!请等待"+(userDetail == null ? "车主" : userDetail.getNickname())+"回复";

							TipsToast.showTips(ConfirmOrderActivity.this,R.drawable.tips_success, mes);
							// Tells the launching screen that the order was placed.
							setResult(AppConfigs.order_state_result_ok);
							finish();
						} else {
							TipsToast.showTips(ConfirmOrderActivity.this,R.drawable.tips_error, "预定失败,请联系车主!");
						}
						// Logged for both success and failure.
						Log.i("info", "---message==" + message);
					}
				});
	}
	
	
	private void initData() {
		// Appended as-is to the user-detail URL below.
		from_user_id = getIntent().getStringExtra("from_user_id");
		Log.e("mark", "from_user_id:"+from_user_id);

		requestInterface = new ProjectHttpRequestImpl(this, true);
		String url = "https://v1.carshare.example/carshare/User/detail/id/" + from_user_id;
		requestInterface.requestUserInfoByIdWithDoneHandler(url,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						SelectUserBean bean = ProjectDataManage
								.getInstance().getSelectUserBean();
						// userDetail is taken from the bean before the code is looked at, so it is
						// set whatever code the response carries.
						userDetail = bean.getDetail();
						if (bean.getCode() == 0) {

						}
					}
				});

	}
}
