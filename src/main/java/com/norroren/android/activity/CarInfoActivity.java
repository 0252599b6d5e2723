/*
 * Shows the details of one shared car and lets the user open the owner's profile, chat, place an
 * order or browse the available days. Loading is a chain of requests. If the intent carried no
 * share record, getShareCarInfo fetches it by id. initData then fetches the car details,
 * getUserinfoDataForId fetches the owner, and only then does initData2View fill the views.
 * carShareInfo, carDetailBean and userinfoDetail are set in that order, so the click handlers
 * check for null before acting. The sorted date list built in initData2View also feeds a month
 * calendar in a dialog, which can step from the current month up to two months ahead.
 */
package com.norroren.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.framework.android.http.ProjectHttpRequestImpl;
import com.framework.android.http.ProjectHttpRequestInterface;
import com.norroren.android.ProjectDataManage;
import com.norroren.android.NorrorenApplication;
import com.norroren.android.R;
import com.norroren.android.activity.login.UserInfoActivity;
import com.norroren.android.activity.msg.ChatActivity;
import com.norroren.android.activity.transaction.ConfirmOrderActivity;
import com.norroren.android.adapter.ImageViewPagerAdapter;
import com.norroren.android.bean.CarInfoBean;
import com.norroren.android.bean.SelectUserBean;
import com.norroren.android.bean.ShareCarByIDBean;
import com.norroren.android.bean.ShareCarListBean;
import com.norroren.android.bean.UserInfo;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norroren.android.utils.AppConfigs;
import com.norroren.android.utils.StringUtils;
import com.norroren.android.utils.Utils;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.TimessquareUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

/**
 * 汽车详细信息
 */
