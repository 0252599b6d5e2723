/*
 * Shows an owner's return-car report for one order and lets the owner add return photos and a
 * confirmation code before submitting. init reads the order id from the intent, wires the views
 * and requests the order detail; the getOrderDetail(OrderDetailBean) callback fills the end-image
 * row, the begin-image row and both messages from that detail. Tapping an end-image slot records
 * it in currentImageClickId and opens a zoom view when the detail has an id for that slot. A
 * camera or gallery image goes through compression and CropperImageActivity in onActivityResult,
 * is uploaded under a key chosen by the slot, and getFileNum files the returned id into
 * dashboardSBuffer or otherSBuffer. submit sends those buffers with the owner message, order id
 * and code.
 */
package com.norroren.android.activity.transaction.locked;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.framework.android.http.ProjectHttpRequestImpl;
import com.norroren.android.R;
import com.norroren.android.activity.HelperActivity;
import com.norroren.android.activity.ZoomActivity;
import com.norroren.android.activity.login.CropperImageActivity;
import com.norroren.android.activity.transaction.TransactionActivity;
import com.norroren.android.bean.OrderDetail;
import com.norroren.android.bean.OrderDetailBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norroren.android.utils.Constants;
import com.norroren.android.utils.ImageUtil;
import com.norroren.android.utils.Logger;
import com.norroren.android.view.TipsToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * @category class function:还车报备
 */
public class ReturnCarFilingLockedActivity extends TransactionActivity implements View.OnClickListener {
	
	/**
	 * Upload key shared by all three damage slots (iv_bad_car, iv_other, iv_other2); the dashboard
	 * slot alone uses DASHBOARD_IMAGE_MAPKEY.
	 */
	private static final String BAD_CAR_IMAGE_MAPKEY = "car_damage_image";
	private static final String DASHBOARD_IMAGE_MAPKEY = "dashboard_image";
	private ImageView mHeaderLeftImageview;
	private Button mHeaderRightButton;
	private TextView mHeaderTitleTextView;
	private ImageView mHeardImageView;
	/**
	 * The four mImageView fields show the end images (dashboard_end, then images_end split by
	 * comma) and take taps; the mIv fields below show the matching begin images.
	 */
	private ImageView mImageView01;
	private ImageView mImageView02;
	private ImageView mImageView03;
	private ImageView mImageView04;
	private ImageView mIv01;
	private ImageView mIv02;
	private ImageView mIv03;
	private ImageView mIv04;
	private TextView mMsgTextView;
	private View child02_view;
	/**
	 * Stays null until a detail response with code 0 arrives; until then both image tap listeners
	 * do nothing.
	 */
	OrderDetail detail;
	

	/**
	 * Static and recreated in init, so each new activity starts with empty buffers. The dashboard
	 * buffer holds one id; this one holds damage ids each followed by a comma, e.g. "12,15,".
	 */
	private static StringBuffer dashboardSBuffer;
	private static StringBuffer otherSBuffer;

	/** 拍照/相册选择View **/
	private View mCameraView;
	private Button mFromPhotoButton;
	private Button mFromCameraButton;
	private Button mCancelButton;
	private Button mSubmitButton;
	private TextView ed_verify_code;
	private TextView mMsgEditText;

	/**
	 * Falls back to -1 when the intent has no orderId extra; submit sends it as "id".
	 */
	private int mOrderNum;

	/** 抽屉相关 */
	private ImageView mArrowImageview;
	private SlidingDrawer mDrawer;

	/** 当前点击图片 **/
	private static int currentImageClickId = R.id.iv_dashboard;
	
