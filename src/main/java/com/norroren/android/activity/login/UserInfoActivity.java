/*
 * Shows another user's profile, chosen by the "user_id" intent extra, with a chat button, trade
 * and reputation figures and up to three shared cars. onCreate binds the views, then initData sets
 * the title from "user_nick" and calls getDataForId. That request's success handler does not parse
 * its response string; it reads the parsed detail from the inherited dataManager and fills every
 * field from it. The handler also loads the avatar and wires the trade-count and car-row clicks.
 * The userDetail field stays null until that callback runs, so chat clicks before then do nothing.
 * requestShareInfoById fetches one shared-car record and opens CarInfoActivity with the whole
 * record.
 */
package com.norroren.android.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.framework.android.http.ProjectHttpRequestImpl;
import com.framework.android.http.ProjectHttpRequestInterface;
import com.norroren.android.ProjectDataManage;
import com.norroren.android.NorrorenApplication;
import com.norroren.android.R;
import com.norroren.android.activity.BaseActivity;
import com.norroren.android.activity.CarInfoActivity;
import com.norroren.android.activity.CarTradingEvaluationActivity;
import com.norroren.android.activity.msg.ChatActivity;
import com.norroren.android.bean.SelectUserBean;
import com.norroren.android.bean.ShareCarByIDBean;
import com.norroren.android.bean.ShareCarListBean;
import com.norroren.android.bean.UserInfo;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norroren.android.utils.AppConfigs;
import com.norroren.android.utils.StringUtils;
import com.norroren.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户的详细信息
 * 
 */
public class UserInfoActivity extends BaseActivity {

