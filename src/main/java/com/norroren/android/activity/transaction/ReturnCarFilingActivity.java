/*
 * Lets the car owner file a return report on an order: it shows the photos and note the renter
 * submitted at pickup, collects up to four new return photos, and sends them with the owner's note
 * and a verification code. The inherited order lookup fills detail through the
 * getOrderDetail(OrderDetailBean) override, which loads the renter's pickup photos into the four
 * small image views. Tapping one of the four photo slots opens a chooser panel and records the
 * slot in currentImageClickId. Camera or gallery images go through compression, cropping and
 * upload in onActivityResult. getFileNum then stores the returned file id in a shared buffer and
 * shows the preview, and submit() posts the buffers.
 */
package com.norroren.android.activity.transaction;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.framework.android.http.ProjectHttpRequestImpl;
import com.norroren.android.R;
import com.norroren.android.activity.HelperActivity;
import com.norroren.android.activity.ZoomActivity;
import com.norroren.android.activity.login.CropperImageActivity;
import com.norroren.android.bean.BaseBean;
import com.norroren.android.bean.OrderDetail;
import com.norroren.android.bean.OrderDetailBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norroren.android.utils.Constants;
import com.norroren.android.utils.ImageUtil;
import com.norroren.android.utils.Logger;
import com.norroren.android.utils.StringUtils;
import com.norroren.android.view.TipsToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 还车报备
 */
public class ReturnCarFilingActivity extends TransactionActivity implements OnClickListener {
    /**
     * Upload keys: the dashboard slot uses the first, and the damage slot and both other slots
     * share the second.
     */
    private final static String DASHBOARD_IMAGE_MAPKEY = "dashboard_image";
    private final static String BAD_CAR_IMAGE_MAPKEY = "car_damage_image";
    /**
     * header
     */
    private ImageView mHeaderLeftImageview, mHeardImageView;
    private Button mHeaderRightButton;
    private TextView mHeaderTitleTextView;
    /**
     * myChildView
     */
	private ImageView mImageView01, mImageView02, mImageView03, mImageView04,
            mIv01, mIv02, mIv03, mIv04, mArrowImageview;
    private TextView mMsgTextView;
    private View child02_view, mCameraView;
    private EditText mMsgEditText, ed_verify_code;
    private LinearLayout ll_verify_code;
    /**
     * myFooterView
     */
    private Button mSubmitButton, mCancelButton, mFromPhotoButton, mFromCameraButton,
            mFromDeleteButton, mFromShowBigButton;

    private SlidingDrawer mDrawer;

    /**
     * Order id from the "orderId" extra, or -1 when the extra is absent. It is sent as "id" and
     * passed on to SureOrderActivity.
     */
    private int mOrderNum;

    OrderDetail detail;

    /**
     * Keyed by the view id of a photo slot. True once an upload for that slot succeeds and false
     * after a delete. picOnClickListener reads it to decide whether the delete and enlarge buttons
     * appear.
     */
    private Map<Integer, Boolean> hasDataMap = new HashMap<Integer, Boolean>();
    /**
     * Keyed by slot view id, the download URL of the last uploaded photo, which the enlarge button
     * opens.
     */
    private Map<Integer, String> picUrlMap = new HashMap<Integer, String>();
    /** Per damage or other slot, the file id of its photo in otherSBuffer. */
    private Map<Integer, Integer> fileIdMap = new HashMap<Integer, Integer>();
    /**
     * dashboardSBuffer holds at most one file id. otherSBuffer holds comma-terminated ids for the
     * three non-dashboard slots. Both are static and are recreated in init() on each onCreate.
     */
    private static StringBuffer dashboardSBuffer, otherSBuffer;

