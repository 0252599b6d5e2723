/*
 * Drives a car verification screen where the user supplies three document images (identity card,
 * driving license, insurance), picks automatic or manual sharing, accepts the owner agreement and
 * submits. The static currentIndex (0, 1 or 2) marks the active slot. It is set when a slot is
 * tapped or an event arrives, and the crop, upload and status callbacks all act on whichever slot
 * was set last. A camera or gallery photo is scaled, cropped in CropperImageActivity and uploaded.
 * Upload results and EventBus events pass through mHandler, which updates the slot's status text
 * and re-enables Next. Submitting reads the three image ids from Preferences and sends them with
 * the last location fix, inserting a new car when no "id" extra was given and updating that car
 * otherwise.
 */
package com.norroren.android.activity.authcar;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.framework.android.http.ProjectHttpRequestImpl;
import com.norroren.android.ProjectDataManage;
import com.norroren.android.R;
import com.norroren.android.activity.BaseActivity;
import com.norroren.android.activity.HelperActivity;
import com.norroren.android.activity.login.CropperImageActivity;
import com.norroren.android.bean.CarInsertBean;
import com.norroren.android.bean.CarListBean.CarBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norroren.android.utils.Constants;
import com.norroren.android.utils.ImageUtil;
import com.norroren.android.utils.Logger;
import com.norroren.android.utils.Preferences;
import com.norroren.android.utils.T;
import com.norroren.android.view.TipsToast;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 车辆认证
 * 
 */
public class CarAuthActivity extends BaseActivity implements OnClickListener {
	/**
	 * Codes posted to mHandler. setTextMsg compares the code against UPLOAD_PIC_SUCCESS_CODE to
	 * choose orange, and any other value gives red.
	 */
	private static final int UPLOAD_PIC_SUCCESS_CODE = 0;
	private static final int UPLOAD_PIC_FAIL_CODE = 1;
	private ImageView circularImage1, circularImage2, circularImage3, iv_auth_auto, iv_auth_manual;
	private TextView mUpdateStateTextView3, mUpdateStateTextView2, mUpdateStateTextView1, tv_my_xy;
	private View mCameraView, itemView01, itemView02, itemView03;
	private Button mFromPhotoButton, mFromCameraButton, mCancelButton, mNextButton;
	private CheckBox cb_contract;
	/**
	 * Holds file numbers reported by getFileNum, keyed by the slot's field name. It is static, so
	 * all instances share it, and init replaces it with an empty map on each create.
	 */
	private static Map<String, Object> mMap;
	/**
	 * Active slot: 0 identity card, 1 driving license, 2 insurance. It is static, so it outlives
	 * the activity instance, and every callback below reads whatever value was set last.
	 */
	private static int currentIndex = 0;
	/**
	 * The scaled copy of the picked or captured photo. startJump passes it to the cropper.
	 */
	public static File f = null;
	/**
	 * Car id from the launching intent. When empty or null, insert submits a new car; otherwise it
	 * updates this one.
	 */
	private String id;
	private CarBean carBean;

