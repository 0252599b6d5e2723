/*
 * Collects up to two insurance pictures for vehicle authentication, shows them in a grid and
 * persists their server ids. On creation the saved ids are loaded into a static comma-separated
 * buffer and turned into download URLs for the grid adapter. Pictures are added through the base
 * activity's selection, camera or gallery flows, and getFileNum extends both lists in step. A grid
 * tap opens a panel for delete or enlarge, and save stores the ids, posts a fixed EventBus bundle
 * and finishes.
 */
package com.norroren.android.activity.authcar;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norroren.android.R;
import com.norroren.android.activity.BaseActivity;
import com.norroren.android.activity.HelperActivity;
import com.norroren.android.activity.ZoomActivity;
import com.norroren.android.adapter.TAdapter;
import com.norroren.android.utils.Constants;
import com.norroren.android.utils.Logger;
import com.norroren.android.utils.Preferences;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Auth_InsuranceImageActivity extends BaseActivity implements
View.OnClickListener,
AdapterView.OnItemClickListener
{

	private GridView mGv_list;
	private PicListAdapter mAdapter;
	private static final int MAX_PIC_HEIGHT = 800;
	private static final int MAX_PIC_WIDTH = 800;
	/**
	 * Two pictures fill the grid; at that count the add button is hidden until a delete.
	 */
	private final int MAX_PIC_COUNT = 2;
	
	private View mCameraView;
	private ImageView btn_add;
	private Button btn_save;
	private Button mCancelButton;
	private Button mFromPhotoButton;
	private Button mFromCameraButton;
	private Button mFromDeleteButton;
	private Button mFromShowBigButton;
	
	/**
	 * Index of the grid cell tapped last, used by the panel buttons afterwards.
	 */
	private int clickIndex;
	/**
	 * Ids joined by commas in grid order. Being static, one buffer serves all instances; init
	 * recreates it and onDestroy nulls it.
	 */
	private static StringBuffer picIdSb = null;

	private String path;
	File file = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth_insurance_image);
		initHeader();
		init();
	}

	private void initHeader() {
		ImageView mHeaderLeftImageview = (ImageView) findViewById(R.id.header_left_imageview);
		mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);
		Button mHeaderRightButton = (Button) findViewById(R.id.header_right_button);
		TextView mHeaderTitleTextView = (TextView) findViewById(R.id.header_title_textview);
		// The title is fixed here; unlike the identity-card screen, no "type" extra is read.
		mHeaderTitleTextView.setText("车辆认证");
		mHeaderLeftImageview.setOnClickListener(this);
		mHeaderRightButton.setVisibility(View.GONE);
	}

	private void init() {
		// A fresh buffer, so ids from a previous instance never leak into this one.
		picIdSb = new StringBuffer("");
		
		mGv_list = (GridView) findViewById(R.id.gv_list);
		mAdapter = new PicListAdapter(Auth_InsuranceImageActivity.this);
		mGv_list.setAdapter(mAdapter);

		btn_add = (ImageView) findViewById(R.id.btn_add);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_add.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		
		mGv_list.setOnItemClickListener(this);
		
		mCameraView = findViewById(R.id.camera_linearlayout);
		mFromDeleteButton = (Button)findViewById(R.id.from_delete_button);
		mFromShowBigButton = (Button)findViewById(R.id.from_show_big_button);
		mFromPhotoButton = (Button)findViewById(R.id.from_photo_button);
		mFromCameraButton = (Button)findViewById(R.id.from_camera_button);
		mCancelButton = (Button)findViewById(R.id.cancel_button);
		
		// The stored format is ids separated by commas without a trailing comma, e.g. "7,9".
		picIdSb.append(Preferences.getSharedPreferences(this, "insurance_image", ""));
		if (!TextUtils.isEmpty(picIdSb.toString())) {
			String[] picArray = picIdSb.toString().split(",");
			// Both slots already filled from storage, so adding starts disabled.
			if (picArray.length == MAX_PIC_COUNT) {
				btn_add.setVisibility(View.GONE);
			}
			for (String picId : picArray) {
				picUrlList.add("https://v1.app.example/app/File/download/file_id" + File.separator + picId);
			}
			mAdapter.setList(picUrlList);
		}
		
		mFromPhotoButton.setOnClickListener(photoBtnOnClickListener);
		mFromCameraButton.setOnClickListener(photoBtnOnClickListener);
		mFromDeleteButton.setOnClickListener(photoBtnOnClickListener);
		mFromShowBigButton.setOnClickListener(photoBtnOnClickListener);
		mCancelButton.setOnClickListener(this);
		
		// Overrides the listener set to this activity a few lines up, since a grid keeps a single
		// item-click listener. A tap toggles the panel, enabling delete and enlarge when it opens.
		mGv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				clickIndex = position;
				int visibility = mCameraView.getVisibility();
				if (visibility == View.GONE) {
					mFromDeleteButton.setVisibility(View.VISIBLE);
					mFromShowBigButton.setVisibility(View.VISIBLE);
					mCameraView.setVisibility(View.VISIBLE);
				} else {
					mCameraView.setVisibility(View.GONE);
				}
			}
		});
	}
	
	private void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 下面这句指定调用相机拍照后的照片存储的路径
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constants.DATA_DIR + "norroren" + ".jpg")));
		startActivityForResult(intent, PHOTO_TAKE_DATA);
	}
	
	private void selectPhoto() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		intent.putExtra("return-data", true);
		// Gallery or file picker limited to openable images; the result is handled by the base
		// activity.
		startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Reached only for touches no child view consumed; lifting on empty space closes the
		// panel.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (mCameraView.getVisibility() == View.VISIBLE) {
				mCameraView.setVisibility(View.GONE);
			}
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void uploadNewPhoto() {
		super.uploadNewPhoto();
		// Uploads the file at protraitPath under the insurance key, skipping the call when no file
		// is there.
		File f = new File(protraitPath);
		if (f.exists()) {
			uploadFile("insurance_image", f);
		}
	}

	public static File f = null;
	@Override
	protected void onStart() {
		super.onStart();
	}

	private View.OnClickListener photoBtnOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// The panel is hidden first, whatever button was pressed.
			mCameraView.setVisibility(View.GONE);
			
			switch (v.getId()) {
			case R.id.from_photo_button:
				selectPhoto();
				break;
				
			case R.id.from_camera_button:
				takePhoto();
				break;
			case R.id.from_delete_button:
				int urlSize = picUrlList.size();
				// 包含这张照片才能被删除
				if (clickIndex < urlSize) {
					picUrlList.remove(clickIndex);
					// 同步删除已保存的图片id
					String[] ids = picIdSb.toString().split(",");
					picIdSb.setLength(0);
					for (int i = 0; i < ids.length; i++) {
						if (i != clickIndex && ids[i].length() > 0) {
							picIdSb.append(ids[i]).append(",");
						}
					}
					mAdapter.setList(picUrlList);
					// One slot is free again, so adding is re-enabled.
					btn_add.setVisibility(View.VISIBLE);
				}
				
				break;
			case R.id.from_show_big_button:
				int size = picUrlList.size();
				// 包含这张照片才能查看大图
				if (clickIndex < size) {
					String url = picUrlList.get(clickIndex);
					Intent intent = new Intent(Auth_InsuranceImageActivity.this, ZoomActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
				}
				
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add:
			handleSelectPicture();
			break;
		case R.id.btn_save:
			save();
			break;
		case R.id.header_left_imageview:
			finish();
			break;
		case R.id.header_right_button:
			Intent intent = new Intent(Auth_InsuranceImageActivity.this, HelperActivity.class);
			startActivity(intent);
			break;
		case R.id.cancel_button:
			mCameraView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	private void save() {
		
		// An empty buffer stops the save and shows a toast instead.
		if (TextUtils.isEmpty(picIdSb)) {
			Toast.makeText(this, "请至少上传一张保险照片图片！", Toast.LENGTH_LONG).show();
		} else {
			
			String picStr = picIdSb.toString();
			// Strips the final comma, e.g. "7,9," becomes "7,9", matching what init reads back.
			if (picStr.endsWith(",")) {
				picStr = picIdSb.substring(0, picIdSb.length() - 1);
			}
			Preferences.setEditor(this, "insurance_image", picStr);

			Bundle bundle = new Bundle();
			// Always posts index 2 with type 0; the bundle is the only event payload.
			bundle.putInt("index", 2);
			bundle.putInt("type", 0);

			EventBus.getDefault().post(bundle);
			finish();
		}
	}

	/**
	 * URLs for the grid, index-aligned with the ids in picIdSb.
	 */
	private List<String> picUrlList = new ArrayList<String>();
	// 图片文件列表适配器
	public static class PicListAdapter extends TAdapter<String> {

		public PicListAdapter(Context mContext) {
			super(mContext);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// New cells are inflated and tagged once; recycled cells reuse the stored holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.adapter_auth_pic_view, null);
				holder = new ViewHolder();
				holder.iv_image = (ImageView) convertView
						.findViewById(R.id.iv_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String file = mList.get(position);
			// Logs every URL the grid binds, once per cell render.
			Logger.e("mark", "adapter file:" + file);
			imageLoader.displayImage(file, holder.iv_image, options1);
			return convertView;
		}

		static class ViewHolder {
			ImageView iv_image;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the URL list and the shared buffer on destruction.
		if (picUrlList != null) {
			picUrlList.clear();
			picUrlList = null;
		}
		picIdSb = null;
	}

	@Override
	public void uploadFail(String fail) {
		Toast.makeText(this, "上传失败，fail:" + fail, Toast.LENGTH_LONG).show();
	}

	@Override
	public void getFileNum(int fileNum) {
		// Keeps the buffer ending in a comma after the append. Loaded "7" becomes "7,9," for
		// fileNum 9; an empty buffer becomes "9,".
		if (!TextUtils.isEmpty(picIdSb.toString()) && !picIdSb.toString().endsWith(",")) {
			picIdSb.append("," + fileNum + ",");
		} else {
			picIdSb.append(fileNum + ",");
		}
		picUrlList.add("https://v1.app.example/app/File/download/file_id" + File.separator + fileNum);

		// With the second picture in place the add button disappears.
		if (picUrlList.size() == MAX_PIC_COUNT) {
			btn_add.setVisibility(View.GONE);
		}
		mAdapter.setList(picUrlList);
	}

	/**
	 * No body; init's anonymous listener receives the grid taps.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
}