	/**
	 * Decides whether the sliding drawer is shown; true unless the intent passes false.
	 */
	private boolean is_update = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_returncarfiling_locked);
        
		init();
	}

	/**
	 * Buffers are reset first and the extras are read before the drawer visibility is set. The
	 * detail request comes last, after every view its callback writes into has been looked up.
	 */
	private void init() {
		dashboardSBuffer = new StringBuffer();
		otherSBuffer = new StringBuffer();

		Intent intent = getIntent();
		if (intent != null) {
			mOrderNum = intent.getIntExtra("orderId", -1);
			is_update = intent.getBooleanExtra("is_update", true);
		}
		Logger.e("mOrderNum:" + mOrderNum);
		mHeaderLeftImageview = (ImageView) findViewById(R.id.header_left_imageview);
		mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);
		mHeaderRightButton = (Button) findViewById(R.id.header_right_button);
		mHeaderRightButton.setText("帮助");
		mHeaderRightButton.setOnClickListener(this);
		mHeaderTitleTextView = (TextView) findViewById(R.id.header_title_textview);
		mHeaderTitleTextView.setText("还车报备");
		mHeaderLeftImageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mHeardImageView = (ImageView) findViewById(R.id.header_imageview);
		child02_view = findViewById(R.id.child02_view);
		mImageView01 = (ImageView) findViewById(R.id.iv_dashboard);
		mImageView02 = (ImageView) findViewById(R.id.iv_bad_car);
		mImageView03 = (ImageView) findViewById(R.id.iv_other);
		mImageView04 = (ImageView) findViewById(R.id.iv_other2);
		mIv01 = (ImageView) findViewById(R.id.iv_dashboard_imageview);
		mIv02 = (ImageView) findViewById(R.id.iv_bad_car_imageview);
		mIv03 = (ImageView) findViewById(R.id.iv_other_imageview);
		mIv04 = (ImageView) findViewById(R.id.iv_other2_imageview);
		mMsgTextView = (TextView) findViewById(R.id.msg_textview);
		mCameraView = findViewById(R.id.camera_linearlayout);
		mFromPhotoButton = (Button) findViewById(R.id.from_photo_button);
		mFromCameraButton = (Button) findViewById(R.id.from_camera_button);
		mCancelButton = (Button) findViewById(R.id.cancel_button);
		mSubmitButton = (Button) findViewById(R.id.submit_button);
		mMsgEditText = (TextView) findViewById(R.id.msg_edittext);
		ed_verify_code =(TextView)findViewById(R.id.ed_verify_code);
		mImageView01.setOnClickListener(picOnClickListener);
		mImageView02.setOnClickListener(picOnClickListener);
		mImageView03.setOnClickListener(picOnClickListener);
		mImageView04.setOnClickListener(picOnClickListener);
		mFromPhotoButton.setOnClickListener(photoBtnOnClickListener);
		mFromCameraButton.setOnClickListener(photoBtnOnClickListener);
		mCancelButton.setOnClickListener(this);
		mSubmitButton.setOnClickListener(this);
		// 抽屉相关
		mArrowImageview = (ImageView) findViewById(R.id.arrow_imageview);
        mDrawer = (SlidingDrawer) findViewById(R.id.myslidingdrawer);
        // While the drawer is open the owner message field is disabled and hidden together with
        // child02_view; closing it restores both and swaps the arrow background.
        mDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                mMsgEditText.setEnabled(false);
                mMsgEditText.setVisibility(View.INVISIBLE);
                child02_view.setVisibility(View.INVISIBLE);
                mArrowImageview.setBackgroundResource(R.drawable.btn_right_bg);
            }
        });
        mDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                mMsgEditText.setEnabled(true);
                mMsgEditText.setVisibility(View.VISIBLE);
                child02_view.setVisibility(View.VISIBLE);
                mArrowImageview.setBackgroundResource(R.drawable.btn_left_bg);
            }
        });
        // After this the order detail is requested for mOrderNum, which may be -1 when no extra
        // was given.
        if(!is_update){
        	mDrawer.setVisibility(View.GONE);
        }else{
        	mDrawer.setVisibility(View.VISIBLE);
        }

		// Get Order Detail
		getOrderDetail(mOrderNum);
	}

	/**
	 * Mirrors picOnClickListener for the begin-image views, reading dashboard_begin and
	 * images_begin, but leaves currentImageClickId unchanged. For example, with images_begin "7,9"
	 * the second slot opens the download path ending in 9, while the third slot returns because
	 * the split has only two parts.
	 */
	private View.OnClickListener pic2OnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (detail != null) {
				// The download base path plus File.separator, which is "/" on Android, so the
				// chosen file id is appended as the last path segment.
				String path = "https://v1.carrental.example/service/File/download/file_id" + File.separator;
				switch (v.getId()) {
				case R.id.iv_dashboard_imageview: {
					String dashboardEnd = detail.getDashboard_begin();
					if (!TextUtils.isEmpty(dashboardEnd)) {
						// Only the first id of a comma list belongs to this slot.
						if (dashboardEnd.contains(",")) {
							dashboardEnd = dashboardEnd.split(",")[0];
							path += dashboardEnd;
						} else {
							path += dashboardEnd;
						}
					} else {
						return;
					}
					break;
				}
				case R.id.iv_bad_car_imageview: {
					String carEnd = detail.getImages_begin();

					if (!TextUtils.isEmpty(carEnd)) {
						if (carEnd.contains(",")) {
							carEnd = carEnd.split(",")[0];
							path += carEnd;
						} else {
							path += carEnd;
						}
					} else {
						return;
					}
					break;
				}
				case R.id.iv_other_imageview: {
					String carEnd = detail.getImages_begin();

					// Without a comma there is no second id, so the tap opens nothing.
					if (!TextUtils.isEmpty(carEnd) && carEnd.contains(",")) {
						String otherImages[] = carEnd.split(",");
						int length = carEnd.split(",").length;
						if (length > 1) {
							carEnd = otherImages[1];
							path += carEnd;
						}
					} else {
						return;
					}
					break;
				}
				case R.id.iv_other2_imageview: {
					String carEnd = detail.getImages_begin();

					if (!TextUtils.isEmpty(carEnd) && carEnd.contains(",")) {
						// The break sits inside the length check, so only a list of three or more
						// ids reaches the zoom intent; anything else falls to the return below.
						int length = carEnd.split(",").length;
						if (length > 2) {
							String otherImages[] = carEnd.split(",");
							carEnd = otherImages[2];
							path += carEnd;
							break;
						}
					}
					return;
				}
				default:
					break;
				}
				Intent intent = new Intent(ReturnCarFilingLockedActivity.this, ZoomActivity.class);
				intent.putExtra("url", path);
				startActivity(intent);
			}
		}
	};
	
	/**
	 * The slot is recorded before the null check, so a later photo is routed to the tapped slot
	 * even when no detail has loaded yet. Zoom opens only when the detail holds an id for that
	 * slot.
	 */
	private View.OnClickListener picOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tapped slot is the one a later upload belongs to.
			currentImageClickId = v.getId();
			if (detail != null) {
				String path = "https://v1.carrental.example/service/File/download/file_id" + File.separator;
				switch (v.getId()) {
				case R.id.iv_dashboard: {
					String dashboardEnd = detail.getDashboard_end();

					if (!TextUtils.isEmpty(dashboardEnd)) {
						if (dashboardEnd.contains(",")) {
							dashboardEnd = dashboardEnd.split(",")[0];
							path += dashboardEnd;
						} else {
							path += dashboardEnd;
						}
					} else {
						return;
					}
					break;
				}
				case R.id.iv_bad_car: {
					String carEnd = detail.getImages_end();

					if (!TextUtils.isEmpty(carEnd)) {
						if (carEnd.contains(",")) {
							carEnd = carEnd.split(",")[0];
							path += carEnd;
						} else {
							path += carEnd;
						}
					} else {
						return;
					}
					break;
				}
				case R.id.iv_other: {
					String carEnd = detail.getImages_end();

					// Example: images_end "4,5" splits into two parts, so iv_other opens the path
					// ending in 5.
					if (!TextUtils.isEmpty(carEnd) && carEnd.contains(",")) {
						String otherImages[] = carEnd.split(",");
						int length = carEnd.split(",").length;
						if (length > 1) {
							carEnd = otherImages[1];
							path += carEnd;
						}
					} else {
						return;
					}
					break;
				}
				case R.id.iv_other2: {
					String carEnd = detail.getImages_end();

					// As in the begin listener, only three or more ids let iv_other2 reach the
					// zoom intent.
					if (!TextUtils.isEmpty(carEnd) && carEnd.contains(",")) {
						int length = carEnd.split(",").length;
						if (length > 2) {
							String otherImages[] = carEnd.split(",");
							carEnd = otherImages[2];
							path += carEnd;
							break;
						}
					}
					return;
				}
				default:
					break;
				}
				// ZoomActivity receives the assembled URL through the "url" extra.
				Intent intent = new Intent(ReturnCarFilingLockedActivity.this, ZoomActivity.class);
				intent.putExtra("url", path);
				startActivity(intent);
			}
		}
	};

	/**
	 * The chooser panel is hidden before the camera or gallery is started, whichever button was
	 * pressed.
	 */
	private View.OnClickListener photoBtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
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

	@Override
	protected void getOrderDetail(OrderDetailBean orderDetailBean) {
		// Only code 0 is handled; any other code leaves the views and detail as they were.
		if (orderDetailBean.getCode() == 0) {
			detail = orderDetailBean.getDetail();
			Logger.e("mark", "......................." + detail.toString());
			/** dashboard图 */
			String dashboard = detail.getDashboard_end();
			if (!TextUtils.isEmpty(dashboard)) {
				if (dashboard.contains(",")) {
					dashboard = dashboard.split(",")[0];
				}
				String path = "https://v1.carrental.example/service/File/download/file_id" + File.separator + dashboard;
				imageLoader.displayImage(path, mImageView01, norrorenApp.getOpetion(20), norrorenApp.imageDisplayListener);
			}

			/** 车损图 (存在多个id对应的图: imageid1,imageid2,imageid3) */
			String images = detail.getImages_end();
			if (!TextUtils.isEmpty(images)) {
				if (images.contains(",")) {
					// String.split drops trailing empty parts, so "4,5," gives two ids and fills
					// the bad-car and first other view. Ids go to the views in order: first to
					// mImageView02, second to 03, third to 04.
					String[] picArray = images.split(",");
					int len = picArray.length;
					if (len == 3) {
						images = picArray[0];
						String path = "https://v1.carrental.example/service/File/download/file_id" + File.separator + images;
						imageLoader.displayImage(path, mImageView02, norrorenApp.getOpetion(20), norrorenApp.imageDisplayListener);
						images = picArray[1];
						path = "https://v1.carrental.example/service/File/download/file_id" + File.separator + images;
						imageLoader.displayImage(path, mImageView03, norrorenApp.getOpetion(20), norrorenApp.imageDisplayListener);
						images = picArray[2];
						path = "https://v1.carrental.example/service/File/download/file_id" + File.separator + images;
						imageLoader.displayImage(path, mImageView04, norrorenApp.getOpetion(20), norrorenApp.imageDisplayListener);
					} else if (len == 2) {
						images = picArray[0];
						String path = "https://v1.carrental.example/service/File/download/file_id" + File.separator + images;
						imageLoader.displayImage(path, mImageView02, norrorenApp.getOpetion(20), norrorenApp.imageDisplayListener);
						images = picArray[1];
						path = "https://v1.carrental.example/service/File/download/file_id" + File.separator + images;
						imageLoader.displayImage(path, mImageView03, norrorenApp.getOpetion(20), norrorenApp.imageDisplayListener);
					} else if (len == 1) {
						images = picArray[0];
						String path = "https://v1.carrental.example/service/File/download/file_id" + File.separator + images;
						imageLoader.displayImage(path, mImageView02, norrorenApp.getOpetion(20), norrorenApp.imageDisplayListener);
					}
				} else {
					// A single id without a comma goes to the bad-car view alone.
					String path = "https://v1.carrental.example/service/File/download/file_id" + File.separator + images;
					imageLoader.displayImage(path, mImageView02, norrorenApp.getOpetion(20), norrorenApp.imageDisplayListener);
				}
			}

			/** owner_msg */
			String message = detail.getOwner_msg();
			// The owner message is put into the editable field, so submit sends it back unchanged
			// unless the owner edits it.
			mMsgEditText.setText(message);
			// Prefills the confirmation code that submit requires to be non-empty.
			ed_verify_code.setText(detail.getVerify_code_end());//报备确认码

			/** dashboard图 */
			dashboard = detail.getDashboard_begin();
			if (!TextUtils.isEmpty(dashboard)) {
				if (dashboard.contains(",")) {
					dashboard = dashboard.split(",")[0];
				}
				String path = "https://v1.carrental.example/service/File/download/file_id" + File.separator + dashboard;
				imageLoader.displayImage(path, mIv01, norrorenApp.getOpetion(20), norrorenApp.imageDisplayListener);
			}

			/** 车损图 (存在多个id对应的图: imageid1,imageid2,imageid3) */
			images = detail.getImages_begin();
			if (!TextUtils.isEmpty(images)) {
				if (images.contains(",")) {
					String[] picArray = images.split(",");
					int len = picArray.length;
					if (len == 3) {
						images = picArray[0];
						String path = "https://v1.carrental.example/service/File/download/file_id" + File.separator + images;
						imageLoader.displayImage(path, mIv02, norrorenApp.getOpetion(20), norrorenApp.imageDisplayListener);
						images = picArray[1];
						path = "https://v1.carrental.example/service/File/download/file_id" + File.separator + images;
						imageLoader.displayImage(path, mIv03, norrorenApp.getOpetion(20), norrorenApp.imageDisplayListener);
						images = picArray[2];
						path = "https://v1.carrental.example/service/File/download/file_id" + File.separator + images;
						imageLoader.displayImage(path, mIv04, norrorenApp.getOpetion(20), norrorenApp.imageDisplayListener);
					} else if (len == 2) {
						images = picArray[0];
						String path = "https://v1.carrental.example/service/File/download/file_id" + File.separator + images;
						imageLoader.displayImage(path, mIv02, norrorenApp.getOpetion(20), norrorenApp.imageDisplayListener);
						images = picArray[1];
						path = "https://v1.carrental.example/service/File/download/file_id" + File.separator + images;
						imageLoader.displayImage(path, mIv03, norrorenApp.getOpetion(20), norrorenApp.imageDisplayListener);
					} else if (len == 1) {
						images = picArray[0];
						String path = "https://v1.carrental.example/service/File/download/file_id" + File.separator + images;
						imageLoader.displayImage(path, mIv02, norrorenApp.getOpetion(20), norrorenApp.imageDisplayListener);
					}
				} else {
					String path = "https://v1.carrental.example/service/File/download/file_id" + File.separator + images;
					imageLoader.displayImage(path, mIv02, norrorenApp.getOpetion(20), norrorenApp.imageDisplayListener);
				}
			}

			/** renter_msg */
			message = detail.getRenter_msg();
			// The renter message goes to a plain text view and is not part of the submission.
			mMsgTextView.setText(message);
		}
	}

	@Override
	public void onClick(View v) {
		// Handles the cancel, submit and help buttons, which are the only views init registers
		// with this activity as listener.
		switch (v.getId()) {
		case R.id.cancel_button:
			mCameraView.setVisibility(View.GONE);
			break;
		case R.id.submit_button:
			submit();
			break;
		case R.id.header_right_button:
			Intent intent = new Intent(this, HelperActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/** when click take from camera, the take image**/
	private void takePhoto() {
		// PHOTO_TAKE_DATA is the camera, PHOTO_PICKED_WITH_DATA the gallery and PHOTO_CROP_DATA the
		// cropper; onActivityResult dispatches on these values.
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes its photo to a fixed file under Constants.DATA_DIR, and the
		// PHOTO_TAKE_DATA branch reads that same path back, so each capture overwrites the
		// previous one.
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constants.DATA_DIR + "norroren.jpg")));
		startActivityForResult(cameraIntent, PHOTO_TAKE_DATA);
	}

	/** when click select from photo, the select image**/
	private void selectPhoto() {
		// Lets any openable image source answer; the result arrives under PHOTO_PICKED_WITH_DATA
		// with the chosen content Uri.
		Intent photoIntent = new Intent(Intent.ACTION_GET_CONTENT);
		photoIntent.addCategory(Intent.CATEGORY_OPENABLE);
		photoIntent.setType("image/*");
		photoIntent.putExtra("return-data", true);
		startActivityForResult(photoIntent, PHOTO_PICKED_WITH_DATA);
	}

	/** When click null, dismiss select view
	 * 当点击空白区域,则选择控件消失
	 **/
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// An Activity receives touch events that no view consumed, so a tap on empty space hides
		// the chooser panel and the event still goes to the default handling.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (mCameraView.getVisibility() == View.VISIBLE) {
				mCameraView.setVisibility(View.GONE);
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * file holds the source image; the static f holds its compressed copy, which is the path given
	 * to the cropper.
	 */
	File file = null;
	public static File f = null;

	/** Operation after selecting the picture
	 * 选择图片后的操作
	 **/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any non-OK result is dropped, including a cancelled crop, so nothing is uploaded in that
		// case.
		if (resultCode != Activity.RESULT_OK) {
			Logger.e("onActivityResult error....");
			return;
		}
		switch (requestCode) {
		// if it is camera 是拍照
		case PHOTO_TAKE_DATA:
			file = new File(Constants.DATA_DIR + "norroren.jpg");
			if (file != null && file.exists()) {
				// Compresses the photo with the bounds 480 and 800 before cropping; f is static
				// and holds the last compressed file for the cropper.
				f = ImageUtil.getFileByFile(file, 480, 800);//对图片压缩
				Logger.e("f path:" + f.getPath());
				Intent intent = new Intent(ReturnCarFilingLockedActivity.this, CropperImageActivity.class);
				intent.putExtra("path", f.getPath());
				startActivityForResult(intent, PHOTO_CROP_DATA);
			}
			break;

		// if it is album 是相册
		case PHOTO_PICKED_WITH_DATA:
			// The picked Uri is resolved to a file through the content resolver before
			// compression, using the same 480 and 800 bounds as the camera branch.
			Uri uri = data.getData();
			ContentResolver cr = this.getContentResolver();
			file = ImageUtil.getFileByUri(uri, cr);
			f = null;
			if (file != null && file.exists()) {
				Logger.e("file:" + file.getPath());
				f = ImageUtil.getFileByFile(file, 480, 800);
				if (f != null) {
					Logger.e("f exist:" + f.exists());
					Logger.e("f path:" + f.getPath());
				}
			}
			// f was cleared above, so when the chosen image cannot be resolved, nothing is cropped.
			if (f != null) {
				Intent intent = new Intent(ReturnCarFilingLockedActivity.this, CropperImageActivity.class);
				intent.putExtra("path", f.getPath());
				startActivityForResult(intent, PHOTO_CROP_DATA);
			}
			break;

		// cropped image 裁剪后的图片
		case PHOTO_CROP_DATA:
			// The cropper returns the cropped file's path in the "data" extra; a missing file
			// stops here before any upload.
			String path = data.getStringExtra("data");
			File dataFile = new File(path);
			if (!dataFile.exists()) {
				Logger.e("path:" + path + " is not exist!!!");
				return;
			}
			// Which upload key and preview view the cropped image belongs to depends on
			// currentImageClickId. The file uploaded is the cropper's output, which the preview
			// shows too.
			switch (currentImageClickId) {
			case R.id.iv_dashboard: {
				uploadFile(DASHBOARD_IMAGE_MAPKEY, dataFile);
				imageLoader.displayImage("file://" + path, mImageView01, norrorenApp.getOpetion(20),
						norrorenApp.imageDisplayListener);
				break;
			}
			case R.id.iv_bad_car:
				uploadFile(BAD_CAR_IMAGE_MAPKEY, dataFile);
				imageLoader.displayImage("file://" + path, mImageView02, norrorenApp.getOpetion(20),
						norrorenApp.imageDisplayListener);
				break;
			case R.id.iv_other:
				uploadFile(BAD_CAR_IMAGE_MAPKEY, dataFile);
				imageLoader.displayImage("file://" + path, mImageView03, norrorenApp.getOpetion(20),
						norrorenApp.imageDisplayListener);
				break;
			case R.id.iv_other2:
				uploadFile(BAD_CAR_IMAGE_MAPKEY, dataFile);
				imageLoader.displayImage("file://" + path, mImageView04, norrorenApp.getOpetion(20),
						norrorenApp.imageDisplayListener);
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * After upload the image to the server, get a serial number of the pictures
	 * uploaded to the server image
	 * 
	 * 上传图片到服务器以后，得到上传到服务器图片的图片序列号
	 */
	@Override
	public void getFileNum(int fileNum) {
		// Routes by the slot recorded at the time the number arrives, so it relies on
		// currentImageClickId still naming the slot the upload was made for.
		switch (currentImageClickId) {
		case R.id.iv_dashboard: {
			// The dashboard keeps a single id, so a second dashboard upload replaces the first.
			dashboardSBuffer.delete(0, dashboardSBuffer.length());
			dashboardSBuffer.append(fileNum);// 图片序列号
			break;
		}
		case R.id.iv_bad_car:
		case R.id.iv_other:
		case R.id.iv_other2:
			// Each damage upload appends its id with a trailing comma: uploads returning 12 and
			// then 15 give "12,15,".
			otherSBuffer.append(fileNum + ",");// 图片序列号之间以逗号分隔
			break;
		default:
			break;
		}
	}

	/**
	 * After upload the image to the server, failed to get the picture sequence
	 * number
	 * 
	 * 上传图片到服务器以后，得到图片序列号失败
	 */
	@Override
	public void uploadFail(String fail) {
		// Adds nothing to the base class handling; the id buffers are left as they were.
		super.uploadFail(fail);
	}

	/**
	 * The owner submits the return-car report with the code provided by the renter.
	 *  车主提交还车报备信息（需填写租客提供的报备确认码）
	 */
	private void submit() {
		Log.i("info", "====show--submit=====");
		String owner_msg = mMsgEditText.getText().toString();
		String verify_code = ed_verify_code.getText().toString();
		// An empty code shows an error toast and returns before any map is built or request sent.
		if(TextUtils.isEmpty(verify_code)){
			TipsToast.showTips(ReturnCarFilingLockedActivity.this, R.drawable.tips_error,"请输入租客提供的还车报备3位数报备确认吗！");
			return;
		}
		Map<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("owner_msg", owner_msg);
		// A length above 1 means at least one id and its comma; the substring strips the final
		// comma, turning "12,15," into "12,15". With no damage upload the images_end key is left
		// out.
		if (otherSBuffer != null && otherSBuffer.length() > 1) {
			Logger.e("imagesBuffer:" + otherSBuffer);
			dataMap.put("images_end", otherSBuffer.substring(0, otherSBuffer.length() - 1));//车损图片
		}
		// The dashboard buffer is sent as-is, even when empty, and holds the latest dashboard id
		// of this session.
		dataMap.put("dashboard_end", dashboardSBuffer);//仪表盘图片
		// mOrderNum is the id read from the intent in init.
		dataMap.put("id", mOrderNum);

		dataMap.put("verify_code_end",verify_code);
		// A new request object is built on every submit.
		requestInterface = new ProjectHttpRequestImpl(this, true);
		// The success handler only logs the response body; the screen is not changed and not
		// closed.
		requestInterface.requestOrderCheckCarByOwnerWithDoneHandler(dataMap,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				Log.i("info", "content=" + content);
			}
		});
	}

}
