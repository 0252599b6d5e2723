/*
 * Screen where a car owner publishes a share listing for one car, or edits an existing one when
 * the intent asks for it. onCreate binds the header and a summary of the car from the intent. It
 * then builds five tab pages: dates, price, pickup place, special requirements and owner message,
 * with the last four prefilled from preferences; in edit mode a fetched listing overwrites them.
 * The confirm button geocodes the pickup address, then calls saveData (insert) or UpdateShareCar
 * (update). Both validate the inputs, post them, and on success store the text fields in
 * preferences for next time. The static date, price and address strings and the month Calendar
 * fields are shared between the picker, the month buttons and saving.
 */
package com.norroren.android.activity.authcar;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.framework.android.http.ProjectHttpRequestImpl;
import com.framework.android.http.ProjectHttpRequestInterface;
import com.norroren.android.ProjectDataManage;
import com.norroren.android.R;
import com.norroren.android.activity.BaseActivity;
import com.norroren.android.activity.HelperActivity;
import com.norroren.android.activity.ShareActivity;
import com.norroren.android.bean.BaseBean;
import com.norroren.android.bean.CarListBean;
import com.norroren.android.bean.GeocoderBean;
import com.norroren.android.bean.ShareCarListBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norroren.android.utils.CommonUtility;
import com.norroren.android.utils.Logger;
import com.norroren.android.utils.Preferences;
import com.norroren.android.utils.Utils;
import com.norroren.android.view.TabsView;
import com.norroren.android.view.TipsToast;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.TimessquareUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarReleaseActivity extends BaseActivity implements View.OnClickListener{
	private ImageView mHeaderLeftImageview;
	
	private Button mHeaderRightButton;
	private TextView mHeaderTitleTextView;
	
	private ImageView carpic_imageview;
	private TextView cartitle_textview;
	private TextView status_textview;
	private TextView carbrand_textview;
	private TextView carmodel_textview;
	private TextView caryear_textview;
	private TextView cardisplacement_textview;
	private TextView cargear_textview;
	private TextView carnum_textview;

	private ImageView mCarPicImageView;
	private TextView mCarTitleTextView;
	private TextView mCarStatusTextView;
	private LocationClient mLocClient;
	
	private TabsView tabsView;
	private View childView1;
	private View childView2;
	private View childView3;
	private View childView4;
	private View childView5;
	private FrameLayout content_frame;
	
	/**
	 * Car passed in the intent under "carBean"; it fills the summary, supplies the price hint, and
	 * in edit mode gives the share id to load and update. It also travels on to ShareActivity
	 * after a successful save.
	 */
	private CarListBean.CarBean carBean = null;
	
	//百度地图
	private boolean mLocationInit;
	
	private Button mSureButton;
	
	private TextView tv_place_select_ssq,tv_price_guide;
	
	private int user_id;
	
	private int carid;
	 
	/**
	 * Comma-joined yyyy-MM-dd days that are sent as "time". Set to today in initView1, replaced by
	 * the last tapped day, by loaded dates, or by the picker's selection when saving. Being
	 * static, these three strings are shared by every instance of this activity.
	 */
	private static String mShareDate ;
	private static String mSharePrice;
	private static String mAddress;

    private static final double MIN_SHARE_PRICE = 0.0;
    private static final double MAX_SHARE_PRICE = 10000.0;
	
	private EditText mPriceEditText;
	private EditText mPlaceEditText;
	private EditText mSpecialNeedEditText;
	private EditText mSpeekEditText;
	
	//时间
	private CalendarPickerView calendar;
	private Button mLeftButton;
	private Button mRightButton;
	private TextView mMouthTextView;

	/**
	 * Moment the activity was created; every "today" in the picker (first selectable day, default
	 * selection, snap-back target) is this value.
	 */
	Date date = new Date();
	private Calendar mCurrentDateCal;
	private Calendar mFirstDateOfMonthCal;
	private Calendar mLastDateOfMonthCal;
	
	//为1时修改已有共享
	private int car_share_update = 0;
	
	/**
	 * Net count of months moved forward from the current month; right increments and left
	 * decrements it, and at 2 the right button is hidden.
	 */
	private int rightButtonClickCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carrelease);
		
		// Order matters: init reads the intent and finds the tab pages that initView1 to initView5
		// look inside, and initView1 needs mSureButton, which init binds.
		init();
		initLocation();
		initView1();
		initView2();
		initView3();
		initView4();
		initView5();
	}
	/**
	 * Binds the header and car summary, reads the intent, sets up the tabs with page 1 visible and
	 * binds the confirm button. In edit mode it also starts the asynchronous fetch of the existing
	 * listing; that fetch writes into the picker and edit texts, which onCreate creates right
	 * after this method.
	 */
	private void init(){
		user_id = dataManager.getLoginUserId();
		
		mHeaderLeftImageview = (ImageView) findViewById(R.id.header_left_imageview);
		mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);
		
		mHeaderRightButton = (Button) findViewById(R.id.header_right_button);
		mHeaderRightButton.setText("帮助");
		mHeaderTitleTextView = (TextView) findViewById(R.id.header_title_textview);
		mHeaderTitleTextView.setText("爱车发布");
		
		mHeaderLeftImageview.setOnClickListener(this);
		mHeaderRightButton.setOnClickListener(this);
		
		carpic_imageview = (ImageView)findViewById(R.id.carpic_imageview);
		cartitle_textview = (TextView)findViewById(R.id.cartitle_textview);
		status_textview = (TextView)findViewById(R.id.status_textview);
		carbrand_textview = (TextView)findViewById(R.id.carbrand_textview);
		carmodel_textview = (TextView)findViewById(R.id.carmodel_textview);
		caryear_textview = (TextView)findViewById(R.id.caryear_textview);
		cardisplacement_textview = (TextView)findViewById(R.id.cardisplacement_textview);
		cargear_textview = (TextView)findViewById(R.id.cargear_textview);
		carnum_textview = (TextView)findViewById(R.id.carnum_textview);
		
		if(getIntent()!=null){
			carBean = (CarListBean.CarBean)getIntent().getSerializableExtra("carBean");
			car_share_update = getIntent().getIntExtra("car_share_update", 0);
			if(carBean!=null){
				try {
					// A non-numeric id is only logged, so carid keeps its default 0 and 0 is what
					// an insert sends as car_id.
					carid = Integer.parseInt(carBean.getId());
				} catch (Exception e) {
					Logger.e("formate carid error! carid:"+carBean.getId());
				}
				// Cover URL is the fixed download base, a path separator, then the cover file id.
				String path = "https://v1.carshare.example/app/File/download/file_id" + File.separator + carBean.getCover_image();
				imageLoader.displayImage(path,carpic_imageview);
				cartitle_textview.setText(carBean.getNick());
				try {
					Integer.parseInt(carBean.getVerify_status());
				} catch (Exception e) {
				}
				
				carbrand_textview.setText("品牌:"+carBean.getBrand());
				carmodel_textview.setText("车型:"+carBean.getModel());
				caryear_textview.setText("车龄:"+carBean.getAge()+"年");
				cardisplacement_textview.setText("排量:"+carBean.getDisplacement());
				cargear_textview.setText("排档:"+carBean.getGearbox());
				carnum_textview.setText("车牌:"+carBean.getPlate_number());
				// Only edit mode (flag 1) loads the stored listing; otherwise the pages keep the
				// preference values and today's date.
				if(car_share_update == 1){
					initDataNearList(carBean.getCarshare_id());
				}
				
			}
		}
		
		tabsView = (TabsView)findViewById(R.id.tabs);
		initTabView();
		
		childView1 = findViewById(R.id.children_item1);
		childView2 = findViewById(R.id.children_item2);
		childView3 = findViewById(R.id.children_item3);
		childView4 = findViewById(R.id.children_item4);
		childView5 = findViewById(R.id.children_item5);
		childView1.setVisibility(View.VISIBLE);
		childView2.setVisibility(View.GONE);
		childView3.setVisibility(View.GONE);
		childView4.setVisibility(View.GONE);
		childView5.setVisibility(View.GONE);
		
		mSureButton = (Button) findViewById(R.id.sure_button);
		mSureButton.setOnClickListener(this);
		
		
	}
	/**
	 * 按共享ID加载已发布的共享信息并填充到界面
	 */
	private void initDataNearList(String sharCarIds)
	{
		// An empty share id sends nothing. The response's first result is applied to the pages;
		// any parse error, including an empty result list, is printed, and the pages keep their
		// prefilled values.
		ProjectHttpRequestInterface request = new ProjectHttpRequestImpl(this, false);
		if(!TextUtils.isEmpty(sharCarIds)){
		request.requestShareIDListNearWithDoneHandler(null,sharCarIds,new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(String content) 
			{
				super.onSuccess(content);
				try {
					ObjectMapper objMap = new ObjectMapper();
					ShareCarListBean carlistBean = objMap.readValue(content,ShareCarListBean.class);
					if(carlistBean!=null)
					{
						List<ShareCarListBean.ShareCarBean> list = carlistBean.getResult_list();
						// Only the first listing of the result is used.
						setShareDataForView(list.get(0));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable error, String content) 
			{
				super.onFailure(error, content);
			}
		});
		}
	}
	/**
	 * 设置发布共享的数据 如 价格 地址 特别要求 车主的话
	 */
	private void setShareDataForView(ShareCarListBean.ShareCarBean shareCarBean)
	{
		List<String> mList = new ArrayList<String>();
		String allTime = shareCarBean.getTime();
		Date date = new Date();
		if(!TextUtils.isEmpty(allTime)){
			// The stored "time" is a comma-separated list of days; sorting the strings orders them
			// in time because the zero-padded year-month-day text compares character by character
			// in calendar order.
			String[] array = allTime.split(",");
			if(array!=null&&array.length>0){
				mList = new ArrayList<String>();
				
				for (String str : array) {
					mList.add(str);
				}
				
				Collections.sort(mList,new Comparator<String>() {
                    // 排序
                    public int compare(String o1, String o2) {
                    	return o1.compareTo(o2);
                    }
                });
			}
		}
		
		for (int i = 0; i < mList.size(); i++) {
			String str = mList.get(i);
			Log.i("info", "-====--==--=啦啦啦啦="+str);
		}
		// The stored dates replace today: those in the shown month are selected, and all of them
		// are what saving keeps when nothing is selected.
		if(!mList.isEmpty()){
			mShareDate = TextUtils.join(",", mList);
			calendar.init(mFirstDateOfMonthCal.getTime(), TimessquareUtils.dayAfter(mLastDateOfMonthCal))
					.inMode(CalendarPickerView.SelectionMode.MULTIPLE)
					.withSelectedDates(TimessquareUtils.datesBetween(mList, mFirstDateOfMonthCal, mLastDateOfMonthCal));
		}
		
		

		mPriceEditText.setText(shareCarBean.getPrice());
		mPlaceEditText.setText(shareCarBean.getAddress());
		mSpecialNeedEditText.setText(shareCarBean.getRequire());
		mSpeekEditText.setText(shareCarBean.getMsg());
		
	}
	
	 private void initTabView(){
		 // Titles are added in the same order as the child pages, so tab index 0 to 4 maps to
		 // childView1 to childView5 in setTabIndex.
		 tabsView.setTitles(initTitles(), true, R.drawable.my_self_tab_slect2, R.color.tabs_focus_text_color, R.color.black, null, 0);
		 
		 tabsView.setActionTab(0, R.color.tabs_focus_text_color, R.color.black);
		 
		 tabsView.setTabsOnClickLinstener(new TabsView.TabsViewOnClickLinstener() {
			
			@Override
			public void onClick(int index) {
				setTabIndex(index);
			}
		});
	 }
	 
	 private ArrayList<String> initTitles(){
		ArrayList<String> titles = new ArrayList<String>();
		titles.add("共享时间");
		titles.add("共享价格");
		titles.add("取车地点");
		titles.add("特别要求");
		titles.add("车主的话");
		return titles;
	}
	 
	 /**
	  * Shows exactly one of the five pages for index 0 to 4; any other index leaves visibility
	  * unchanged. The validation paths call this together with setActionTab to move the user to
	  * the failing page.
	  */
	 private void setTabIndex(int index){
		 switch (index) {
		 case 0:
			 childView1.setVisibility(View.VISIBLE);
			 childView2.setVisibility(View.GONE);
			 childView3.setVisibility(View.GONE);
			 childView4.setVisibility(View.GONE);
			 childView5.setVisibility(View.GONE);
			break;
			
		case 1:
			 childView1.setVisibility(View.GONE);
			 childView2.setVisibility(View.VISIBLE);
			 childView3.setVisibility(View.GONE);
			 childView4.setVisibility(View.GONE);
			 childView5.setVisibility(View.GONE);
			break;
			
		case 2:
			 childView1.setVisibility(View.GONE);
			 childView2.setVisibility(View.GONE);
			 childView3.setVisibility(View.VISIBLE);
			 childView4.setVisibility(View.GONE);
			 childView5.setVisibility(View.GONE);
			break;
			
		case 3:
			 childView1.setVisibility(View.GONE);
			 childView2.setVisibility(View.GONE);
			 childView3.setVisibility(View.GONE);
			 childView4.setVisibility(View.VISIBLE);
			 childView5.setVisibility(View.GONE);
			break;
			
		case 4:
			 childView1.setVisibility(View.GONE);
			 childView2.setVisibility(View.GONE);
			 childView3.setVisibility(View.GONE);
			 childView4.setVisibility(View.GONE);
			 childView5.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		 }
	 }
	 
	 /**
	  * setLocationOption must run first because it sets mLocationInit. When the options could not
	  * be applied, the client is not started and only an error is logged.
	  */
	 private void initLocation(){
		Logger.d("initLocation in success!");
		mLocClient = norrorenApp.getLocationClient();
		setLocationOption();
		// The requestLocation call is made only when start() reports the client as running. The
		// log line shows whatever coordinates and address the application object holds at that
		// moment.
		if(!mLocationInit){
			Logger.e("location init error!!!");
		}else{
			mLocClient.start();
			if(mLocClient.isStarted()){
				mLocClient.requestLocation();
			}
			Logger.e("lat:"+norrorenApp.getLatitude()+";lng:"+norrorenApp.getLontitude()+";nowAddress:"+norrorenApp.getNowAddress());
		}
	 }
	 
	 
	 /**
	  * Requests one high-accuracy fix (scan span 0) in bd09ll coordinates with the address
	  * included; any exception clears mLocationInit, so initLocation skips starting the client.
	  */
	 private void setLocationOption() {
			try {
				LocationClientOption option = new LocationClientOption();
				option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
				option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度，默认值gcj02
				// 间隔为0，只定位一次
				option.setScanSpan(0);
				// 不需要设备方向
				option.setNeedDeviceDirect(false);
				// 返回的定位结果包含地址信息
				option.setIsNeedAddress(true);
				mLocClient.setLocOption(option);
				mLocationInit = true;
			} catch (Exception e) {
				e.printStackTrace();
				mLocationInit = false;
			}
		}
	 /**
	  * Shows the image for the last id of a comma-separated list, e.g. "12,34,56" loads file 56;
	  * an empty path only logs.
	  */
	 public void setPic(ImageView v,String path){
	    	if(TextUtils.isEmpty(path)){
	    		Logger.e("pic path is empty!!!");
	    	}else{
	    		String[] idArray = path.split(",");
	    		int len = idArray.length;
	    		Logger.d("idArray len:"+len);
	    	    // Same download base as the cover image in init.
	    	    String s =  "https://v1.carshare.example/app/File/download/file_id" + File.separator + idArray[len-1];
	    	    imageLoader.displayImage(s,v);
	    	}
	    }
	 @Override
	public void onClick(View v) {
		// Confirm starts the geocode-then-save chain; back (header arrow or the hardware key)
		// stops the location client before finishing.
		switch (v.getId()) {
		case R.id.sure_button:
			getLatAndLng();
			break;
			
		case R.id.header_left_imageview:
			if(mLocClient != null)
				mLocClient.stop();
			finish();
			break;
		case R.id.header_right_button:
			Intent intent = new Intent(this, HelperActivity.class);
			intent.putExtra("str_title", "爱车发布帮助");
			intent.putExtra("str_mes", "acfb.htm");
			startActivity(intent);
			break;
		default:
			break;
		}
	 }
	 
	 /**
	  * Sets up the multi-select date picker from today through the last day of this month, with
	  * today preselected, and wires the month buttons. The left button starts hidden because the
	  * current month is the earliest one offered.
	  */
	 private void initView1(){
		 calendar = (CalendarPickerView) childView1.findViewById(R.id.calendar_view);
		 calendar.setSelection(0);
		 calendar.setSelectionAfterHeaderView();
		 
		 mMouthTextView = (TextView) childView1.findViewById(R.id.mouth_textview);
		 mLeftButton = (Button) childView1.findViewById(R.id.left_button);
		 mRightButton = (Button) childView1.findViewById(R.id.right_button);
		 mLeftButton.setVisibility(View.INVISIBLE);
		 
		 
		 // Default share date is today, so saving works even if the user never touches the picker.
		 mShareDate = Utils.getFormateDate(date, "yyyy-MM-dd");
		 
		 
		 mCurrentDateCal = Calendar.getInstance();
		 mCurrentDateCal.setTime(date);
		 
		 //显示范围从今天开始
		 mFirstDateOfMonthCal = Calendar.getInstance();
		 mFirstDateOfMonthCal.setTime(date);
		//当前月份的最后一天
		 mLastDateOfMonthCal = TimessquareUtils.lastDayOfMonth(date);
		 // dayAfter is passed as the upper bound so that the month's last day is still selectable
		 // in the current-month view.
		 calendar.init(mFirstDateOfMonthCal.getTime(), TimessquareUtils.dayAfter(mLastDateOfMonthCal))
				    .inMode(CalendarPickerView.SelectionMode.MULTIPLE)
				    .withSelectedDate(date);
		 // Each tap overwrites mShareDate with just that day; unselecting leaves it as is. Saving
		 // replaces it with the full selection whenever the picker reports one.
		 calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener(){

			@Override
			public void onDateSelected(Date date) {
				mShareDate = Utils.getFormateDate(date, "yyyy-MM-dd");
				Logger.d("format:"+Utils.getFormateDate(date, "yyyy-MM-dd"));
			}

			@Override
			public void onDateUnselected(Date date) {
			}});
		 
		 // Calendar.MONTH counts from 0, hence the +1 for the label.
		 mMouthTextView.setText((mFirstDateOfMonthCal.get(Calendar.MONTH)+1) + " 月");
		 
		 
		 mLeftButton.setOnClickListener(monthClickListener);
		 mRightButton.setOnClickListener(monthClickListener);
		 mSureButton.setOnClickListener(this);
	 }
	 
	 /**
	  * Moves the shown month by one and re-initializes the picker for that range. The right button
	  * is hidden once the count reaches 2, so browsing stops two months past the current one.
	  */
	 private View.OnClickListener monthClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_button:
				rightButtonClickCount --;
				mFirstDateOfMonthCal.add(Calendar.MONTH, -1);
				
				// If moving back lands on the current month, the range starts at today instead of
				// the 1st, so past days stay unselectable.
				if(TimessquareUtils.isMonthEquals(mFirstDateOfMonthCal, mLastDateOfMonthCal,mCurrentDateCal)){
					mFirstDateOfMonthCal.setTime(date);
				}else{
					mFirstDateOfMonthCal.set(Calendar.DATE, 1);
				}
				
				
				
				mLastDateOfMonthCal = TimessquareUtils.lastDayOfMonth(mFirstDateOfMonthCal.getTime());
				
				break;

			case R.id.right_button:
				// Next month always starts on its 1st.
				mFirstDateOfMonthCal.add(Calendar.MONTH, 1);
				mFirstDateOfMonthCal.set(Calendar.DATE, 1);//设置为1号,当前日期既为本月第一天 
				
				
				
				// From the last day of month M, adding two months lands in month M+2, and day 0 is
				// the day before its 1st, i.e. the last day of M+1. Example: 31st of January, add
				// two months gives 31st of March, day 0 gives the last day of February.
				mLastDateOfMonthCal.add(Calendar.MONTH, 2);
				mLastDateOfMonthCal.set(Calendar.DATE, 0);
				
				rightButtonClickCount ++;
				break;
			default:
				break;
			}
			
			// In the current month the picker is rebuilt with today selected again; in other
			// months it is rebuilt with no selection, and saving reads only what the picker holds
			// at that moment.
			if(TimessquareUtils.isMonthEquals(mFirstDateOfMonthCal, mLastDateOfMonthCal,mCurrentDateCal)){
				mLeftButton.setVisibility(View.INVISIBLE);
				mRightButton.setVisibility(View.VISIBLE);
				calendar.init(mFirstDateOfMonthCal.getTime(), TimessquareUtils.dayAfter(mLastDateOfMonthCal))
			    .withSelectedDate(date).inMode(CalendarPickerView.SelectionMode.MULTIPLE);
			}else{
				mLeftButton.setVisibility(View.VISIBLE);
				// Two net forward steps hide the right button; the left button stays visible away
				// from the current month.
				if(rightButtonClickCount == 2){
					mRightButton.setVisibility(View.INVISIBLE);
				}else{
					mRightButton.setVisibility(View.VISIBLE);
				}
				calendar.init(mFirstDateOfMonthCal.getTime(), mLastDateOfMonthCal.getTime())
			    .inMode(CalendarPickerView.SelectionMode.MULTIPLE);
			}
			mMouthTextView.setText((mFirstDateOfMonthCal.get(Calendar.MONTH)+1) + " 月");
		}
	};
	 
	 /**
	  * The suggested daily price from the car is shown only when present. The price field is
	  * filled from the last successfully saved price, which is empty by default.
	  */
	 private void initView2(){
		mPriceEditText = (EditText) childView2.findViewById(R.id.price_edittext);
		
		tv_price_guide = (TextView)childView2.findViewById(R.id.tv_price_guide);
		
		if(carBean!=null){
			String price_guide = carBean.getPrice();
			if(!TextUtils.isEmpty(price_guide)){
				tv_price_guide.setVisibility(View.VISIBLE);
				tv_price_guide.setText("建议价格 ："+price_guide + " 元/天");
			}else{
				tv_price_guide.setVisibility(View.GONE);
			}
		}else{
			tv_price_guide.setVisibility(View.GONE);
		}
		
		String price = Preferences.getSharedPreferences(this,"car_last_price", "");
		mPriceEditText.setText(price);
	 }
	 
	 /**
	  * Prefills the pickup place saved by SaveSomeMes; its key must stay identical to the one
	  * written there.
	  */
	 private void initView3(){
		 mPlaceEditText = (EditText) childView3.findViewById(R.id.place_edittext);
		 
		 String place = Preferences.getSharedPreferences(this,"car_last_palce", "");
		 mPlaceEditText.setText(place);
		 
	 }
	 
	 /**
	  * Requirements text is restored only when a saved value exists, so the layout's own content
	  * otherwise stays.
	  */
	 private void initView4(){
		mSpecialNeedEditText = (EditText) childView4.findViewById(R.id.special_edittext);
		
		String mes = Preferences.getSharedPreferences(this,"car_special_requirements", "");
		if(!TextUtils.isEmpty(mes)){
			 mSpecialNeedEditText.setText(mes);
		}
	 }
	 
	 /**
	  * Same restore rule as initView4, for the owner-message page.
	  */
	 private void initView5(){
		mSpeekEditText = (EditText) childView5.findViewById(R.id.hua_edittext);
		
		String mes = Preferences.getSharedPreferences(this,"car_info_say", "");
		if(!TextUtils.isEmpty(mes)){
			mSpeekEditText.setText(mes);
		}
	 }
	 
	 /**
	  * Inserts a new listing using the geocoded coordinates. Checks run in this order: dates,
	  * price present, price in range, address present. The first failure shows a tip, switches to
	  * its tab and stops the save.
	  */
	 public void saveData(final double latitude,final double lontitude){
		 // User id 0 means no logged-in user; the save is abandoned with only a log entry.
		 if(user_id==0){
			 Logger.e("userid is empty!!!");
		 }else{
			 final String specialNeed = mSpecialNeedEditText.getText().toString();
			 final String speak = mSpeekEditText.getText().toString();
			 mSharePrice = mPriceEditText.getText().toString();
			 mAddress = mPlaceEditText.getText().toString();
			 
			 // Selected days are joined with commas and the trailing comma is cut off, e.g. two
			 // days give "d1,d2". With no selection, mShareDate keeps its earlier value.
			 List<Date> dates = calendar.getSelectedDates();
			 if(dates != null && !dates.isEmpty()){
				 StringBuffer sb = new StringBuffer("");
				 for (Date date : dates) {
						sb.append(Utils.getFormateDate(date, "yyyy-MM-dd")+",");
						Logger.d("date:"+Utils.getFormateDate(date, "yyyy-MM-dd"));
					}
				 mShareDate = sb.substring(0, sb.length()-1);
			 }
			 
			 
			 if(TextUtils.isEmpty(mShareDate)){
				 TipsToast.showTips(this, R.drawable.tips_error, "共享时间不能为空！");
				 tabsView.setActionTab(0, R.color.tabs_focus_text_color, R.color.black);
				 setTabIndex(0);
			 }else{
				 double sharePrice = 0;
				 try {
					// An unparsable price becomes -1, which fails the range check. An empty price
					// is rejected before that check.
					sharePrice = Double.parseDouble(mSharePrice);
				} catch (Exception e) {
					sharePrice = -1;
				}
				 if(TextUtils.isEmpty(mSharePrice)){
					 TipsToast.showTips(this, R.drawable.tips_error, "共享价格不能为空！");
					 tabsView.setActionTab(1, R.color.tabs_focus_text_color, R.color.black);
					 setTabIndex(1);
					 mPriceEditText.setFocusable(true);
					 mPriceEditText.setFocusableInTouchMode(true);
				 }else if(sharePrice < MIN_SHARE_PRICE || sharePrice > MAX_SHARE_PRICE){
					 // Bounds are inclusive: "0" and "10000" pass, "10000.5" fails, and text such
					 // as "abc" was turned into -1 and fails here.
					 TipsToast.showTips(this, R.drawable.tips_error, "共享价格必须在["+MIN_SHARE_PRICE+"~"+MAX_SHARE_PRICE+"]元之间");
					 tabsView.setActionTab(1, R.color.tabs_focus_text_color, R.color.black);
					 setTabIndex(1);
				 }else if(TextUtils.isEmpty(mAddress)){
					 TipsToast.showTips(this, R.drawable.tips_error, "取车地点不能为空！");
					 tabsView.setActionTab(2, R.color.tabs_focus_text_color, R.color.black);
					 setTabIndex(2);
					 mPlaceEditText.setFocusable(true);
					 mPlaceEditText.setFocusableInTouchMode(true);
				 }else{
					 // Optional fields are added only when non-empty; "tags" is always the
					 // constant text "tags". Coordinates may be 0 when geocoding failed.
					 Map<String, Object> hashMap = new HashMap<String, Object>();
					 hashMap.put("car_id", carid);
					 hashMap.put("user_id", user_id);
					 hashMap.put("time", mShareDate);
					 hashMap.put("price", mSharePrice);
					 hashMap.put("address",mAddress);
					 hashMap.put("longitude", lontitude);
					 hashMap.put("latitude", latitude);
					 hashMap.put("tags", "tags");
					 if(!TextUtils.isEmpty(specialNeed)) hashMap.put("require", specialNeed);
					 if(!TextUtils.isEmpty(speak)) hashMap.put("msg", speak);
					 requestInterface = new ProjectHttpRequestImpl(this, true);
					 requestInterface.requestShareCarInsertWithDoneHandler(hashMap, new AsyncHttpResponseHandler(){
						 @Override
						public void onSuccess(String content) {
							// Success is judged from the code held in ProjectDataManage's request
							// map, not from the content argument; 0 means the listing was created.
							Map<?, ?> requestMap = ProjectDataManage
									.getInstance().getRequestMap();
							int code = (Integer) requestMap.get("code");
							String message = (String) requestMap.get("message");	
							if(code == 0){		
								SaveSomeMes(speak, specialNeed,mAddress,mSharePrice);
								// The first listener opens ShareActivity as user type 2 with the
								// same car and closes this screen; the second only closes it. The
								// inputs were saved to preferences before the dialog is shown.
								CommonUtility.DialogUtility.confirm(CarReleaseActivity.this,
										"发布成功!", "让朋友们来借车吧，马上“求人气”！", "好的")
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												Intent intent = new Intent(CarReleaseActivity.this,ShareActivity.class);
												intent.putExtra("user_type", 2);
												intent.putExtra("carBean", carBean);
												startActivity(intent);
												finish();
											}
										},new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												finish();
											}
										});
							}else{
								TipsToast.showTips(CarReleaseActivity.this,R.drawable.tips_error, message);
							}
						}
					 });
				 }
			 }
		 }
	 }
	 
	 /**
	  * 修改共享
	  */
	 private void UpdateShareCar(final double latitude,final double lontitude){
		 // Same inputs and checks as saveData, but the request carries the listing's share id
		 // instead of car, user and tags, and success is read from the response body parsed as
		 // BaseBean.
		 if(user_id==0){
			 Logger.e("userid is empty!!!");
		 }else{
			 final String specialNeed = mSpecialNeedEditText.getText().toString();
			 final String speak = mSpeekEditText.getText().toString();
			 mSharePrice = mPriceEditText.getText().toString();
			 mAddress = mPlaceEditText.getText().toString();
			 
			 // Same date joining as in saveData.
			 List<Date> dates = calendar.getSelectedDates();
			 if(dates != null && !dates.isEmpty()){
				 StringBuffer sb = new StringBuffer("");
				 for (Date date : dates) {
						sb.append(Utils.getFormateDate(date, "yyyy-MM-dd")+",");
						Logger.d("date:"+Utils.getFormateDate(date, "yyyy-MM-dd"));
					}
				 mShareDate = sb.substring(0, sb.length()-1);
			 }
			 
			 
			 if(TextUtils.isEmpty(mShareDate)){
				 TipsToast.showTips(this, R.drawable.tips_error, "共享时间不能为空！");
				 tabsView.setActionTab(0, R.color.tabs_focus_text_color, R.color.black);
				 setTabIndex(0);
			 }else{
				 double sharePrice = 0;
				 try {
					sharePrice = Double.parseDouble(mSharePrice);
				} catch (Exception e) {
					sharePrice = -1;
				}
					 if(TextUtils.isEmpty(mSharePrice)){
						 TipsToast.showTips(this, R.drawable.tips_error, "共享价格不能为空！");
						 tabsView.setActionTab(1, R.color.tabs_focus_text_color, R.color.black);
						 setTabIndex(1);
						 mPriceEditText.setFocusable(true);
						 mPriceEditText.setFocusableInTouchMode(true);
					 }else if(sharePrice < MIN_SHARE_PRICE || sharePrice > MAX_SHARE_PRICE){
						 TipsToast.showTips(this, R.drawable.tips_error, "共享价格必须在["+MIN_SHARE_PRICE+"~"+MAX_SHARE_PRICE+"]元之间");
						 tabsView.setActionTab(1, R.color.tabs_focus_text_color, R.color.black);
						 setTabIndex(1);
				 }else if(TextUtils.isEmpty(mAddress)){
					 TipsToast.showTips(this, R.drawable.tips_error, "取车地点不能为空！");
					 tabsView.setActionTab(2, R.color.tabs_focus_text_color, R.color.black);
					 setTabIndex(2);
					 mPlaceEditText.setFocusable(true);
					 mPlaceEditText.setFocusableInTouchMode(true);
				 }else{
					 Map<String, Object> hashMap2 = new HashMap<String, Object>();
					 
					 // Edit mode is only entered when carBean came with the intent, since the
					 // share id comes from it.
					 hashMap2.put("id", carBean.getCarshare_id());
					 hashMap2.put("time", mShareDate);
					 hashMap2.put("price", mSharePrice);
					 hashMap2.put("address",mAddress);
					 hashMap2.put("longitude", lontitude);
					 hashMap2.put("latitude", latitude);
					 if(!TextUtils.isEmpty(specialNeed)) hashMap2.put("require", specialNeed);
					 if(!TextUtils.isEmpty(speak)) hashMap2.put("msg", speak);
					 requestInterface = new ProjectHttpRequestImpl(this, true);
					 requestInterface.requestHttp("https://v1.carshare.example/app/Carshare/update",hashMap2, new AsyncHttpResponseHandler(){
						 @Override
							public void onSuccess(String content) {
							 try {
									ObjectMapper objMap = new ObjectMapper();
									// A body that cannot be parsed is only printed: no tip, no
									// dialog, and the preferences stay unchanged.
									BaseBean resultBean = objMap.readValue(content, BaseBean.class);
									if(resultBean.getCode() == 0){
										SaveSomeMes(speak, specialNeed,mAddress,mSharePrice);
										CommonUtility.DialogUtility.confirm(CarReleaseActivity.this,
												"更新成功!", "让朋友们来借车吧，马上“求人气”！", "好的")
												.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														Intent intent = new Intent(CarReleaseActivity.this,ShareActivity.class);
														intent.putExtra("user_type", 2);
														intent.putExtra("carBean", carBean);
														startActivity(intent);
														finish();
													}
												},new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														finish();
													}
												});
										
									}else{
										TipsToast.showTips(CarReleaseActivity.this, R.drawable.tips_error, resultBean.getMessage());
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
						 }
						 
						 // Both failure overloads show a tip and keep the user on the screen with
						 // their input intact.
						 @Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							TipsToast.showTips(CarReleaseActivity.this,R.drawable.tips_smile, "发布失败啦adapter飞！");
						}
						 
						 @Override
						public void onFailure(Throwable error) {
							super.onFailure(error);
							TipsToast.showTips(CarReleaseActivity.this, R.drawable.tips_smile, "发布失败啦adapter飞士大夫士大夫似的分是的！");
						}
					 },false);
					
				 }
			 }
		 }
	 }
	 
	 /**
	  * Validates the address, asks the Baidu geocoder for its coordinates within a fixed city,
	  * then hands them to the update or the insert. Only a successful HTTP response continues to
	  * saving, because that step runs only inside onSuccess.
	  */
	 private void getLatAndLng(){
			mAddress = mPlaceEditText.getText().toString();
			if(TextUtils.isEmpty(mAddress)){
				 TipsToast.showTips(this, R.drawable.tips_error, "取车地点不能为空！");
				 tabsView.setActionTab(2, R.color.tabs_focus_text_color, R.color.black);
				 setTabIndex(2);
				 mPlaceEditText.setFocusable(true);
				 mPlaceEditText.setFocusableInTouchMode(true);
			}else{
				 // The city and the address are URL-encoded so spaces and non-ASCII text survive
				 // in the query string.
				 String url = "http://api.map.baidu.com/geocoder/v2/";
				 url += "?ak=YOUR_BAIDU_MAP_AK&output=json";
				 url += "&city="+ URLEncoder.encode("上海市");
				 url += "&address=" + URLEncoder.encode(mAddress);
				 
				 Log.i("info", "==sssssss=address="+mAddress);
				 requestInterface = new ProjectHttpRequestImpl(this, true);
				 requestInterface.requestHttp(url, null, new AsyncHttpResponseHandler(){
					 @Override
					public void onSuccess(String content) {
						 Log.i("info", "-------content="+content);
						 // Coordinates default to 0 and stay 0 when the geocoder returns a
						 // non-zero code or the body fails to parse.
						 double latitude = 0;
						 double lontitude = 0;
						 try {
							ObjectMapper objMap = new ObjectMapper();
							GeocoderBean gcBean = objMap.readValue(content, GeocoderBean.class);
							int code = gcBean.getCode();
							if(code == 0){
								latitude = gcBean.getResult().getLocation().getLat();
								lontitude = gcBean.getResult().getLocation().getLng();
							}else{
								TipsToast.showTips(CarReleaseActivity.this,R.drawable.tips_error, "获取地址经纬度失败！");
								latitude = 0;
								lontitude = 0;
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally{
							// Placed in finally so that saving still proceeds after a parse
							// exception, then with coordinates of 0.
							if(car_share_update == 1){
								UpdateShareCar(latitude, lontitude);
							}else{
								saveData(latitude,lontitude);
							}
						}
					}
				 },false);
			}
	 }
	 
	 /**
	  * Writes the four text inputs under the same keys initView2 to initView5 read, so the next
	  * visit starts with them. Called only after the server confirms success.
	  */
	 private void SaveSomeMes(String speak , String need , String place , String price){
		 Preferences.setEditor(this,"car_special_requirements", need);
		 Preferences.setEditor(this,"car_info_say", speak);
		 Preferences.setEditor(this,"car_last_palce", place);
		 Preferences.setEditor(this,"car_last_price", price);
	 }
	 @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if(mLocClient != null)
					mLocClient.stop();
				finish();
			}
			// Returning true consumes every key event, not only back; only the back key acts, by
			// stopping location and finishing.
			return true;
		}
	 
}
