/*
 * Shows a car's record: text rows filled from a CarBean passed in the intent, a strip of the
 * newest uploaded photos, and a confirm button that saves. Image ids are kept in two places, the
 * bean's images string and the static imagesBuffer, and getFileNum, the EventBus handlers and save
 * all read or rewrite them. The feature row opens CarDetailActivity with a "what" code. Edits come
 * back as CarDetailInfoEvent and only update the labels, plus the configs field that save sends.
 * EventBus registration spans onCreate to onDestroy, so the three onEvent handlers run only while
 * the activity is alive.
 */
package com.norroren.android.activity.authcar;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.framework.android.http.ProjectHttpRequestImpl;
import com.norroren.android.NorrorenApplication;
import com.norroren.android.R;
import com.norroren.android.activity.BaseActivity;
import com.norroren.android.activity.PicSelectActivity;
import com.norroren.android.bean.CarListBean;
import com.norroren.android.event.CarDetailInfoEvent;
import com.norroren.android.event.CarPicDeleteEvent;
import com.norroren.android.event.CarPicKeepOutEvent;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norroren.android.utils.Logger;
import com.norroren.android.utils.StringUtils;
import com.norroren.android.utils.T;
import com.norroren.android.view.FlowLayout;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 爱车档案
 */
public class CarRecordActivity extends BaseActivity implements OnClickListener {

	private TextView mHeaderTitleTextView;
	private ImageView mHeaderRightImageView;
	private ImageView mHeaderLeftImageview;

	private FlowLayout mFlowLayout;
	private ImageView mAddImageView;
	private View view03;
	private View view04;
	private View view05;
	private View view06;
	private View view07;
	private View view08;
	private View view09;
	private TextView mTextView03;
	private TextView mTextView04;
	private TextView mTextView05;
	private TextView mTextView06;
	private TextView mTextView07;
	private TextView mTextView08;
	private TextView mTextView09;

	private String showPicPath;

	private CarListBean.CarBean infoCarBean;
	private Button mSureButton;

	/**
	 * Static, so it is shared by all instances; init replaces it with a new empty buffer. It holds
	 * comma-separated file ids, often with a trailing comma that save strips.
	 */
	private static StringBuffer imagesBuffer;

	/**
	 * Read from the "clickIndex" extra, default 0, and used here only in the success log of save.
	 */
	private int clickIndex = 0;
	/**
	 * Set by setPic to the number of ids in the bean and raised by one per upload in getFileNum;
	 * setPic uses it as the end of the range it shows.
	 */
	private int currentIndex = 0;

	/**
	 * Upload cap, checked against the bean's image count when the add image is tapped.
	 */
	private final int MAX_PIC_INDEX = 6;