public class CarInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Replaced with a new instance before each request in the loading chain.
	 */
	private ProjectHttpRequestInterface request;
	/**
	 * The share listing, which comes either serialized in the intent or from the share-by-id
	 * request; later steps read the car id, owner id, price, address and available days from it.
	 */
	private ShareCarListBean.ShareCarBean carShareInfo;
	/**
	 * Owner profile, set only after the user request succeeds; the order and chat buttons do
	 * nothing while it is null.
	 */
	private UserInfo userinfoDetail;
	private ImageView mCarPicImageView;
	private ImageView mHeaderLeftImageview;
	private Button mHeaderRightButton;
	private TextView mHeaderTitleTextView;
	/**
	 * Car details parsed from the car request; initData2View reads the deposit, guide price,
	 * configuration, insurance and specs from it.
	 */
	private CarInfoBean.CarDetailBean carDetailBean;
	private TextView tv_share_yajing;
	private TextView tv_share_yajing2;
	private TextView tv_car_share_guide;
	private TextView tv_car_user_mes;
	private TextView tv_car_share_time;
	private TextView tv_car_share_address;
	private TextView tv_car_share_special;
	private TextView tv_car_share_private;
	private TextView tv_carinfo_trading_evaluation;
	private TextView tv_cz_insurance;
	private TextView tv_cz_nick;
	private TextView tv_cretification_status;
	private TextView tv_car_info_1;
	private TextView tv_car_info_2;
	private TextView tv_car_info_3;
	private TextView tv_car_info_4;
	private TextView tv_car_info_5;
	private TextView tv_car_info_6;
	private Button  iv_direct_message;
	private Button  iv_place_the_order;
	/**
	 * Available days from the share record, sorted; it stays null until initData2View finds a
	 * non-empty time string. The calendar dialog passes it to datesBetween to mark the selected
	 * days.
	 */
	List<String> mList = null;
	/**
	 * Read only when the intent carries no serialized share record.
	 */
	private String shareId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_info_2);
		init();
	}

	private void init() {
		if (getIntent()!=null) {
			// When the whole record is passed in it is used directly; otherwise only its id is
			// given and the record is fetched.
			carShareInfo = (ShareCarListBean.ShareCarBean) getIntent().getSerializableExtra("carShareInfo");
			if (carShareInfo==null) {
				shareId = getIntent().getStringExtra("car_share_id");
			}
			mHeaderLeftImageview = (ImageView) findViewById(R.id.header_left_imageview);
			mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);
			
			mHeaderRightButton = (Button) findViewById(R.id.header_right_button);
			mHeaderRightButton.setVisibility(View.GONE);
			
			mHeaderTitleTextView = (TextView) findViewById(R.id.header_title_textview);
			mHeaderLeftImageview.setOnClickListener(this);
			carpic_imageview = (ImageView) findViewById(R.id.carpic_imageview);
			iv_user_heard = (ImageView) findViewById(R.id.iv_car_info_user_image);
			tv_share_yajing = (TextView) findViewById(R.id.tv_share_yajing);
			tv_share_yajing2 = (TextView) findViewById(R.id.tv_share_yajing2);
			tv_car_share_guide = (TextView) findViewById(R.id.tv_car_share_guide);
			tv_car_user_mes = (TextView) findViewById(R.id.tv_car_user_mes);
			tv_car_share_time = (TextView) findViewById(R.id.tv_car_share_time);
			tv_car_share_address = (TextView) findViewById(R.id.tv_car_share_address);
			tv_car_share_special = (TextView) findViewById(R.id.tv_car_share_special);
			tv_car_share_private = (TextView) findViewById(R.id.tv_car_share_private);
			
			tv_carinfo_trading_evaluation = (TextView) findViewById(R.id.tv_carinfo_trading_evaluation);
			tv_cz_insurance = (TextView) findViewById(R.id.tv_cz_insurance);
			tv_cz_nick = (TextView) findViewById(R.id.tv_cz_nick);
			tv_cretification_status = (TextView) findViewById(R.id.tv_cretification_status);
			
			tv_car_info_1 = (TextView) findViewById(R.id.tv_car_info_1);
			tv_car_info_2 = (TextView) findViewById(R.id.tv_car_info_2);
			tv_car_info_3 = (TextView) findViewById(R.id.tv_car_info_3);
			tv_car_info_4 = (TextView) findViewById(R.id.tv_car_info_4);
			tv_car_info_5 = (TextView) findViewById(R.id.tv_car_info_5);
			tv_car_info_6 = (TextView) findViewById(R.id.tv_car_info_6);
			
			iv_direct_message = (Button) findViewById(R.id.iv_direct_message);
			iv_direct_message.setOnClickListener(this);
			
			iv_place_the_order = (Button) findViewById(R.id.iv_place_the_order);
			iv_place_the_order.setOnClickListener(this);
			tv_carinfo_trading_evaluation = (TextView) findViewById(R.id.tv_carinfo_trading_evaluation);
			tv_carinfo_trading_evaluation.setOnClickListener(this);
			
			vp_main_kv = (ViewPager) findViewById(R.id.vp_car_detail_kv);
			layoutIndex = (LinearLayout) findViewById(R.id.ll_car_detail_index);
			
			iv_car_cal = (ImageView) findViewById(R.id.iv_car_cal);
			iv_car_cal.setOnClickListener(this);
			
			// Both paths end in initData; the fetch path first stores the fetched record in
			// carShareInfo.
			if (carShareInfo!=null) {
				initData();
			} else {
				getShareCarInfo();
			}
		}
	}

	private void initData() {
		// Brand and model are joined with no separator.
		mHeaderTitleTextView.setText(carShareInfo.getCar_brand()+carShareInfo.getCar_model());
		request = new ProjectHttpRequestImpl(this, true);
		String uri = "https://api.carshare.example/app/Car/detail/id/"+carShareInfo.getCar_id();
		Log.i("info", "---sss--uri="+uri);
		request.requestSelectByIdWithDoneHandler(uri, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Log.i("info","---car info =content="+content);
				ObjectMapper om = new ObjectMapper();
				try {
					// Jackson maps the response JSON onto CarInfoBean. A parse error is only
					// printed, so the owner request never starts and the views stay unfilled.
					CarInfoBean carInfo = om.readValue(content, CarInfoBean.class);
					carDetailBean = carInfo.getDetail();
					// The owner request starts only after the car detail is stored, because
					// initData2View needs both.
					getUserinfoDataForId(carShareInfo.getUser_id());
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
	
	/**
	 * 根据分享的用户ID获取用户信息
	 */
	private void getUserinfoDataForId(final String uid) {
		request = new ProjectHttpRequestImpl(this, true);
		String url = "https://api.carshare.example/app/User/detail/id/"+uid;
		request.requestUserInfoByIdWithDoneHandler(url, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// The response text is not parsed here; the owner is taken from dataManager's
				// select-user bean.
				SelectUserBean userInfo = dataManager.getSelectUserBean();
				userinfoDetail = userInfo.getDetail();
				// The views are filled only now, once both the car and the owner data are present.
				initData2View();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.i("info", "===content="+content);
				error.printStackTrace();
			}
		});
		
	}
	
	private void getShareCarInfo() {
		request = new ProjectHttpRequestImpl(this,false);
		request.requestShareCarByIDWithDoneHandler(null, shareId, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Log.i("info", "=---分享信息ID--content="+content);
				// As with the owner, the record is read from the ProjectDataManage singleton
				// rather than from content.
				ShareCarByIDBean shareCarInfo = ProjectDataManage.getInstance().getShareCarByIdBeandetail();
				carShareInfo = shareCarInfo.getDetail();
				// Continues the same chain as when the record arrives in the intent.
				initData();
			}
		});
	}
	
	private int vp_index;
	
	private ImageView  iv_car_cal;
	//ViewPage
	private ViewPager vp_main_kv;
	
	/**
	 * One dot per pager image, kept in page order so onPageSelected can index them directly.
	 */
	ImageView[] imageIndex;
	LinearLayout layoutIndex;
	
	private ImageViewPagerAdapter  kvAdapter;
	
	/**
	 * Binds the image pager and builds the dots. The page listener gets the same count, so dot and
	 * page indexes line up.
	 */
	private void initViewPage(List<String> list) {
		kvAdapter = new ImageViewPagerAdapter(CarInfoActivity.this,list);
		vp_main_kv.setAdapter(kvAdapter);
		vp_main_kv.setOnPageChangeListener(new viewPageChangeListener(list.size()));
		
		addBottomCircle(list.size());
	}

	private void addBottomCircle(int size) {
		imageIndex = new ImageView[size];
		for (int i = 0; i < size; i++) {
			LinearLayout.LayoutParams params;  
			ImageView imageView = new ImageView(this);
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(40, 00, 00, 0);
			imageView.setLayoutParams(params);
			imageIndex[i] = imageView;
			// Page 0 is shown first, so its dot starts gray and the rest start white.
			if (i == 0) {
				imageIndex[i].setBackgroundResource(R.drawable.home_kv_gray);
			} else {
				imageIndex[i].setBackgroundResource(R.drawable.home_kv_wh);
			}
			layoutIndex.addView(imageView);
		}
	}
	
	/**
	 * Runs only after both the car request and the owner request have succeeded, so carDetailBean
	 * and userinfoDetail are set.
	 */
	private void initData2View() {
		Log.i("info", "======"+carShareInfo.getUser_id());
		
		String pic_path = carShareInfo.getUser_head_image();
		// An empty value and "0" are both treated as no head image, and the bundled default is
		// shown.
		if (TextUtils.isEmpty(pic_path)||"0".equals(pic_path)) {
			iv_user_heard.setImageResource(R.drawable.default_header_bg);
		} else {
			// The stored value is a file id appended to the download path.
			String uri = "https://api.carshare.example/app/File/download/file_id"+File.separator+pic_path;
			imageLoader.displayImage(uri, iv_user_heard,norrorenApp.getOpetion(100, R.drawable.default_header_bg),
					new NorrorenApplication().imageDisplayListener);
		}
		iv_user_heard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CarInfoActivity.this, UserInfoActivity.class);
				// userinfoDetail is already set here, because this method runs only after the
				// owner request.
				intent.putExtra("user_id", userinfoDetail.getUser_id());
				startActivity(intent);
			}
		});
		String car_image = carShareInfo.getCar_images();
		if (!TextUtils.isEmpty(car_image)) {
			carpic_imageview.setVisibility(View.GONE);
			// car_images is a comma-separated list of file ids, and each becomes one download URL,
			// so "a,b" yields two pages.
			String[] image_array = car_image.split(",");
			List<String> image_urls = new ArrayList<String>();
			for (int index = 0,len=image_array.length; index < len; index++) {
				String img_path = "https://api.carshare.example/app/File/download/file_id" + File.separator
						+ image_array[index];
				image_urls.add(img_path);
			}
			
			initViewPage(image_urls);
		} else {
			// With no images the static picture is shown, and the pager gets an empty list, which
			// adds no dots.
			carpic_imageview.setVisibility(View.VISIBLE);
			initViewPage(new ArrayList<String>());
		}
		String cz_zj = carShareInfo.getPrice()+"元/天";
		tv_share_yajing.setText(cz_zj);
		tv_share_yajing2.setText("，押金"+carDetailBean.getPrice_pledge()+"元");
		String zdj = "汽求指导价: "+carDetailBean.getPrice()+"元/天";
		tv_car_share_guide.setText(zdj);
		tv_car_user_mes.setText(carShareInfo.getMsg());
		// time is a comma-separated list of yyyy-MM-dd days; the text shows at most two upcoming
		// ones.
		String allTime = carShareInfo.getTime();
		if (!TextUtils.isEmpty(allTime)) {
			String[] array = allTime.split(",");
			if (array!=null&&array.length>0) {
				 mList = new ArrayList<String>();
				for(String str:array){
					mList.add(str);
				}
					// For zero-padded yyyy-MM-dd values plain string order equals date order, so
					// after sorting the last entry is the latest day.
					Collections.sort(mList,new Comparator<String>() {
						@Override
						public int compare(String lhs, String rhs) {
							return lhs.compareTo(rhs);
						}
					});
					int size = mList.size();
					String minStartTime = "";
					StringBuffer sb = new StringBuffer(minStartTime);
					// now keeps the current time of day, while the parsed days sit at midnight,
					// which matters for the isBefore count below.
					DateTime now = new DateTime(new Date());
					SimpleDateFormat sdft = new SimpleDateFormat("yyyy-MM-dd");
					String maxDateStr = mList.get(size-1);
					DateTime maxDate = null;
					try {
						maxDate = new DateTime(sdft.parse(maxDateStr));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// If the latest listed day is today, only that day is shown.
					if (now.toString("yyyy-MM-dd").equals(maxDate.toString("yyyy-MM-dd"))) {
						minStartTime = maxDateStr;
						sb.append(minStartTime);
					} else if (now.isAfter(maxDate.getMillis())) {
						minStartTime = "";
						sb.append(minStartTime);
					} else {
						int count = 0;
						int whileCount = 0;
						int maxCount = 2;
						int longCount = 0;
						// Counts entries strictly after now. Today's entry is not counted, because
						// its midnight is before now.
						for (int ii = 0; ii < size; ii++) {
							try {
								DateTime date = new DateTime(sdft.parse(mList.get(ii)));
								if (now.isBefore(date)) {
									longCount ++;
								}
							} catch (Exception e) {
								e.printStackTrace();
								break;
							} 
						}
							
						// Caps the walk at two days. Example: entries for today, tomorrow and the
						// day after give longCount 2 and whileCount 2. The walk starts at today
						// and appends today, then tomorrow, then stops, so the day after is not
						// shown.
						if (longCount>maxCount) {
							whileCount = maxCount;
						} else {
							whileCount = longCount;
						}
						
						System.out.println("maxCount:"+whileCount);
						// Walks forward one day at a time from today and appends each day found in
						// mList, stopping once whileCount days are collected. whileCount never
						// exceeds the number of future entries, so the loop ends. A date listed twice
						// is appended twice and can take count past whileCount, which also stops it.
						while (count<whileCount) {
							for (int i = 0; i < size; i++) {
								String str = mList.get(i);
								if (str.equals(now.toString("yyyy-MM-dd"))) {
									sb.append(str+",");
									count ++;
								}
							}
							now = now.plusDays(1);
							
						}
						// Removes the trailing comma left by the last append.
						sb.deleteCharAt(sb.length()-1);
					}
					tv_car_share_time.setText(sb.toString());
			}
		}
		
		tv_car_share_address.setText(carShareInfo.getAddress());
		// The raw config value passes through StringUtils.getPZTD before it is shown.
		String config = StringUtils.getPZTD(carDetailBean.getConfig());
		
		tv_car_share_special.setText(config);
		tv_car_share_private.setText(carShareInfo.getRequire());
		
		tv_carinfo_trading_evaluation.setText(carDetailBean.getCarshare_count()+"次 (查看过往评价)");
		tv_cz_insurance.setText(carDetailBean.getInsurance());
		tv_cz_nick.setText(userinfoDetail.getNickname());
		// The owner is marked as a verified owner only when they list at least one car; otherwise
		// the layout's own text stays.
		if(userinfoDetail.getCar_list() != null && userinfoDetail.getCar_list().size()>0)
			tv_cretification_status.setText("认证车主");
		
		tv_car_info_1.setText("品牌:"+carDetailBean.getBrand());
		tv_car_info_2.setText("排量:"+carDetailBean.getDisplacement());
		tv_car_info_3.setText("车型:"+carDetailBean.getModel());
		tv_car_info_4.setText("排档:"+carDetailBean.getGearbox());
		tv_car_info_5.setText("车龄:"+carDetailBean.getAge());
		tv_car_info_6.setText("车牌号:"+carDetailBean.getPlate_number());
	}
	
	
	/**
	 * Keeps the dot row in step with the pager: the selected page's dot is gray and all others are
	 * white.
	 */
	private class viewPageChangeListener implements ViewPager.OnPageChangeListener{  
        int size = 0;  
          
        public viewPageChangeListener(int size) {  
            this.size = size;  
        }  
        @Override  
        public void onPageScrollStateChanged(int arg0) {  
              
        }  
  
        @Override  
        public void onPageScrolled(int arg0, float arg1, int arg2) {  
              
        }  
  
        @Override  
        public void onPageSelected(int index) {  
            // Wraps the page index into the dot range. With 3 pages, selecting page 1 turns dot 1
            // gray and dots 0 and 2 white.
            index %= size;  
            imageIndex[index].setBackgroundResource(R.drawable.home_kv_gray);  
            for (int i = 0; i < index; i++) {  
                imageIndex[i].setBackgroundResource(R.drawable.home_kv_wh);  
            }  
            for (int i = index + 1; i < size; i++) {  
                imageIndex[i].setBackgroundResource(R.drawable.home_kv_wh);  
            }  
        }  
    }  

	private ImageView carpic_imageview;
	private ImageView iv_user_heard;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_carinfo_trading_evaluation:
			// Nothing happens until the share record has loaded.
			if (carShareInfo==null) {
				break;
			}
			Intent i = new Intent(this,CarTradingEvaluationActivity.class);
			i.putExtra("to_user_id", carShareInfo.getUser_id());
			startActivity(i);
			break;
			
		case R.id.iv_place_the_order:
			// As with chat, nothing happens until the owner's details have loaded.
			if (userinfoDetail==null) {
				break;
			}
			Intent intent = new Intent(this,ConfirmOrderActivity.class);
				intent.putExtra("from_user_id", userinfoDetail.getUser_id());
				// The share id is sent as an int, so the record's id string must be numeric.
				intent.putExtra("share_id", Integer.parseInt(carShareInfo.getId()));
			intent.putExtra("carDetailBean", carDetailBean);
			// Started for a result so that onActivityResult can close this screen once the order
			// succeeds.
			startActivityForResult(intent, AppConfigs.order_state_request_ok);
			break;
			
		case R.id.iv_direct_message:
			// Chat needs the owner's id for the hash too, where it is parsed to int and combined
			// with mCurrentUserId.
			if (userinfoDetail!=null&&!TextUtils.isEmpty(userinfoDetail.getUser_id())) {
				Intent mlIntent = new Intent(this,ChatActivity.class);
				mlIntent.putExtra("user", userinfoDetail);
				mlIntent.putExtra("conversation_hash", Utils.getHash(mCurrentUserId, Integer.parseInt(userinfoDetail.getUser_id())));
				startActivity(mlIntent);
			}
			break;
			
		case R.id.iv_car_cal:
			// Opens the managed dialog built in onCreateDialog.
			showDialog(DIALOG_DATE_ID);
			break;
		case R.id.header_left_imageview:
			finish();
			break;
		default:
			break;
		}
	}
	
	//日历
	private static final int DIALOG_DATE_ID = 0;
	CalendarPickerView calendar;
	TextView mMouthTextView;
	Button mLeftButton;
	Button mRightButton;
	/**
	 * Captured when the activity is created and used as today by the calendar; it is not refreshed
	 * later.
	 */
	Date date = new Date();
	/**
	 * How many months past the current one the calendar shows; the right button hides when it
	 * reaches 2.
	 */
	private int rightButtonClickCount = 0;	
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Android calls this only the first time showDialog is used with an id and then reuses
		// that dialog, so the calendar is set up once.
		View mView = LayoutInflater.from(this).inflate(R.layout.fragment_share_time, null);
			initDateView(mView);
			return new AlertDialog.Builder(this)
					.setTitle("可供选择日期").setView(mView)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						// Empty handler; the dialog still closes when the button is pressed.
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}).create();
	}

	private void initDateView(View mView) {
		calendar = (CalendarPickerView) mView.findViewById(R.id.calendar_view);
		calendar.setSelection(0);
		calendar.setSelectionAfterHeaderView();
		
		mMouthTextView = (TextView) mView.findViewById(R.id.mouth_textview);
		mLeftButton = (Button) mView.findViewById(R.id.left_button);
		mRightButton = (Button) mView.findViewById(R.id.right_button);
		
		// The first view is the current month and earlier months are not offered, so the back
		// button starts hidden.
		mLeftButton.setVisibility(View.INVISIBLE);
		
		Utils.getFormateDate(new Date(), "yyyy-MM-dd");
		// Stays fixed at today and is used to tell when navigation has returned to the current
		// month.
		mCurrentDateCal = Calendar.getInstance();
		mCurrentDateCal.setTime(date);
		
		mFirstDateOfMonthCal = Calendar.getInstance();
		// The range starts at today rather than the 1st, so the days already past in this month
		// fall outside it.
		mFirstDateOfMonthCal.setTime(date);
		//今月的最后一天
		mLastDateOfMonthCal = TimessquareUtils.lastDayOfMonth(date);
		
		//第一个月包含一定日期
		calendar.init(mFirstDateOfMonthCal.getTime(), TimessquareUtils.dayAfter(mLastDateOfMonthCal)) 
		.inMode(CalendarPickerView.SelectionMode.MULTIPLE)
		//设置最先选中的日期
		.withSelectedDates(TimessquareUtils.datesBetween(mList, mFirstDateOfMonthCal, mLastDateOfMonthCal));  
		
		// Calendar.MONTH counts from zero, hence the +1 for the label.
		mMouthTextView.setText((mFirstDateOfMonthCal.get(Calendar.MONTH)+1)+" 月");
		
		mLeftButton.setOnClickListener(monthClickListener);
		mRightButton.setOnClickListener(monthClickListener);
	
	}
	Calendar mCurrentDateCal;
	Calendar mFirstDateOfMonthCal;
	Calendar mLastDateOfMonthCal;
	
	/**
	 * Moves the calendar one month back or forward, then re-inits it for the new range and sets
	 * which arrows are shown.
	 */
	private View.OnClickListener monthClickListener = new View.OnClickListener() {
		
		

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_button:
				rightButtonClickCount--;
				mFirstDateOfMonthCal.add(Calendar.MONTH, -1);
				// Back in the current month, the range starts at today again, as on first open;
				// any other month starts on its 1st.
				if (TimessquareUtils.isMonthEquals(mFirstDateOfMonthCal, mLastDateOfMonthCal, mCurrentDateCal)) {
					mFirstDateOfMonthCal.setTime(date);
				}else{
					mFirstDateOfMonthCal.set(Calendar.DAY_OF_MONTH, 1);
				}
				mLastDateOfMonthCal = TimessquareUtils.lastDayOfMonth(mFirstDateOfMonthCal.getTime());
				break;
			case R.id.right_button:
				mFirstDateOfMonthCal.add(Calendar.MONTH, 1);
				mFirstDateOfMonthCal.set(Calendar.DAY_OF_MONTH, 1);
				
				// Adding two months and then setting day 0 always lands on the last day of the
				// next month. From the 30th of a 30-day month, adding one month would stop on the
				// 30th of a following 31-day month, while +2 and then day 0 gives its 31st.
				mLastDateOfMonthCal.add(Calendar.MONTH, 2);
				mLastDateOfMonthCal.set(Calendar.DAY_OF_MONTH, 0);
				rightButtonClickCount++;
				break;
			}
			
			// Both branches re-init the picker for the new range and reselect the available days
			// inside it; they differ only in which arrows are shown.
			if (TimessquareUtils.isMonthEquals(mFirstDateOfMonthCal, mLastDateOfMonthCal, mCurrentDateCal)) {
				mLeftButton.setVisibility(View.INVISIBLE);
				mRightButton.setVisibility(View.VISIBLE);
				
				calendar.init(mFirstDateOfMonthCal.getTime(), TimessquareUtils.dayAfter(mLastDateOfMonthCal)) 
				.inMode(CalendarPickerView.SelectionMode.MULTIPLE)  
				.withSelectedDates(TimessquareUtils.datesBetween(mList, mFirstDateOfMonthCal, mLastDateOfMonthCal));
			} else {
				mLeftButton.setVisibility(View.VISIBLE);
				// After two steps forward the right arrow hides, so at most two months past the
				// current one can be reached.
				if (rightButtonClickCount==2) {
					mRightButton.setVisibility(View.INVISIBLE);
				} else {
					mRightButton.setVisibility(View.VISIBLE);
				}
				calendar.init(mFirstDateOfMonthCal.getTime(), TimessquareUtils.dayAfter(mLastDateOfMonthCal)).inMode(CalendarPickerView.SelectionMode.MULTIPLE) 
				.withSelectedDates(TimessquareUtils.datesBetween(mList, mFirstDateOfMonthCal, mLastDateOfMonthCal));
			}
			
			mMouthTextView.setText((mFirstDateOfMonthCal.get(Calendar.MONTH)+1)+" 月");
		}
		
	};
	
	@Override
	protected void onActivityResult(int requestCode, int responCode, Intent data) {
		super.onActivityResult(requestCode, responCode, data);
		Log.i("info", "==carInfoActivity===requestCode=" + requestCode + "==responCode=" + responCode);
		// Only a successful order from ConfirmOrderActivity, started with the same request code,
		// closes this screen, and the result code is passed on to whatever started it.
		if (requestCode == AppConfigs.order_state_request_ok && responCode == AppConfigs.order_state_result_ok) {
			setResult(responCode);
			finish();
		}
	}
}
