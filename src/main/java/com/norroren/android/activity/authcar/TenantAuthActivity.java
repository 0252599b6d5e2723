/*
 * Runs the tenant verification screen. Each of two rows opens an identity-card or driver-licence
 * screen with type "tenant" and records its row in currentIndex. Results come back either through
 * onEvent or through the camera/gallery path, which scales the picture, crops it and uploads it
 * under the row's key. Either way mHandler updates that row's status text on the main thread.
 * next() reads the stored image ids from SharedPreferences, requires the agreement checkbox and
 * submits the request; onDestroy clears the stored ids.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.framework.android.http.ProjectHttpRequestImpl;
import com.norroren.android.ProjectDataManage;
import com.norroren.android.R;
import com.norroren.android.activity.BaseActivity;
import com.norroren.android.activity.HelperActivity;
import com.norroren.android.activity.login.CropperImageActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norroren.android.utils.Constants;
import com.norroren.android.utils.ImageUtil;
import com.norroren.android.utils.Logger;
import com.norroren.android.utils.Preferences;
import com.norroren.android.view.TipsToast;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class TenantAuthActivity extends BaseActivity implements OnClickListener {
	/**
	 * Read from the "clickIndex" extra in init; it stays 0 when the extra is absent.
	 */
	private int clickIndex = 0;
	/**
	 * These keys name both the mMap entries and the SharedPreferences entries that onDestroy
	 * resets to "".
	 */
	public static final String IDENTITY_CARD_IMAGE_MAPKEY = "identity_card_image";
	public static final String DRIVING_LICENSE_IMAGE_MAPKEY = "driving_license_image";
	public static final String INSURANCE_IMAGE_MAPKEY = "insurance_image";

	/**
	 * Used both as Message.what for mHandler and as the stateFlag passed to setTextMsg.
	 */
	private static final int UPLOAD_PIC_SUCCESS_CODE = 0;
	private static final int UPLOAD_PIC_FAIL_CODE = 1;

	/**
	 * Row selector: 0 is the identity card, 1 the driver licence. It is static, so its value is
	 * shared by every instance and outlives this activity.
	 */
	private static int currentIndex = 0;

	private ImageView mHeaderLeftImageview;
	private Button mHeaderRightButton;
	private TextView mHeaderTitleTextView;

	/* 上传图片使用的字段 开始 */
	// 上传过程中的状态提示
	private TextView mUpdateStateTextView1, mUpdateStateTextView2;

	// 按钮
	private Button mNextButton;

	// 页面的两个子视图
	private View itemView01, itemView02;
	private ImageView circularImage1, circularImage2;

	// 选择拍照 从相册中选择
	private View mCameraView;
	private Button mFromPhotoButton, mFromCameraButton, mCancelButton;
	private CheckBox cb_contract;
	private TextView tv_my_xy;

	/**
	 * Recreated empty in each init. It maps an image key to the fileNum reported by getFileNum.
	 */
	private static Map<String, Object> mMap;

	// 压缩后的图片文件
	public static File f = null;
	/* 上传图片使用的字段 结束*/
	String system_mes_id = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tenant);
		// Registered here and unregistered in onDestroy, so onEvent only fires while this screen
		// exists.
		EventBus.getDefault().register(this);
		init();
	}

	private void init() {
		if (getIntent()!=null) {
			clickIndex = getIntent().getIntExtra("clickIndex", 0);
			// May be null when the extra is missing; next() tests it with TextUtils.isEmpty, which
			// accepts null.
			system_mes_id = getIntent().getStringExtra("system_mes_id");
		}
		
		
		mMap = new HashMap<String, Object>();
		mHeaderLeftImageview = (ImageView) findViewById(R.id.header_left_imageview);
		mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);
		mHeaderRightButton = (Button) findViewById(R.id.header_right_button);
		mHeaderRightButton.setOnClickListener(this);
		mHeaderRightButton.setText("帮助");
		mHeaderTitleTextView = (TextView) findViewById(R.id.header_title_textview);
		mHeaderTitleTextView.setText("租客认证");

		mHeaderLeftImageview.setOnClickListener(this);

		// 认证两张图片
		circularImage1 = (ImageView) findViewById(R.id.circularImage1);
		circularImage2 = (ImageView) findViewById(R.id.circularImage2);

		// 认证信息添加
		mUpdateStateTextView1 = (TextView) findViewById(R.id.pic_upload_state01_textview);
		mUpdateStateTextView2 = (TextView) findViewById(R.id.pic_upload_state02_textview);

		itemView01 = findViewById(R.id.item01_layout);
		itemView02 = findViewById(R.id.item02_layout);
		// Both rows share one listener, which tells them apart by view id.
		itemView01.setOnClickListener(picItemOnClickListener);
		itemView02.setOnClickListener(picItemOnClickListener);

		// 选择拍照方式
		mCameraView = findViewById(R.id.camera_linearlayout);

		mFromPhotoButton = (Button) findViewById(R.id.from_photo_button);
		mFromCameraButton = (Button) findViewById(R.id.from_camera_button);
		mCancelButton = (Button) findViewById(R.id.cancel_button);

		mFromPhotoButton.setOnClickListener(photoBtnOnClickListener);
		mFromCameraButton.setOnClickListener(photoBtnOnClickListener);
		mCancelButton.setOnClickListener(this);

		// 下一步
		mNextButton = (Button) findViewById(R.id.next_button);
		mNextButton.setOnClickListener(this);
		
		cb_contract = (CheckBox) findViewById(R.id.cb_contract);
		tv_my_xy = (TextView) findViewById(R.id.tv_my_xy);
		
		// The agreement link opens HelperActivity with the "zkxy.htm" page.
		tv_my_xy.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TenantAuthActivity.this, HelperActivity.class);
				intent.putExtra("str_title", "租客协议");
				intent.putExtra("str_mes", "zkxy.htm");
				startActivity(intent);
			}
		});
	}

	/**
	 * 拍照
	 */
	private void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes to a fixed path that the PHOTO_TAKE_DATA branch reads back, so each
		// capture overwrites the last one.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constants.DATA_DIR + "norroren.jpg")));
		startActivityForResult(intent, PHOTO_TAKE_DATA);
	}

	/**
	 * 从相册中选择
	 */
	private void selectPhoto() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch released outside any child view hides the photo-source panel; the event still
		// goes to super.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (mCameraView.getVisibility() == View.VISIBLE) {
				mCameraView.setVisibility(View.GONE);
			}
		}

		return super.onTouchEvent(event);
	}

	private OnClickListener picItemOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent();
			intent.putExtra("type", "tenant");
			switch (view.getId()) {
			case R.id.item01_layout:
				// Set before launching so that a later onEvent or upload result updates this row.
				// For example, tapping item02 sets 1, and a crop then uploads under
				// DRIVING_LICENSE_IMAGE_MAPKEY.
				currentIndex = 0;
				intent.setClass(TenantAuthActivity.this, Auth_IdentityCardActivity.class);
				break;
			case R.id.item02_layout:
				currentIndex = 1;
				intent.setClass(TenantAuthActivity.this, Auth_DriverLicenseActivity.class);
				break;
			default:
				break;
			}
			startActivity(intent);
		}
	};

	private OnClickListener photoBtnOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The panel is hidden before the picker or camera starts, whichever button was
			// pressed.
			mCameraView.setVisibility(View.GONE);
			switch (v.getId()) {
			case R.id.from_photo_button:
				selectPhoto();
				break;
			case R.id.from_camera_button:
				takePhoto();
				break;
			default:
				break;
			}
		}
	};
	File file = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed result for any request code returns here and leaves all state
		// unchanged.
		if (resultCode != RESULT_OK) {
			Logger.e("onActivityResult error....");
			return;
		}

		switch (requestCode) {
		case PHOTO_TAKE_DATA:
			file = new File(Constants.DATA_DIR + "norroren.jpg");
			if (file != null && file.exists()) {
				// Produces a scaled copy bounded by 480 and 800, and the cropper is then started
				// on that copy with PHOTO_CROP_DATA.
				f = ImageUtil.getFileByFile(file, 480, 800);
				Logger.e("f path:" + f.getPath());
				Intent intent = new Intent(this, CropperImageActivity.class);
				intent.putExtra("path", f.getPath());
				startActivityForResult(intent, PHOTO_CROP_DATA);
			}

			break;

		case PHOTO_CROP_DATA:
			// The cropper returns the path of its output under the "data" extra.
			String mPath = data.getStringExtra("data");
			File fil = new File(mPath);
			if (!fil.exists()) {
				Logger.e("path:" + mPath + " is not exist!!!");
				return;
			}
			// Disabled while the upload runs; mHandler enables it again on the result.
			mNextButton.setEnabled(false);
			// The row is chosen by currentIndex. Any other value skips both the upload and the
			// preview.
			switch (currentIndex) {
			case 0:
				mUpdateStateTextView1.setVisibility(View.VISIBLE);
				mUpdateStateTextView1.setText("上传中...");
				uploadFile(IDENTITY_CARD_IMAGE_MAPKEY, fil);
				// The upload and the preview both use the cropped path returned by the cropper.
				circularImage1.setImageBitmap(BitmapFactory.decodeFile(mPath));
				break;
			case 1:
				mUpdateStateTextView2.setVisibility(View.VISIBLE);
				mUpdateStateTextView2.setText("上传中...");
				uploadFile(DRIVING_LICENSE_IMAGE_MAPKEY, fil);
				circularImage2.setImageBitmap(BitmapFactory.decodeFile(mPath));
				break;

			default:
				break;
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

			// f is cleared first, so a missing gallery file does not crop a value left over from
			// an earlier pick.
			if (f != null) {
				Intent intent = new Intent(this, CropperImageActivity.class);
				intent.putExtra("path", f.getPath());
				startActivityForResult(intent, PHOTO_CROP_DATA);
			}

			break;
		}
	}

	/**
	 * Created during field initialisation on the main thread, so it runs there. This lets
	 * getFileNum, uploadFail and onEvent post from any thread while the views are updated safely.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// A what value other than the two codes leaves stateFlag at -1 and text empty.
			// setTextMsg then shows an empty, red status.
			int stateFlag = -1;
			String text = "";
			switch (msg.what) {
			case UPLOAD_PIC_SUCCESS_CODE:
				stateFlag = UPLOAD_PIC_SUCCESS_CODE;
				text = "上传完成";
				break;
			case UPLOAD_PIC_FAIL_CODE:
				stateFlag = UPLOAD_PIC_FAIL_CODE;
				text = "上传失败";
				break;
			}
			// The next button is re-enabled on success and on failure alike.
			mNextButton.setEnabled(true);
			setTextMsg(stateFlag, text);
		}
	};

	private void setTextMsg(int stateFlag, String text) {
		// Success is shown in orange and any other flag in red, on the row chosen by currentIndex.
		int color = getResources().getColor(R.color.orange);
		switch (currentIndex) {
		case 0:
			mUpdateStateTextView1.setVisibility(View.VISIBLE);
			mUpdateStateTextView1.setText(text);
			if (stateFlag == UPLOAD_PIC_SUCCESS_CODE)
				mUpdateStateTextView1.setTextColor(color);
			else
				mUpdateStateTextView1.setTextColor(Color.RED);
			break;
		case 1:
			mUpdateStateTextView2.setVisibility(View.VISIBLE);
			mUpdateStateTextView2.setText(text);
			if (stateFlag == UPLOAD_PIC_SUCCESS_CODE)
				mUpdateStateTextView2.setTextColor(color);
			else
				mUpdateStateTextView2.setTextColor(Color.RED);
			break;

		default:
			break;
		}
	}

	@Override
	public void getFileNum(int fileNum) {
		switch (currentIndex) {
		case 0:
			mMap.put(IDENTITY_CARD_IMAGE_MAPKEY, fileNum);
			break;
		case 1:
			mMap.put(DRIVING_LICENSE_IMAGE_MAPKEY, fileNum);
		default:
			break;
		}

		mHandler.sendEmptyMessage(UPLOAD_PIC_SUCCESS_CODE);
	}

	@Override
	public void uploadFail(String error) {
		// Runs the base handling first, then marks the current row as failed.
		super.uploadFail(error);
		mHandler.sendEmptyMessage(UPLOAD_PIC_FAIL_CODE);
	}

	/**
	 * Follows EventBus's onEvent naming convention for Bundle events. Only type 1 is handled,
	 * taking the row from "index"; getInt yields 0 when a key is absent. Other types are only
	 * logged.
	 */
	public void onEvent(Bundle bundle) {
		int type = bundle.getInt("type");
		Log.e("mark", "tenant auth onEvent type:" + type);
		if (type == 1) {
			currentIndex = bundle.getInt("index");
			Log.e("mark", "tenant auth onEvent currentIndex:" + currentIndex);
			mHandler.sendEmptyMessage(UPLOAD_PIC_SUCCESS_CODE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_button:
			next();
			break;

		case R.id.header_left_imageview:
			this.finish();
			break;
		case R.id.header_right_button:
			Intent intent = new Intent(this, HelperActivity.class);
			intent.putExtra("str_title", "租客认证帮助");
			intent.putExtra("str_mes", "zkrz.htm");
			startActivity(intent);
			break;
		case R.id.cancel_button:
			mCameraView.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	private void next() {
		// Both ids default to "" when unset. The checks run in order (identity card, then licence,
		// then agreement), and each stops at the first failure with a message.
		final String identity_card_id = Preferences.getSharedPreferences(this, IDENTITY_CARD_IMAGE_MAPKEY, "");
		final String driver_license_id = Preferences.getSharedPreferences(this, DRIVER_LICENSE_IMAGE_MAPKEY, "");
		Log.e("mark", "identity_card_id:" + identity_card_id);
		Log.e("mark", "driver_license_id:" + driver_license_id);
		if (TextUtils.isEmpty(identity_card_id)) {
			Toast.makeText(this, "身份证照片不能为空!", Toast.LENGTH_SHORT).show();
			return;
		} else if (TextUtils.isEmpty(driver_license_id)) {
			Toast.makeText(this, "驾驶证照片不能为空!", Toast.LENGTH_SHORT).show();
			return;
		}
		if (cb_contract.isChecked() == false) {
			TipsToast.showTips(this, 0, "请在下方协议处打勾,\n表示确认已阅读并同意签署");
			return;
		}
		// Request body: the two stored image ids plus the "norroren.renter.verify" intent.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("identity_card_images", identity_card_id);
		map.put("driver_license_images", driver_license_id);
		map.put("intent", "norroren.renter.verify");
		requestInterface = new ProjectHttpRequestImpl(TenantAuthActivity.this, true);
		requestInterface.requestUpdateImageWithDoneHandler(map, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				Logger.e("content:" + content);
				// The outcome is read from ProjectDataManage's request map, not from content. It
				// expects an Integer under "code"; 0 means accepted.
				Map<?, ?> protocol = ProjectDataManage.getInstance().getRequestMap();
				int code = (Integer) protocol.get("code");
				String message = (String) protocol.get("message");
				if (code == 0) {
					// The linked system message is marked processed only when an id came in with
					// the intent.
					if (!TextUtils.isEmpty(system_mes_id)) {
						upMesProcessed(system_mes_id);
					}
					TipsToast.showTips(TenantAuthActivity.this, R.drawable.tips_error, "租客认证已提交申请,敬候佳音！");
					// The screen closes only when the request is accepted; on rejection or network
					// failure it stays open, so the user can retry.
					TenantAuthActivity.this.finish();
				} else {
					TipsToast.showTips(TenantAuthActivity.this, R.drawable.tips_error, "租客认证提交申请失败,请稍后再试！");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				TipsToast.showTips(TenantAuthActivity.this, R.drawable.tips_error, "租客认证提交申请失败,请稍后再试！");
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Clearing the stored ids means the next visit starts with empty images, and next() then
		// refuses to submit until new ones are stored.
		Preferences.setEditor(this, IDENTITY_CARD_IMAGE_MAPKEY, "");
		Preferences.setEditor(this, DRIVER_LICENSE_IMAGE_MAPKEY, "");
		Preferences.setEditor(this, INSURANCE_IMAGE_MAPKEY, "");
	}
}