	private LinearLayout ll_auth_auto, ll_auth_manual;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carauth);
		// Registration lets onEvent receive Bundles posted by the per-slot screens while this
		// screen exists.
		EventBus.getDefault().register(this);
		id = getIntent().getStringExtra("id");
		initHeader();
		init();
		initLocation();
	}

	private void initHeader() {
		ImageView mHeaderLeftImageview = (ImageView) findViewById(R.id.header_left_imageview);
		mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);
		Button mHeaderRightButton = (Button) findViewById(R.id.header_right_button);
		mHeaderRightButton.setText("帮助");
		mHeaderRightButton.setOnClickListener(this);
		mHeaderRightButton.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.header_title_textview)).setText("车辆认证");
		mHeaderLeftImageview.setOnClickListener(this);
	}

	/**
	 * Read from the intent only when a system_mes_id extra is present, otherwise 0. It is passed
	 * on to CarRecordActivity after a successful insert.
	 */
	private int clickIndex = 0;

	private void init() {
		// A non-empty system_mes_id makes insert call upMesProcessed for that message after a
		// successful request.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("system_mes_id"))) {
			clickIndex = getIntent().getIntExtra("clickIndex", 0);
			system_mes_id = getIntent().getStringExtra("system_mes_id");
		}
		// A fresh map on each create replaces the static one left by any earlier instance.
		mMap = new HashMap<String, Object>();
		circularImage1 = (ImageView) findViewById(R.id.circularImage1);
		circularImage2 = (ImageView) findViewById(R.id.circularImage2);
		circularImage3 = (ImageView) findViewById(R.id.circularImage3);
		mUpdateStateTextView1 = (TextView) findViewById(R.id.pic_upload_state01_textview);
		mUpdateStateTextView2 = (TextView) findViewById(R.id.pic_upload_state02_textview);
		mUpdateStateTextView3 = (TextView) findViewById(R.id.pic_upload_state03_textview);
		itemView01 = findViewById(R.id.item01_layout);
		itemView02 = findViewById(R.id.item02_layout);
		itemView03 = findViewById(R.id.item03_layout);
		itemView01.setOnClickListener(picItemOnClickListener);
		itemView02.setOnClickListener(picItemOnClickListener);
		itemView03.setOnClickListener(picItemOnClickListener);
		mCameraView = findViewById(R.id.camera_linearlayout);
		mFromPhotoButton = (Button) findViewById(R.id.from_photo_button);
		mFromCameraButton = (Button) findViewById(R.id.from_camera_button);
		mCancelButton = (Button) findViewById(R.id.cancel_button);
		mFromPhotoButton.setOnClickListener(photoBtnOnClickListener);
		mFromCameraButton.setOnClickListener(photoBtnOnClickListener);
		mCancelButton.setOnClickListener(this);
		mNextButton = (Button) findViewById(R.id.next_button);
		mNextButton.setOnClickListener(this);

		ll_auth_auto = (LinearLayout) findViewById(R.id.ll_auth_auto);
		ll_auth_manual = (LinearLayout) findViewById(R.id.ll_auth_manual);
		iv_auth_auto = (ImageView) findViewById(R.id.iv_auth_auto);
		iv_auth_manual = (ImageView) findViewById(R.id.iv_auth_manual);
		ll_auth_auto.setOnClickListener(this);
		ll_auth_manual.setOnClickListener(this);
		cb_contract = (CheckBox) findViewById(R.id.cb_contract);
		tv_my_xy = (TextView) findViewById(R.id.tv_my_xy);
		// Opens the owner agreement page in HelperActivity; the page file is named by the str_mes
		// extra.
		tv_my_xy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CarAuthActivity.this, HelperActivity.class);
				intent.putExtra("str_title", "车主协议");
				intent.putExtra("str_mes", "czxy.htm");
				startActivity(intent);
			}
		});
	}

	/**
	 * Records the tapped slot in currentIndex, then opens that slot's own capture screen tagged
	 * with type "car". That screen reports back through onEvent, which takes the slot from the
	 * bundle's index rather than from this value.
	 */
	private OnClickListener picItemOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("type", "car");
			switch (v.getId()) {
			case R.id.item01_layout:
				currentIndex = 0;
				intent.setClass(CarAuthActivity.this, Auth_IdentityCardActivity.class);
				break;
			case R.id.item02_layout:
				currentIndex = 1;
				intent.setClass(CarAuthActivity.this, Auth_DrivingLicenseActivity.class);
				break;
			case R.id.item03_layout:
				currentIndex = 2;
				intent.setClass(CarAuthActivity.this, Auth_InsuranceImageActivity.class);
				break;
			default:
				break;
			}
			startActivity(intent);
		}
	};

	/**
	 * Hides the camera/gallery chooser before starting either source, so the panel is already gone
	 * when the result comes back.
	 */
	private OnClickListener photoBtnOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			mCameraView.setVisibility(View.GONE);
			switch (v.getId()) {
			case R.id.from_camera_button:
				takePhoto();
				break;
			case R.id.from_photo_button:
				selectPhoto();
				break;
			default:
				break;
			}
		}
	};
	File file = null;

	/** 调用系统相机 */
	private void takePhoto() {
		// The camera writes to a fixed file under Constants.DATA_DIR. onActivityResult reads the
		// same path back, so both places must use the same name.
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		// 此为设置照片存储路径和文件名称
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constants.DATA_DIR + "norroren.jpg")));
		startActivityForResult(intent, PHOTO_TAKE_DATA);

	}

	/**
	 * Asks any openable image provider for content. onActivityResult turns the returned Uri into a
	 * File with ImageUtil.getFileByUri.
	 */
	private void selectPhoto() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A non-OK result for any of the three requests is only logged, and the slot's preview,
		// status and Next button stay as they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTO_TAKE_DATA:
				// The camera output is scaled against 480 by 800 into f, the file startJump hands
				// to the cropper.
				file = new File(Constants.DATA_DIR + "norroren.jpg");
				if (file != null && file.exists()) {
					f = ImageUtil.getFileByFile(file, 480, 800);
					Logger.e("f path:" + f.getPath());
					startJump();
				}
				break;
			case PHOTO_PICKED_WITH_DATA:
				Uri uri = data.getData();
				ContentResolver cr = getContentResolver();
				f = null;
				file = ImageUtil.getFileByUri(uri, cr);
				if (file != null && file.exists()) {
					Logger.e("file:" + file.getPath());
					f = ImageUtil.getFileByFile(file, 480, 800);
					if (f != null) {
						Logger.e("f exist:" + f.exists());
						Logger.e("f path:" + f.getPath());
					}
				}
				// f is cleared first, so a pick that gave no usable file does not crop a file left
				// from an earlier pick.
				if (f != null)
					startJump();
				break;
			case PHOTO_CROP_DATA:
				// The cropper returns the cropped file's path in the "data" extra. A missing file
				// ends this branch before Next is disabled or any label changes.
				String path = data.getStringExtra("data");
				File dataFile = new File(path);
				if (!dataFile.exists()) {
					Logger.e("path:" + path + " is not exist!!!");
					break;
				}
				// Next stays disabled from the start of the upload until mHandler gets its result.
				mNextButton.setEnabled(false);
				// The field names passed to uploadFile match the keys getFileNum writes into mMap
				// and the keys next reads from Preferences.
				switch (currentIndex) {
				case 0:
					mUpdateStateTextView1.setVisibility(TextView.VISIBLE);
					mUpdateStateTextView1.setText("上传中...");
					// The uploaded file and the preview below are both the cropper's output.
					uploadFile("identity_card_image", dataFile);
					circularImage1.setImageBitmap(BitmapFactory.decodeFile(path));
					break;
				case 1:
					mUpdateStateTextView2.setVisibility(TextView.VISIBLE);
					mUpdateStateTextView2.setText("上传中...");
					uploadFile("driving_license_image", dataFile);
					circularImage2.setImageBitmap(BitmapFactory.decodeFile(path));
					break;
				case 2:
					mUpdateStateTextView3.setVisibility(TextView.VISIBLE);
					mUpdateStateTextView3.setText("上传中...");
					uploadFile("insurance_image", dataFile);
					circularImage3.setImageBitmap(BitmapFactory.decodeFile(path));
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		} else {
			Logger.e("onActivityResult error....");
		}
	}

	/**
	 * Sends f to the cropper with the slot index and two slot-specific numbers. Slot 0 passes
	 * count 2 and leastCount 1, slots 1 and 2 pass count 4 and leastCount 2, and any other index
	 * sends 0 and 0. f must be non-null here, because its path is read unconditionally. The
	 * cropper answers with PHOTO_CROP_DATA.
	 */
	private void startJump() {
		int count = 0;
		int leastCount = 0;
		switch (currentIndex) {
		case 0:
			count = 2;
			leastCount = 1;
			break;
		case 1:
			count = 4;
			leastCount = 2;
			break;
		case 2:
			count = 4;
			leastCount = 2;
			break;
		default:
			break;
		}
		Intent startIntent = new Intent(this, CropperImageActivity.class);
		startIntent.putExtra("path", f.getPath());
		startIntent.putExtra("index", currentIndex);
		startIntent.putExtra("count", count);
		startIntent.putExtra("leastCount", leastCount);
		startActivityForResult(startIntent, PHOTO_CROP_DATA);
	}

	/**
	 * Shows msg on the current slot's status label. Text is orange for UPLOAD_PIC_SUCCESS_CODE and
	 * red for any other code, including the -1 mHandler uses for an unknown message. An index
	 * outside 0..2 changes nothing.
	 */
	private void setTextMsg(int code, String msg) {
		int orange = getResources().getColor(R.color.orange);
		switch (currentIndex) {
		case 0:
			mUpdateStateTextView1.setVisibility(View.VISIBLE);
			mUpdateStateTextView1.setText(msg);
			if (code == UPLOAD_PIC_SUCCESS_CODE)
				mUpdateStateTextView1.setTextColor(orange);
			else
				mUpdateStateTextView1.setTextColor(Color.RED);
			break;
		case 1:
			mUpdateStateTextView2.setVisibility(View.VISIBLE);
			mUpdateStateTextView2.setText(msg);
			if (code == UPLOAD_PIC_SUCCESS_CODE)
				mUpdateStateTextView2.setTextColor(orange);
			else
				mUpdateStateTextView2.setTextColor(Color.RED);
			break;
		case 2:
			mUpdateStateTextView3.setVisibility(View.VISIBLE);
			mUpdateStateTextView3.setText(msg);
			if (code == UPLOAD_PIC_SUCCESS_CODE)
				mUpdateStateTextView3.setTextColor(orange);
			else
				mUpdateStateTextView3.setTextColor(Color.RED);
			break;
		default:
			break;
		}
	}

	@Override
	public void getFileNum(int fileNum) {
		switch (currentIndex) {
		case 0:
			mMap.put("identity_card_image", fileNum);
			break;
		case 1:
			mMap.put("driving_license_image", fileNum);
			break;
		case 2:
			mMap.put("insurance_image", fileNum);
			break;
		}
		mHandler.sendEmptyMessage(UPLOAD_PIC_SUCCESS_CODE);
	}

	@Override
	public void uploadFail(String fail) {
		super.uploadFail(fail);
		mHandler.sendEmptyMessage(UPLOAD_PIC_FAIL_CODE);
	}

	/**
	 * Built with the no-argument constructor during activity construction, so it runs on the main
	 * thread's looper. getFileNum, uploadFail and onEvent post to it instead of touching views
	 * directly. Every message, success or not, re-enables Next.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			int code = -1;
			String desc = "";
			switch (msg.what) {
			case UPLOAD_PIC_SUCCESS_CODE:
				code = UPLOAD_PIC_SUCCESS_CODE;
				desc = "上传完成";
				break;
			case UPLOAD_PIC_FAIL_CODE:
				code = UPLOAD_PIC_FAIL_CODE;
				desc = "上传失败";
				break;
			default:
				break;
			}
			mNextButton.setEnabled(true);
			setTextMsg(code, desc);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_button:
			next();
			break;
		case R.id.ll_auth_auto:
			setAuth(R.id.ll_auth_auto);
			break;
		case R.id.ll_auth_manual:
			setAuth(R.id.ll_auth_manual);
			break;
		case R.id.header_left_imageview:
			finish();
			break;
		case R.id.header_right_button:
			Intent intent = new Intent(this, HelperActivity.class);
			intent.putExtra("str_title", "车辆认证帮助");
			intent.putExtra("str_mes", "clrz.htm");
			startActivity(intent);
			break;
		case R.id.cancel_button:
			mCameraView.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 1 for automatic sharing and 0 for manual. It starts at 1, is changed only by setAuth, and is
	 * sent as auto_share on submit.
	 */
	private int auto_share = 1;

	/**
	 * Shows the tick of the chosen option and hides the other, so the two options act as a single
	 * choice.
	 */
	private void setAuth(int id) {
		iv_auth_auto.setVisibility(R.id.ll_auth_auto == id ? View.VISIBLE : View.INVISIBLE);
		iv_auth_manual.setVisibility(R.id.ll_auth_manual == id ? View.VISIBLE : View.INVISIBLE);
		switch (id) {
		case R.id.ll_auth_auto:
			auto_share = 1;
			break;
		case R.id.ll_auth_manual:
			auto_share = 0;
			break;
		}
	}

	/**
	 * Checks the identity card, driving license and insurance ids in that order, then the
	 * agreement checkbox, and stops with a message at the first one missing. The ids come from
	 * Preferences under the keys onDestroy clears, so an image counts only once its id has been
	 * stored there.
	 */
	private void next() {
		String identity_card_id = Preferences.getSharedPreferences(this, "identity_card_image", "");
		String driving_license_id = Preferences.getSharedPreferences(this, "driving_license_image", "");
		String insurance_image_id = Preferences.getSharedPreferences(this, "insurance_image", "");
		Log.e("mark", "identity_card_id:" + identity_card_id);
		Log.e("mark", "driving_license_id:" + driving_license_id);
		Log.e("mark", "insurance_image_id:" + insurance_image_id);
		if (TextUtils.isEmpty(identity_card_id)) {
			Toast.makeText(this, "身份证照片不能为空!", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(driving_license_id)) {
			Toast.makeText(this, "行驶证照片不能为空!", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(insurance_image_id)) {
			Toast.makeText(this, "保险证照片不能为空!", Toast.LENGTH_SHORT).show();
		} else if (!cb_contract.isChecked())
			TipsToast.showTips(this, 0, "请在下方协议处打勾,\n表示确认已阅读并同意签署");
		else {
			insert(identity_card_id, driving_license_id, insurance_image_id);
		}
	}

	private String location_address;

	/**
	 * Builds the request body from the three image ids, intent norroren.car.verify, the sharing
	 * choice and the last location. location_address is set only by network fixes, so with no fix
	 * or only GPS fixes share_addr falls back to 上海市. Without any fix the coordinates are still
	 * the default 0.0.
	 */
	private void insert(String identity_card_id, String driver_license_id, String insurance_image_id) {
		Map<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("identity_card_images", identity_card_id);
		dataMap.put("driving_license_images", driver_license_id);
		dataMap.put("insurance_images", insurance_image_id);
		carBean = new CarBean();
		String verifying = "认证中";
		carBean.setNick(verifying);
		carBean.setBrand(verifying);
		carBean.setModel(verifying);
		carBean.setGearbox(verifying);
		carBean.setDisplacement(verifying);
		carBean.setPlate_number(verifying);
		carBean.setAge("0");
		carBean.setConfig(verifying);
		carBean.setInsurance(verifying);
		carBean.setExtra("extra");

		dataMap.put("intent", "norroren.car.verify");

		dataMap.put("auto_share", auto_share);
		dataMap.put("share_addr", TextUtils.isEmpty(location_address) ? "上海市" : location_address);
		dataMap.put("share_longitude", dLontitude);
		dataMap.put("share_latitude", dLatitude);
		// A new request helper is made for each submit. With id empty a new car is inserted;
		// otherwise id is added to the body and the existing car is updated.
		requestInterface = new ProjectHttpRequestImpl(this, true);
		if (TextUtils.isEmpty(id))
			requestInterface.requestInsertCarWithDoneHandler(dataMap, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					if (!TextUtils.isEmpty(system_mes_id))
						upMesProcessed(system_mes_id);
					T.showLong(CarAuthActivity.this, "认证信息已提交，审核结果将在24小时内以系统消息发送，逾期未有结果请联系客服");
					Logger.e("content:" + content);
					// Reads the insert result held by ProjectDataManage and copies only its id
					// into a new CarBean for CarRecordActivity.
					CarInsertBean carInsertBean = ProjectDataManage.getInstance().getCarInsertBean();
					CarBean carBean = new CarBean();
					carBean.setId(carInsertBean.getId());
					Intent intent = new Intent(CarAuthActivity.this, CarRecordActivity.class);
					intent.putExtra("clickIndex", clickIndex);
					intent.putExtra("carBean", carBean);
					startActivity(intent);
					finish();
				}
			});
		else {
			dataMap.put("id", id);
			// An update success only marks the system message and closes the screen, with no toast
			// and no navigation.
			requestInterface.requestCarUpdateWithDoneHandler(dataMap, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					Logger.e("content:" + content);
					if (!TextUtils.isEmpty(system_mes_id))
						upMesProcessed(system_mes_id);
					finish();
				}
			});
		}
	}

	private LocationClient mLocClient;
	private boolean mLocationInit;

	/**
	 * The option is set first. If setLocationOption threw, no listener is registered and the
	 * client never starts, so the coordinates stay 0.0 and the address stays null. Otherwise the
	 * client starts and, once running, asks for a location.
	 */
	private void initLocation() {
		Logger.d("initLocation in success!");
		mLocClient = new LocationClient(this);
		setLocationOption();
		if (!mLocationInit) {
			Logger.e("location init error!!!");
			return;
		} else {
			mLocClient.registerLocationListener(new BDLocationListener() {
				@Override
				public void onReceiveLocation(BDLocation location) {
					StringBuffer sb = new StringBuffer(256);
					sb.append("time : ");
					sb.append(location.getTime());
					sb.append("\nerror code : ");
					sb.append(location.getLocType());
					sb.append("\nlatitude : ");
					// Every fix updates the coordinates insert sends, whatever its type. The
					// address changes only for network fixes.
					dLatitude = location.getLatitude();
					sb.append(dLatitude);
					sb.append("\nlontitude : ");
					dLontitude = location.getLongitude();
					sb.append(dLontitude);
					sb.append("\nradius : ");
					sb.append(location.getRadius());
					if (location.getLocType() == BDLocation.TypeGpsLocation) {
						sb.append("\nspeed : ");
						sb.append(location.getSpeed());
						sb.append("\nsatellite : ");
						sb.append(location.getSatelliteNumber());
						sb.append("\ndirection : ");
						sb.append(location.getDirection());
					} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
						sb.append("\naddr : ");
						location_address = location.getAddrStr();
						sb.append(location_address);
						sb.append("\noperationers : ");
						sb.append(location.getOperators());
					}

					Log.i("info", "-----lasdjflasdfladflajdhf-=====location====" + sb.toString());

				}
			});
			mLocClient.start();
			if (mLocClient.isStarted()) {
				mLocClient.requestLocation();
			}
		}
	}

	/**
	 * Uses high-accuracy mode, coordinates in the bd09ll system and address lookup. mLocationInit
	 * records whether applying the option succeeded, and initLocation checks it.
	 */
	private void setLocationOption() {
		try {

			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationMode.Hight_Accuracy);
			option.setCoorType("bd09ll");
			option.setScanSpan(0);
			option.setNeedDeviceDirect(false);
			option.setIsNeedAddress(true);
			mLocClient.setLocOption(option);
			mLocationInit = true;
		} catch (Exception e) {
			e.printStackTrace();
			mLocationInit = false;
		}
	}

	private double dLatitude;
	private double dLontitude;

	/**
	 * Handles Bundles posted on EventBus. Only type 0 is acted on: it sets the slot from the
	 * bundle's index and posts success, so that slot's label shows the completion text.
	 * Bundle.getInt returns 0 for a missing key, so a bundle without "type" is also treated as
	 * type 0, and one without "index" selects slot 0.
	 */
	public void onEvent(Bundle bd) {
		int type = bd.getInt("type");
		Log.e("mark", "car auth onEvent type:" + type);
		if (type == 0) {
			currentIndex = bd.getInt("index");
			Log.e("mark", "car auth onEvent currentIndex:" + currentIndex);
			mHandler.sendEmptyMessage(UPLOAD_PIC_SUCCESS_CODE);
		}
	}

	/**
	 * Stays empty unless init found a non-empty extra, and upMesProcessed is called only when it
	 * is non-empty.
	 */
	private String system_mes_id = "";

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		Preferences.setEditor(this, "identity_card_image", "");
		Preferences.setEditor(this, "driving_license_image", "");
		Preferences.setEditor(this, "insurance_image", "");
	}
}