	private ImageView mHeaderLeftImageview;
	private Button mHeaderRightButton;
	private TextView mHeaderTitleTextView;
	private ProjectHttpRequestInterface request;
	private ImageView iv_user_heard;
	private TextView tv_user_name;
	private TextView tv_user_ower;
	private TextView tv_share_talent;
	private TextView tv_user_content;
	private TextView tv_user_mes_1;
	private TextView tv_user_mes_2;
	private TextView tv_user_mes_3;
	private TextView tv_user_mes_4;
	private TextView tv_user_mes_5;
	private TextView tv_user_mes_6;
	private TextView tv_user_mes_7;
	private RelativeLayout rl_car_1;
	private RelativeLayout rl_car_2;
	private RelativeLayout rl_car_3;
	private TextView tv_car_1;
	private TextView tv_car_2;
	private TextView tv_car_3;
	/**
	 * Set only in the detail request's success handler; the chat listener checks it for null
	 * because the button can be tapped before the response arrives.
	 */
	UserInfo userDetail ;
	/**
	 * Taken from the "user_id" extra and used both in the detail URL and as "to_user_id" for the
	 * evaluation screen; if the extra is absent, Java string concatenation puts the text "null"
	 * into the URL.
	 */
	String userId ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		// Views must be bound before initData runs, because initData writes the title text view
		// and starts the request whose callback fills the other views.
		init();
	}

	private void init() {
		initView();
		initData();
	}

	private void initView() {
		mHeaderLeftImageview = (ImageView) findViewById(R.id.header_left_imageview);
		mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);

		mHeaderRightButton = (Button) findViewById(R.id.header_right_button);
		mHeaderRightButton.setVisibility(View.GONE);
		
		mHeaderTitleTextView = (TextView) findViewById(R.id.header_title_textview);
		View btn_user_chat = findViewById(R.id.btn_user_chat);
		btn_user_chat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The parseInt call below needs the loaded user id to be numeric; a non-numeric id
				// would throw NumberFormatException inside the click handler.
				if (userDetail!=null && !TextUtils.isEmpty(userDetail.getUser_id())) {
					Intent intent = new Intent(UserInfoActivity.this,ChatActivity.class);
					intent.putExtra("user", userDetail);
					// The conversation key is derived from the inherited current-user id and this
					// profile's numeric id, so ChatActivity gets both the user object and the hash
					// of the pair.
					intent.putExtra("conversation_hash", Utils.getHash(mCurrentUserId, Integer.parseInt(userDetail.getUser_id())));
					startActivity(intent);
				}
				
			}
		});
		iv_user_heard = (ImageView) findViewById(R.id.iv_user_heard);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_user_ower = (TextView) findViewById(R.id.tv_user_ower);
		tv_share_talent = (TextView) findViewById(R.id.tv_share_talent);
		tv_user_content = (TextView) findViewById(R.id.tv_user_content);
		tv_user_mes_1 = (TextView) findViewById(R.id.tv_user_mes_1);
		tv_user_mes_2 = (TextView) findViewById(R.id.tv_user_mes_2);
		tv_user_mes_3 = (TextView) findViewById(R.id.tv_user_mes_3);
		tv_user_mes_4 = (TextView) findViewById(R.id.tv_user_mes_4);
		tv_user_mes_5 = (TextView) findViewById(R.id.tv_user_mes_5);
		tv_user_mes_6 = (TextView) findViewById(R.id.tv_user_mes_6);
		tv_user_mes_7 = (TextView) findViewById(R.id.tv_user_mes_7);
		tv_car_1 = (TextView) findViewById(R.id.tv_car_1);
		tv_car_2 = (TextView) findViewById(R.id.tv_car_2);
		tv_car_3 = (TextView) findViewById(R.id.tv_car_3);
		rl_car_1 = (RelativeLayout) findViewById(R.id.rl_car_1);
		rl_car_2 = (RelativeLayout) findViewById(R.id.rl_car_2);
		rl_car_3 = (RelativeLayout) findViewById(R.id.rl_car_3);

		// The back arrow only closes this screen; no result is set for the caller.
		mHeaderLeftImageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
   /**
    * 初始化数据
    */
	private void initData() {
		Intent intent = getIntent();
		String nickName = intent.getStringExtra("user_nick");
		userId = intent.getStringExtra("user_id");
		// 设置nickname
		mHeaderTitleTextView.setText(TextUtils.isEmpty(nickName) ? "" : nickName);
		// The nickname from the extra is only a placeholder; the success handler overwrites the
		// title with the server's nickname.
		getDataForId(userId);
	}
    /**
     * 通过id 获得详情
     * @param id
     */
	private void getDataForId(String id) {

		request = new ProjectHttpRequestImpl(this, true);
		String url = "https://v1.host.example/api/User/detail/id/" + id;
		request.requestUserInfoByIdWithDoneHandler(url,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
                        // The content string is not used; the handler depends on the request
                        // implementation having stored a SelectUserBean in dataManager before
                        // onSuccess runs.
                        SelectUserBean bean = dataManager.getSelectUserBean();
                        userDetail = bean.getDetail();
						mHeaderTitleTextView.setText(userDetail.getNickname());
						tv_user_name.setText(userDetail.getNickname());
						tv_user_ower.setText("");
						tv_user_mes_2.setText(userDetail.getRegion());
						
						
						tv_user_mes_1.setText(StringUtils.getUserSex(userDetail.getSex()));
						
						
						String driving_year = Utils.getDrivingYears(userDetail.getDriving_age_in_days());
						tv_user_mes_3.setText(driving_year);
						
						List<UserInfo.CarBean> list = userDetail.getCar_list();
						// "是" (yes) is written only when the car list is non-empty; otherwise the
						// view keeps whatever its layout defines.
						if (list != null && list.size() > 0) {
							tv_user_mes_4.setText("是");
						}
						// 设置成可以点击的形式
						tv_user_mes_5.setText(Html.fromHtml("<u><font color=#33cccc>"
								+ userDetail.getTrade_count() + "</font></u>"));
						
						tv_user_mes_6.setText(userDetail.getReputation_points());
						tv_user_mes_7.setText(userDetail.getCreate_time());

						// The evaluation screen receives the id from the launching intent, not the
						// id in the loaded detail.
						tv_user_mes_5.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent(UserInfoActivity.this,
										CarTradingEvaluationActivity.class);
								intent.putExtra("to_user_id",userId);
								startActivity(intent);
							}
						});
						// The app object turns the stored head-image value into a full URL, and
						// ic_launcher is passed in the display options for the avatar.
						String uri = norrorenApp
								.getImageUrl(userDetail.getHead_image());

						imageLoader
								.displayImage(
										uri,
										iv_user_heard,
										norrorenApp.getOpetion(100,
												R.drawable.ic_launcher),
										new NorrorenApplication().imageDisplayListener);
						// Only cars with a non-empty carshare_id other than "0" are kept. For
						// example, ids "12", "0" and "" leave one entry, so only the first row is
						// shown.
						List<UserInfo.CarBean> allcarList = userDetail.getCar_list();
						final List<UserInfo.CarBean> carList = new ArrayList<UserInfo.CarBean>();
						if(allcarList != null){
							for (int i = 0; i < allcarList.size(); i++) {
								UserInfo.CarBean carBean = allcarList.get(i);
								if(!TextUtils.isEmpty(carBean.getCarshare_id()) && !"0".equals(carBean.getCarshare_id()))
									carList.add(carBean);
							}
						}
						if (carList != null) {
							// More than three shared cars still show only the first three rows.
							// For example, with two cars rows one and two are visible and row
							// three is set to GONE.
							if (carList.size() >= 3) {
								rl_car_1.setVisibility(View.VISIBLE);
								rl_car_2.setVisibility(View.VISIBLE);
								rl_car_3.setVisibility(View.VISIBLE);
								tv_car_1.setVisibility(View.VISIBLE);
								tv_car_2.setVisibility(View.VISIBLE);
								tv_car_3.setVisibility(View.VISIBLE);
								// Each label is brand and model joined with no separator, so brand
								// "A" and model "B" display as "AB".
								String car_name1 = carList.get(0).getBrand()
										+ carList.get(0).getModel();
								String car_name2 = carList.get(1).getBrand()
										+ carList.get(1).getModel();
								String car_name3 = carList.get(2).getBrand()
										+ carList.get(2).getModel();
								tv_car_1.setText(car_name1);
								tv_car_2.setText(car_name2);
								tv_car_3.setText(car_name3);
							} else if (carList.size() == 2) {
								rl_car_1.setVisibility(View.VISIBLE);
								rl_car_2.setVisibility(View.VISIBLE);
								rl_car_3.setVisibility(View.GONE);
								tv_car_1.setVisibility(View.VISIBLE);
								tv_car_2.setVisibility(View.VISIBLE);
								tv_car_3.setVisibility(View.GONE);
								String car_name1 = carList.get(0).getBrand()
										+ carList.get(0).getModel();
								String car_name2 = carList.get(1).getBrand()
										+ carList.get(1).getModel();
								tv_car_1.setText(car_name1);
								tv_car_2.setText(car_name2);
							} else if (carList.size() == 1) {
								rl_car_1.setVisibility(View.VISIBLE);
								rl_car_2.setVisibility(View.GONE);
								rl_car_3.setVisibility(View.GONE);
								tv_car_1.setVisibility(View.VISIBLE);
								tv_car_2.setVisibility(View.GONE);
								tv_car_3.setVisibility(View.GONE);
								String car_name1 = carList.get(0).getBrand()
										+ carList.get(0).getModel();
								tv_car_1.setText(car_name1);
							} else {
								// With no shared cars only the row layouts are hidden; the car
								// text views keep their previous visibility.
								rl_car_1.setVisibility(View.GONE);
								rl_car_2.setVisibility(View.GONE);
								rl_car_3.setVisibility(View.GONE);
							}
						}
						// These listeners are attached whatever the car count is, and each reads
						// carList by fixed position. Index 0, 1 or 2 exists only when the matching
						// row was made visible above.
						tv_car_1.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										UserInfoActivity.this,
										CarInfoActivity.class);
								intent.putExtra("car_share_id", carList.get(0)
										.getCarshare_id());
								// CarInfoActivity is given just the share id here and is started
								// for a result with the request code from AppConfigs.
								startActivityForResult(intent,
										AppConfigs.order_state_request_ok);
							}
						});
						tv_car_2.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										UserInfoActivity.this,
										CarInfoActivity.class);
								intent.putExtra("car_share_id", carList.get(1)
										.getCarshare_id());
								startActivityForResult(intent,
										AppConfigs.order_state_request_ok);
							}
						});
						tv_car_3.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										UserInfoActivity.this,
										CarInfoActivity.class);
								intent.putExtra("car_share_id", carList.get(2)
										.getCarshare_id());
								startActivityForResult(intent,
										AppConfigs.order_state_request_ok);
							}
						});
					}
				});

	}
	
	private void requestShareInfoById(final String car_share_id) {
		// This method assigns the inherited requestInterface field rather than the request field
		// used by getDataForId, and passes null as the call's first argument.
		requestInterface = new ProjectHttpRequestImpl(this, true);
		requestInterface.requestShareCarByIDWithDoneHandler(null, car_share_id,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						// 设置数据
						ShareCarByIDBean shareCarInfo = ProjectDataManage
								.getInstance().getShareCarByIdBeandetail();
						// Navigation happens only when the stored bean exists and its code is "0";
						// any other outcome leaves the screen unchanged without a message.
						if (shareCarInfo != null
								&& "0".equals(shareCarInfo.getCode())) {
							ShareCarListBean.ShareCarBean carInfo = shareCarInfo.getDetail();
							// 需要跳转
							Intent intent = new Intent(UserInfoActivity.this,
									CarInfoActivity.class);
							// Unlike the car rows, which pass only "car_share_id", this path hands
							// CarInfoActivity the full record under "carShareInfo".
							intent.putExtra("carShareInfo", carInfo);
							startActivityForResult(intent,
									AppConfigs.order_state_request_ok);
						}
					}

				});
	}
}