    // 当前点中的是哪个imageview的id
    private static int currentImageClickId = R.id.iv_dashboard;
    /**
     * Message id passed to upMesProcessed after a successful submit.
     */
    private String mes_id;
    private String path1;// 租客取车时上传的不良情形照片地址
    /**
     * Download URLs of the second and third pickup photos, shown in mIv03 and mIv04. They stay
     * unset when the renter uploaded fewer photos.
     */
    private String path2;
    private String path3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_returncarfiling);
        init();
    }

    /**
     * Resets the shared buffers, reads the intent extras, wires every view to its listener, and
     * then starts the order lookup.
     */
    private void init() {
        dashboardSBuffer = new StringBuffer();
        otherSBuffer = new StringBuffer();

        Intent intent = getIntent();
        if (intent != null) {
            mOrderNum = intent.getIntExtra("orderId", -1);
            mes_id = intent.getStringExtra("mes_id");
        }
        Logger.e("mOrderNum:" + mOrderNum);
        /**
         * header
         */
        mHeaderLeftImageview = (ImageView) findViewById(R.id.header_left_imageview);
        mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);
        mHeaderRightButton = (Button) findViewById(R.id.header_right_button);
        mHeaderRightButton.setText("帮助");
        mHeaderRightButton.setOnClickListener(this);
        mHeaderTitleTextView = (TextView) findViewById(R.id.header_title_textview);
        mHeaderTitleTextView.setText("还车报备");
        mHeaderLeftImageview.setOnClickListener(new OnClickListener() {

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
        mCameraView = findViewById(R.id.camera_linearlayout);
        mFromPhotoButton = (Button) findViewById(R.id.from_photo_button);
        mFromCameraButton = (Button) findViewById(R.id.from_camera_button);
        mFromDeleteButton = (Button) findViewById(R.id.from_delete_button);
        mFromShowBigButton = (Button) findViewById(R.id.from_show_big_button);
        mCancelButton = (Button) findViewById(R.id.cancel_button);
        mSubmitButton = (Button) findViewById(R.id.submit_button);
        mMsgEditText = (EditText) findViewById(R.id.msg_edittext);
        mMsgTextView = (TextView) findViewById(R.id.msg_textview);
        ed_verify_code = (EditText) findViewById(R.id.ed_verify_code);
        ll_verify_code = (LinearLayout) findViewById(R.id.ll_verify_code);
        // The four large slots take the owner's new photos, and all of them share one listener
        // that opens the chooser panel.
        mImageView01.setOnClickListener(picOnClickListener);
        mImageView02.setOnClickListener(picOnClickListener);
        mImageView03.setOnClickListener(picOnClickListener);
        mImageView04.setOnClickListener(picOnClickListener);

        mIv01 = (ImageView) findViewById(R.id.iv_dashboard_imageview);
        mIv02 = (ImageView) findViewById(R.id.iv_bad_car_imageview);
        mIv03 = (ImageView) findViewById(R.id.iv_other_imageview);
        mIv04 = (ImageView) findViewById(R.id.iv_other2_imageview);
        // The four small views show the renter's pickup photos, and tapping one opens it full
        // size.
        mIv01.setOnClickListener(onIVClickListener);
        mIv02.setOnClickListener(onIVClickListener);
        mIv03.setOnClickListener(onIVClickListener);
        mIv04.setOnClickListener(onIVClickListener);
        mMsgTextView = (TextView) findViewById(R.id.msg_textview);
        // The four chooser buttons share one listener that acts on whichever slot was tapped last.
        mFromPhotoButton.setOnClickListener(photoBtnOnClickListener);
        mFromCameraButton.setOnClickListener(photoBtnOnClickListener);
        mFromDeleteButton.setOnClickListener(photoBtnOnClickListener);
        mFromShowBigButton.setOnClickListener(photoBtnOnClickListener);
        mCancelButton.setOnClickListener(this);
        mSubmitButton.setOnClickListener(this);
        mArrowImageview = (ImageView) findViewById(R.id.arrow_imageview);

        mDrawer = (SlidingDrawer) findViewById(R.id.myslidingdrawer);
        // An open drawer covers the form, so the note field, verify-code row and submit button are
        // hidden while it is open and restored when it closes.
        mDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

            @Override
            public void onDrawerOpened() {
                mMsgEditText.setEnabled(false);
                mMsgEditText.setVisibility(View.INVISIBLE);
				child02_view.setVisibility(View.INVISIBLE);
                ll_verify_code.setVisibility(View.GONE);
                mSubmitButton.setVisibility(View.GONE);
                mArrowImageview.setBackgroundResource(R.drawable.btn_right_bg);
            }
        });
        mDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

            @Override
            public void onDrawerClosed() {
                mMsgEditText.setEnabled(true);
                mMsgEditText.setVisibility(View.VISIBLE);
				child02_view.setVisibility(View.VISIBLE);
                ll_verify_code.setVisibility(View.VISIBLE);
                mSubmitButton.setVisibility(View.VISIBLE);
                mArrowImageview.setBackgroundResource(R.drawable.btn_left_bg);
            }
        });
        // Fetches the order by id, and the response comes back through the
        // getOrderDetail(OrderDetailBean) override below.
        getOrderDetail(mOrderNum);
    }

    /**
     * 获取租客取车提交的仪表照：
     */
    private String getTiCheDashboardPic() {
        // Before getOrderDetail has stored a successful response detail is null, and there is no
        // picture.
        String dashboard = detail == null ? null : detail.getDashboard_begin();
        String disBoardPath = null;
        if (!TextUtils.isEmpty(dashboard)) {
            String path = null;
            // Only the first id of a comma list is used. For example "3,5" gives "3", and a value
            // without a comma is used whole.
            if (dashboard.contains(",")) {
                path = dashboard.split(",")[0];
            } else {
                // 没有“，”表示只有一张图片
                path = dashboard;
            }

            // Builds the download URL by appending the file id to the fixed download base.
            disBoardPath = "https://v1.rental.example/rentapp/File/download/file_id" + File.separator
                    + path;
        }
        return disBoardPath;
    }

    @Override
    protected void getOrderDetail(OrderDetailBean orderDetailBean) {
        // A non-zero code leaves detail and every pickup preview untouched.
        if (orderDetailBean.getCode() == 0) {
            detail = orderDetailBean.getDetail();
            /**
             * 显示租客取车时提交的照片：1.仪表盘；2.不良情形； 3.其他立体照
             */
            String dashPath = getTiCheDashboardPic();
            imageLoader.displayImage(dashPath, mIv01, norrorenApp.getOpetion(20),
                    norrorenApp.imageDisplayListener);
            // 不良情况 初次上传图片
            String images = detail.getImages_begin();
            if (!TextUtils.isEmpty(images)) {
                String picPath = null;
                // String.split drops trailing empty strings, so "7," yields one element and takes
                // the len == 1 branch. A list of four or more ids matches no branch, and then no
                // damage photo is shown.
                if (images.contains(",")) {
                    String[] picArray = images.split(",");
                    int len = picArray.length;
                    // The ids are spread over the small views in order. For example "7,9" puts
                    // file 7 in mIv02 as path1 and file 9 in mIv03 as path2, and leaves path3 and
                    // mIv04 unchanged.
                    if (len == 3) {
                        String id = picArray[0];
                        path1 = "https://v1.rental.example/rentapp/File/download/file_id"
                                + File.separator + id;
                        imageLoader.displayImage(path1, mIv02, norrorenApp.getOpetion(20),
                                norrorenApp.imageDisplayListener);
                        id = picArray[1];
                        path2 = "https://v1.rental.example/rentapp/File/download/file_id"
                                + File.separator + id;
                        imageLoader.displayImage(path2, mIv03, norrorenApp.getOpetion(20),
                                norrorenApp.imageDisplayListener);
                        id = picArray[2];
                        path3 = "https://v1.rental.example/rentapp/File/download/file_id"
                                + File.separator + id;
                        imageLoader.displayImage(path3, mIv04, norrorenApp.getOpetion(20),
                                norrorenApp.imageDisplayListener);
                    } else if (len == 2) {
                        String id = picArray[0];
                        path1 = "https://v1.rental.example/rentapp/File/download/file_id"
                                + File.separator + id;
                        imageLoader.displayImage(path1, mIv02, norrorenApp.getOpetion(20),
                                norrorenApp.imageDisplayListener);
                        id = picArray[1];
                        path2 = "https://v1.rental.example/rentapp/File/download/file_id"
                                + File.separator + id;
                        imageLoader.displayImage(path2, mIv03, norrorenApp.getOpetion(20),
                                norrorenApp.imageDisplayListener);
                    } else if (len == 1) {
                        String id = picArray[0];
                        path1 = "https://v1.rental.example/rentapp/File/download/file_id"
                                + File.separator + id;
                        imageLoader.displayImage(path1, mIv02, norrorenApp.getOpetion(20),
                                norrorenApp.imageDisplayListener);
                    }
                } else {
                    // 没有“，”表示只有一张图片
                    picPath = images;
                    path1 = "https://v1.rental.example/rentapp/File/download/file_id"
                            + File.separator + picPath;
                    imageLoader.displayImage(path1, mIv02, norrorenApp.getOpetion(20),
                            norrorenApp.imageDisplayListener);
                }
            }

            // 租客备注
            String message = detail.getRenter_msg();
            // The renter's pickup note is shown read-only, while the owner's own note is typed
            // into mMsgEditText.
            mMsgTextView.setText(message);
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the submit, help and cancel buttons. Cancel only hides the chooser panel.
        switch (v.getId()) {
        case R.id.submit_button:
            submit();
            break;
        case R.id.header_right_button:// 帮助
            Intent intent = new Intent(this, HelperActivity.class);
            intent.putExtra("str_title", "还车报备帮助");
            intent.putExtra("str_mes", "hcbb.htm");
            startActivity(intent);
            break;
        case R.id.cancel_button:
            mCameraView.setVisibility(View.GONE);
            break;
        }
    }

    private OnClickListener onIVClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each small view maps to the URL built when the pickup photos loaded. The dashboard
            // URL is rebuilt from detail on each tap.
            String path = "";
            switch (v.getId()) {
            case R.id.iv_dashboard_imageview:
                path = getTiCheDashboardPic();
                break;
            case R.id.iv_bad_car_imageview:
                path = path1;
                break;
            case R.id.iv_other_imageview:
                path = path2;
                break;
            case R.id.iv_other2_imageview:
                path = path3;
                break;
            }
            // Nothing opens when the slot had no pickup photo, because its path is still null.
            if (!TextUtils.isEmpty(path)) {
                Intent intent = new Intent(ReturnCarFilingActivity.this, ZoomActivity.class);
                intent.putExtra("url", path);
                startActivity(intent);
            }
        }
    };
    /**
     * Tapping a slot toggles the chooser panel. When the panel is already visible, the tap only
     * closes it and does not change currentImageClickId, so the target slot stays the one that
     * opened it.
     */
    private OnClickListener picOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mCameraView.getVisibility() == View.VISIBLE) {
                mCameraView.setVisibility(View.GONE);
            } else {
                currentImageClickId = v.getId();
                mCameraView.setVisibility(View.VISIBLE);
                // Delete and enlarge are offered only for a slot whose upload succeeded. A slot
                // never uploaded, or one that has been deleted, shows only the camera and gallery
                // buttons.
                if (hasDataMap != null && hasDataMap.containsKey(currentImageClickId)) {
                    boolean hasData = hasDataMap.get(currentImageClickId);
                    if (hasData) {
                        mFromDeleteButton.setVisibility(View.VISIBLE);
                        mFromShowBigButton.setVisibility(View.VISIBLE);
                    } else {
                        mFromDeleteButton.setVisibility(View.GONE);
                        mFromShowBigButton.setVisibility(View.GONE);
                    }
                } else {
                    mFromDeleteButton.setVisibility(View.GONE);
                    mFromShowBigButton.setVisibility(View.GONE);
                }

            }
        }

    };

    /**
     * Each button first closes the panel and then acts on the slot stored in currentImageClickId.
     */
    private OnClickListener photoBtnOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            mCameraView.setVisibility(View.GONE);
            switch (v.getId()) {
            case R.id.from_show_big_button:
                // Enlarge opens the server URL of the uploaded photo, not the local cropped file.
                if (picUrlMap != null && picUrlMap.containsKey(currentImageClickId)) {
                    String url = picUrlMap.get(currentImageClickId);
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent(ReturnCarFilingActivity.this, ZoomActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);

                    }
                }
                break;
            case R.id.from_camera_button:
                takePhoto();
                break;
            case R.id.from_photo_button:
                selectPhoto();
                break;
            case R.id.from_delete_button:
                // Each slot gets its own placeholder image back. Only the dashboard buffer is
                // cleared here, and the other slots are handled by the removeId call below.
                switch (currentImageClickId) {
                case R.id.iv_dashboard:
                    mImageView01.setImageResource(R.drawable.default_dashboard_bg);
                    dashboardSBuffer.delete(0, dashboardSBuffer.length());
                    break;
                case R.id.iv_bad_car:
                    mImageView02.setImageResource(R.drawable.default_car_add_pic);
                    break;
                case R.id.iv_other:
                    mImageView03.setImageResource(R.drawable.default_unknow_bg);
                    break;
                case R.id.iv_other2:
                    mImageView04.setImageResource(R.drawable.default_unknow_bg);
                    break;
                }
                // Delete resets the preview and the flag and takes the slot's id out of the buffers.
                hasDataMap.put(currentImageClickId, false);
                StringUtils.removeId(otherSBuffer, fileIdMap.remove(currentImageClickId));
                break;
            }
        }
    };
    /**
     * State of the photo pipeline: file is the source image, f is its compressed copy handed to
     * the cropper, and path is the cropped file that getFileNum later shows.
     */
    public static File f = null;
    File file = null;
    String path = "";

    /**
     * 调用系统拍照
     */
    private void takePhoto() {
        // 调用系统相机，照片保存到缓存目录
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes to one fixed file in Constants.DATA_DIR, which PHOTO_TAKE_DATA reads
        // back, so each capture overwrites the previous one.
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Constants.DATA_DIR + "norroren.jpg")));
        // PHOTO_TAKE_DATA, PHOTO_PICKED_WITH_DATA and PHOTO_CROP_DATA must match the cases in
        // onActivityResult.
        startActivityForResult(intent, PHOTO_TAKE_DATA);
    }

    /**
     * 选择图库的图片
     */
    private void selectPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        intent.putExtra("return-data", true);// 是否返回图片数据
        startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mCameraView.getVisibility() == View.VISIBLE) {
                mCameraView.setVisibility(View.GONE);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results of all three requests are only logged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case PHOTO_TAKE_DATA:
				file = new File(Constants.DATA_DIR + "norroren.jpg");
                if (file != null && file.exists()) {
                    // 压缩到480,800
                    f = ImageUtil.getFileByFile(file, 480, 800);
                    Logger.e("f path:" + f.getPath());
                    Intent intent2 = new Intent(ReturnCarFilingActivity.this, CropperImageActivity.class);
                    intent2.putExtra("path", f.getPath());
                    startActivityForResult(intent2, PHOTO_CROP_DATA);

                }
                break;
            case PHOTO_PICKED_WITH_DATA:
                // The gallery result carries a content Uri that ImageUtil resolves to a local file
                // through the ContentResolver.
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
                // f was cleared above, so if resolving the Uri fails, no cropper opens.
                if (f != null) {
                    Intent intent2 = new Intent(ReturnCarFilingActivity.this, CropperImageActivity.class);
                    intent2.putExtra("path", f.getPath());
                    startActivityForResult(intent2, PHOTO_CROP_DATA);

                }
                break;
            case PHOTO_CROP_DATA:
                // The cropper returns the cropped file's path in the "data" extra. The path is
                // kept in the field so that the later getFileNum call can use it.
                path = data.getStringExtra("data");
                File dataFile = new File(path);
                if (!dataFile.exists()) {
                    Logger.e("path:" + path + " is not exist!!!");
                    return;
                }
                // The upload sends the cropped file at path, and getFileNum later shows path as the
                // local preview.
                switch (currentImageClickId) {
                case R.id.iv_dashboard:
                    uploadFile(DASHBOARD_IMAGE_MAPKEY, dataFile);
                    break;
                // The damage slot and the two other slots all upload under the same key. Which
                // slot gets the result is decided later by currentImageClickId.
                case R.id.iv_bad_car:
                    uploadFile(BAD_CAR_IMAGE_MAPKEY, dataFile);
                    break;
                case R.id.iv_other:
                    uploadFile(BAD_CAR_IMAGE_MAPKEY, dataFile);
                    break;
                case R.id.iv_other2:
                    uploadFile(BAD_CAR_IMAGE_MAPKEY, dataFile);
                    break;
                }
                break;
            }
        } else {
            Logger.e("onActivityResult error....");
        }
    }

    /**
     * Runs with the server file id of a finished upload. It stores the id for the current slot,
     * shows the local cropped file as the preview, and records the slot's state.
     */
    @Override
    public void getFileNum(int fileNum) {
        switch (currentImageClickId) {
        case R.id.iv_dashboard:
            // The dashboard keeps a single id, so a new upload replaces the old one. For example,
            // ids 40 then 42 leave "42".
            dashboardSBuffer.delete(0, dashboardSBuffer.length());
            dashboardSBuffer.append(fileNum);
            break;
        case R.id.iv_bad_car:
        case R.id.iv_other:
        case R.id.iv_other2:
            // The three damage/other slots share one buffer, and every id gets a trailing comma,
            // e.g. ids 12 then 15 give "12,15,". submit() strips the final comma before sending. A
            // replaced photo's id is taken out first.
            StringUtils.removeId(otherSBuffer, fileIdMap.put(currentImageClickId, fileNum));
            otherSBuffer.append(fileNum + ",");
            break;
        }
        // Previews load from the local cropped file, which avoids downloading the photo that was
        // just uploaded.
        switch (currentImageClickId) {
        case R.id.iv_dashboard:
            imageLoader.displayImage("file://" + path, mImageView01, norrorenApp.getOpetion(20),
                    norrorenApp.imageDisplayListener);
            break;
        case R.id.iv_bad_car:
            imageLoader.displayImage("file://" + path, mImageView02, norrorenApp.getOpetion(20),
                    norrorenApp.imageDisplayListener);
            break;
        case R.id.iv_other:
            imageLoader.displayImage("file://" + path, mImageView03, norrorenApp.getOpetion(20),
                    norrorenApp.imageDisplayListener);
            break;
        case R.id.iv_other2:
            imageLoader.displayImage("file://" + path, mImageView04, norrorenApp.getOpetion(20),
                    norrorenApp.imageDisplayListener);
            break;
        }
        // Marking the slot makes the delete and enlarge buttons appear on the next tap of that
        // slot.
        hasDataMap.put(currentImageClickId, true);
        String urlPath = "https://v1.rental.example/rentapp/File/download/file_id" + File.separator
                + fileNum;
        picUrlMap.put(currentImageClickId, urlPath);
        // Any successful upload enables the submit button.
        mSubmitButton.setEnabled(true);
    }

    @Override
    public void uploadFail(String fail) {
        super.uploadFail(fail);
    }

    /**
     * Requires a non-empty verify code, then posts the note, photo ids, order id and code. Only a
     * response with code 0 ends the flow.
     */
    private void submit() {
        Log.i("info", "====show--submit=====");
        String owner_msg = mMsgEditText.getText().toString();
        String verify_code = ed_verify_code.getText().toString();
        // Only emptiness is checked here, not the three-digit length mentioned in the tip text.
        if (TextUtils.isEmpty(verify_code)) {
            TipsToast.showTips(ReturnCarFilingActivity.this, R.drawable.tips_error, "请输入租客提供的还车报备3位数报备确认吗！");
        } else {
            Map<String, Object> dataMap = new HashMap<String, Object>();
            dataMap.put("owner_msg", owner_msg);
            // length() > 1 skips an empty buffer, and the substring drops the trailing comma. For
            // example "12,15," is sent as "12,15". With no other photos, images_end is left out of
            // the request.
            if (otherSBuffer != null && otherSBuffer.length() > 1) {
                Logger.e("imagesBuffer:" + otherSBuffer);
                dataMap.put("images_end", otherSBuffer.substring(0, otherSBuffer.length() - 1));
            }
            // The dashboard id is always sent, even when the buffer is empty. The StringBuffer
            // itself is put into the map.
            dataMap.put("dashboard_end", dashboardSBuffer);
            dataMap.put("id", mOrderNum);
            dataMap.put("verify_code_end", verify_code);
            requestInterface = new ProjectHttpRequestImpl(ReturnCarFilingActivity.this, true);
            // The response is parsed as BaseBean. A non-zero code or a parse error leaves the user
            // on this screen with no message.
            requestInterface.requestOrderCheckCarByOwnerWithDoneHandler(dataMap, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(String content) {
                    Log.i("info", "content=" + content);
                    ObjectMapper objmap = new ObjectMapper();
                    try {
                        BaseBean bean = objmap.readValue(content, BaseBean.class);
                        if (bean.getCode() == 0) {

                            // On success it marks the incoming message processed, shows a toast,
                            // opens SureOrderActivity for the same order and closes this screen.
                            upMesProcessed(mes_id);
                            String mes = "还车报备成功，交易停止计时";
                            TipsToast.showTips(ReturnCarFilingActivity.this, R.drawable.tips_success, mes);
                            Intent intent = new Intent(ReturnCarFilingActivity.this, SureOrderActivity.class);
                            intent.putExtra("orderId", mOrderNum);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                };
            });
        }
    }

}