	File file = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carrecord);
		EventBus.getDefault().register(this);
		init();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	public void onEvent(CarPicDeleteEvent event){
		//修改图
		Log.i("info", "===delete=pic==" + event.getPic());
		
		// The event's string replaces the bean's image list; setPic below reads the bean, not the
		// buffer.
		infoCarBean.setImages(event.getPic());
		// Keeps only the last child, so the thumbnails setPic adds do not stack on the old ones.
		mFlowLayout.removeViews(0, mFlowLayout.getChildCount() -1);
		Logger.e("mark", "mFlowView"+mFlowLayout);
		
		if(imagesBuffer != null && imagesBuffer.length() >=0 ){
			// The buffer is emptied and refilled with the event's string, so a later save sends
			// only the remaining ids.
			imagesBuffer = imagesBuffer.delete(0, imagesBuffer.length());
			
			imagesBuffer.append(event.getPic());
			Log.i("info", "=====delete=pic=" + imagesBuffer.toString());
		}
		setPic();
		
	}
	private void init() {
		
		// A new buffer per launch, since the static one may still hold ids from an earlier
		// instance.
		imagesBuffer = new StringBuffer();
		clickIndex = getIntent().getIntExtra("clickIndex", 0);
		// initData dereferences this bean, so the intent must carry a "carBean" extra.
		infoCarBean = (CarListBean.CarBean) getIntent().getSerializableExtra("carBean");

		mHeaderLeftImageview = (ImageView) findViewById(R.id.header_left_imageview);
		mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);
		mHeaderRightImageView = (ImageView) findViewById(R.id.header_right_imageview);
		mHeaderRightImageView.setVisibility(View.GONE);
		mHeaderTitleTextView = (TextView) findViewById(R.id.header_title_textview);
		mHeaderTitleTextView.setText("爱车档案");
		mHeaderLeftImageview.setOnClickListener(this);

		mFlowLayout = (FlowLayout) findViewById(R.id.ll_imgs);
		mAddImageView = (ImageView) findViewById(R.id.pic3_image);
		mAddImageView.setOnClickListener(picItemOnClickListener);// 选图

		view03 = findViewById(R.id.item3_layout);
		view04 = findViewById(R.id.item4_layout);
		view05 = findViewById(R.id.item5_layout);
		view06 = findViewById(R.id.item6_layout);
		view07 = findViewById(R.id.item7_layout);
		view08 = findViewById(R.id.item8_layout);
		view09 = findViewById(R.id.item9_layout);

		mTextView03 = (TextView) findViewById(R.id.brandModel_textview);
		mTextView04 = (TextView) findViewById(R.id.gear_textview);
		mTextView05 = (TextView) findViewById(R.id.displacement_textview);
		mTextView06 = (TextView) findViewById(R.id.carnum_textview);
		mTextView07 = (TextView) findViewById(R.id.caryear_textview);
		mTextView08 = (TextView) findViewById(R.id.features_cfg_textview);
		mTextView09 = (TextView) findViewById(R.id.safety_textview);

		// Only the feature-config row opens CarDetailActivity; the other item rows get no listener
		// here.
		view08.setOnClickListener(onItemClickListener);// MG 配置

		mSureButton = (Button) findViewById(R.id.sure_button);
		mSureButton.setOnClickListener(sureBtnOnClickListener);

		initData();
	}

	private void initData() {
		Log.i("info", "--devuser---" + infoCarBean.getBrand() + "==" + infoCarBean.getModel() +"-;;" + infoCarBean.getVerify_status());
		mTextView03.setText(getStrMes(infoCarBean.getBrand() + "/"
				+ infoCarBean.getModel()));// 品牌
		mTextView04.setText(getStrMes(infoCarBean.getGearbox()));// 变速箱
		mTextView05.setText(getStrMes(infoCarBean.getDisplacement()));// 排气量
		mTextView06.setText(getStrMes(infoCarBean.getPlate_number()));// 车牌号
		mTextView07.setText(getStrMes(infoCarBean.getAge()));// 车龄
		
		// Config text goes through StringUtils.getPZTD instead of getStrMes, so it is never
		// replaced by the pending label.
		String config = StringUtils.getPZTD(infoCarBean.getConfig());
		mTextView08.setText(config);// 配置
		mTextView09.setText(getStrMes(infoCarBean.getInsurance()));// 保险

		// Only a non-empty image string is appended, so for a car without photos the buffer starts
		// empty.
		if (!TextUtils.isEmpty(infoCarBean.getImages())) {
			imagesBuffer.append(infoCarBean.getImages());
		}
		setPic();
	}
	
	/**
	 * Returns the pending label in two cases. The first is a verification status that is set and
	 * not "2" while mes is empty or just "/". The second, whatever the status, is mes empty or
	 * equal to "null/null". A null brand and null model concatenate to "null/null" and get the
	 * label. An empty brand and empty model give "/", which is shown as is when the status is "2"
	 * or empty.
	 */
	private String getStrMes(String mes){
		if(!TextUtils.isEmpty(infoCarBean.getVerify_status()) &&
				!"2".equals(infoCarBean.getVerify_status()) && (TextUtils.isEmpty(mes) || "/".equals(mes))){
			mes = "认证中";
		}
		
		mes = (TextUtils.isEmpty(mes) || "null/null".equals(mes)) ? "认证中" : mes;
		return mes;
	}
	
	private void setPic() {
		// Reads ids from the bean, not from imagesBuffer.
		String[] infoimgs = StringUtils.getStrings(infoCarBean.getImages());
		// A null array leaves the thumbnails and currentIndex unchanged.
		if(infoimgs != null){
			// 显示最新上传的2张图片
			currentIndex = infoimgs.length;
			int length = 0;
			if(infoimgs.length == 1){
				length = infoimgs.length;
			}
			else{
				length = Math.min(infoimgs.length, 2);
			}
			String[] showPicArray = new String[length];
			int index = 0;
			// Copies the last length ids. With three ids, length is 2 and i runs over 1 and 2;
			// with one id, only index 0 is copied. Each id is appended to the download URL prefix.
			for(int i = currentIndex - length;i<currentIndex;i++){
				showPicArray[index] = "https://v1.carfiles.example/app/File/download/file_id/" + infoimgs[i];
				index ++; 
			}
			// showPictures inserts each path at index 0, so the last id ends up first.
			showPictures(showPicArray);
		}
	}

	/**
	 * Sends the car id, the buffered image ids and any chosen config in one update request.
	 * is_close decides whether a successful response finishes the activity. Uploads call it with
	 * false so the screen stays open.
	 */
	private void save(final boolean is_close) {
		String featuresCfg = configs; // 配置
		Map<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("id", infoCarBean.getId());

		if (imagesBuffer != null && imagesBuffer.length() > 0) {
			Logger.e("imagesBuffer:" + imagesBuffer);
			String imags = imagesBuffer.toString();
			// A buffer of "11,12,13," is sent as "11,12,13".
			if (imags.endsWith(",")) {
				imags = imags.substring(0, imags.length() - 1);
			}
			dataMap.put("images", imags);
		}

		// configs is set only by a feature-config CarDetailInfoEvent; without one, no config key
		// is sent.
		if (!TextUtils.isEmpty(featuresCfg)) {
			dataMap.put("config", featuresCfg);
		}

		requestInterface = new ProjectHttpRequestImpl(CarRecordActivity.this, true);
		requestInterface.requestCarUpdateWithDoneHandler(dataMap, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				if (is_close) {
					Logger.e("content:" + content);
					Logger.e("clickInex:" + clickIndex);
					CarRecordActivity.this.finish();
				}

			}
		});

	}

	/* ---------------- Listener ---------------- */
	private OnClickListener sureBtnOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			save(true);
		}
	};

	private OnClickListener picItemOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pic3_image: // 加图

				// The cap counts the bean's ids. At six or more, the limit is shown and the user
				// is sent to the picture screen instead of adding a photo.
				if (!(TextUtils.isEmpty(infoCarBean.getImages()))
						&& StringUtils.getStrings(infoCarBean.getImages()).length >= MAX_PIC_INDEX) {

					T.show(CarRecordActivity.this, "最多只能上传"+MAX_PIC_INDEX+"张图片", Toast.LENGTH_SHORT);
					go2PicSelect();
				} else {
					// 添加
					handleSelectPicture();
				}

				break;
			default:
				break;
			}
		}
	};

	/** 跳到图片选择界面 **/
	private void go2PicSelect() {
		// The current bean is passed along as "carinfo".
		Intent in = new Intent(CarRecordActivity.this, PicSelectActivity.class);
		in.putExtra("carinfo", infoCarBean);
		startActivity(in);
	}

	private OnClickListener onItemClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(CarRecordActivity.this,
					CarDetailActivity.class);
			// Starts as the nick code, so an unmatched view id still sends a code that
			// CarDetailActivity handles.
			int what = CAR_NICK_WHAT;
			switch (v.getId()) {
			case R.id.item2_layout:
				what = CAR_NICK_WHAT;
				break;
			case R.id.item3_layout:
				what = CAR_BRAND_MODEL_WHAT;
				break;
			case R.id.item4_layout:
				what = CAR_GEAR_WHAT;
				break;
			case R.id.item5_layout:
				what = CAR_DISPLACEMENT_WHAT;
				break;
			case R.id.item6_layout:
				what = CAR_NUM_WHAT;
				break;
			case R.id.item7_layout:
				what = CAR_YEAR_WHAT;
				break;
			case R.id.item8_layout:
				what = CAR_FEATURE_CFG_WHAT;
				break;
			case R.id.item9_layout:
				what = CAR_SAFETY_INFO_WHAT;
				break;
			}

			intent.putExtra("what", what);
			// The config is passed for every item, not only for the feature row.
			intent.putExtra("config", infoCarBean.getConfig());
			startActivity(intent);

		}
	};

	/**
	 * Inflates one thumbnail per path and inserts it at the front of the flow layout. Tapping the
	 * image child opens the picture screen.
	 */
	private void showPictures(String[] paths) {
		for (int i = 0; i < paths.length; i++) {
			String path = paths[i];
			Logger.e("mark", "path:" + path);

			ViewGroup view = (ViewGroup) LayoutInflater.from(this).inflate(
					R.layout.view_pic_img, null);
			view.getChildAt(0).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					go2PicSelect();
				}
			});

			imageLoader.displayImage(path, (ImageView) view.getChildAt(0), NorrorenApplication.getContext().getOpetion(20, 0),
					new NorrorenApplication.AnimateFirstDisplayListener());
			mFlowLayout.addView(view, 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left_imageview:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is only logged; nothing here changes state.
		Logger.e("requestCode:" + requestCode + ";resultCode:" + resultCode
				+ ";");
	}

	/**
	 * 上传车辆图片
	 */
	@Override
	protected void uploadNewPhoto() {
		super.uploadNewPhoto();
		// protraitPath comes from the base class; if no file exists at that path, nothing is
		// uploaded and no message is shown.
		File f = new File(protraitPath);
		if (f.exists()) {
			uploadFile("car_image", f);
		}
	}

	public static File f = null;

	@Override
	public void getFileNum(int fileNum) {
		Logger.e("getFileNum content:" + fileNum + ";showPicPath:" + showPicPath);
		// Appends fileNum and keeps the buffer comma-separated: "11,12" becomes "11,12,13," and an
		// empty buffer becomes "13,".
		if (imagesBuffer.length() > 0) { // 如果已上传过图片
			if (imagesBuffer.toString().endsWith(",")) { // 以，结束
				imagesBuffer.append(fileNum + ",");
			} else {
				imagesBuffer.append("," + fileNum + ",");
			}
		} else { // 第一次上传
			imagesBuffer.append(fileNum + ",");

		}
		currentIndex ++;
		
		// Thumbnails are inserted at the front and the last child is kept, so with three children
		// index 1 is the older of two thumbnails. Removing it before adding the new one keeps two
		// shown, matching setPic.
		if(mFlowLayout.getChildCount() == 3){
			mFlowLayout.removeViewAt(1);
		}
		
		if(infoCarBean !=null){
			// The bean's list gets the new id as well, so the cap check and setPic both count it.
			String[] array =  StringUtils.getStrings(infoCarBean.getImages());
			if(array == null || array.length == 0){
				array = new String[]{};
			}
			
			List<String> strList = new ArrayList<String>();
			strList.addAll(Arrays.asList(array));
			strList.add(String.valueOf(fileNum));
			
			infoCarBean.setImages(StringUtils.getStrings(strList));
		}
		
		// Saves without closing and sends the buffer, which now includes fileNum.
		save(false);

		// 添加
		ViewGroup view = (ViewGroup) LayoutInflater.from(this).inflate(
				R.layout.view_pic_img, null);
		// Fixed at 120 by 120 pixels, unlike the thumbnails that showPictures adds.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				120, 120);
		String path = "https://v1.carfiles.example/app/File/download/file_id/" + fileNum;// photo

		imageLoader.displayImage(path, (ImageView) view.getChildAt(0), NorrorenApplication.getContext().getOpetion(20, 0),
				new NorrorenApplication.AnimateFirstDisplayListener());

		// The listener goes on the whole inflated view here, while showPictures sets it on the
		// first child.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				go2PicSelect();
			}
		});
		mFlowLayout.addView(view, 0, params);
		// After the thumbnail is added, the picture screen opens right away.
		go2PicSelect();
	}
	
	
	/**
	 * Starts empty and is filled only by setText.
	 */
	private String configs = ""; // 车辆配置
	public void onEvent(CarDetailInfoEvent event){
		setText(event.what, event.data);
	}
	
	/**
	 * Sends an edited value to its row label, using the same what codes that open
	 * CarDetailActivity; unknown codes are ignored. Only the labels change, not the bean, so save
	 * sends just configs and images.
	 */
	private void setText(int what, String data){
		
		switch (what) {
		case CAR_BRAND_MODEL_WHAT:  //品牌型号
			mTextView03.setText(data);// 品牌
			break;
		case CAR_GEAR_WHAT:  //变速箱
			mTextView04.setText(data);// 变速箱
			break;
		case CAR_DISPLACEMENT_WHAT:  //排气量
			mTextView05.setText(data);// 排气量
			break;
		case CAR_NUM_WHAT:  //车牌号
			mTextView06.setText(data);// 车牌号
			break;
		case CAR_YEAR_WHAT:  //车龄
			mTextView07.setText(data);// 车龄
			break;
		case CAR_FEATURE_CFG_WHAT:  //MG配置
			configs = data;
			mTextView08.setText(StringUtils.getPZTD(data));
			break;
		case CAR_SAFETY_INFO_WHAT: //保险
			// The safety row ignores data and shows a fixed label.
			mTextView09.setText("中国平安");
			break;
		}
		
	}
	
	/**
	 * A new bean replaces the current one; thumbnails except the add view are cleared, since
	 * initData() adds them again. The image buffer is emptied too, since initData() appends the
	 * bean's images to it.
	 */
	public void onEvent(CarPicKeepOutEvent event){
		infoCarBean = event.carBean;
		mFlowLayout.removeViews(0, mFlowLayout.getChildCount() -1);
		imagesBuffer.delete(0, imagesBuffer.length());
		initData();
	}

}
