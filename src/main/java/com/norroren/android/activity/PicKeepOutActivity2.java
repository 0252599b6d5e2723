/*
 * Loads one car photo by its id, lets the user cover parts of it with balloon stickers, and stores
 * the edited picture as a replacement. The image loader fills mainBitmap, and the submit text
 * starts SaveStickersTask. That task reads the photo and sticker matrices on the UI thread, draws
 * the stickers into a copy of the photo in the background, then saves, uploads and shows the
 * result. getFileNum, overriding the base class, receives the new file number. save() then swaps
 * that number into the car's comma-separated image list, sends the car update and posts
 * CarPicKeepOutEvent before closing.
 */
package com.norroren.android.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.android.http.ProjectHttpRequestImpl;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.norroren.android.R;
import com.norroren.android.bean.CarListBean;
import com.norroren.android.compound.FileUtils;
import com.norroren.android.compound.ImageViewTouch;
import com.norroren.android.compound.ImageViewTouchBase;
import com.norroren.android.compound.Matrix3;
import com.norroren.android.compound.StickerItem;
import com.norroren.android.compound.StickerView;
import com.norroren.android.event.CarPicKeepOutEvent;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norroren.android.utils.Constants;
import com.norroren.android.utils.ImageUtil;
import com.norroren.android.utils.Logger;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class PicKeepOutActivity2 extends BaseActivity {

	private ImageView mHeaderLeftImageview;
	private TextView mHeaderTitleTextView;
	private StickerView	mStickerView;
	private ImageView iv_use_ball;
	private ImageViewTouch mainImage;
	private Button mHeaderRightButton;
	private TextView tv_submit;
	private Bitmap mainBitmap;
	private int imageWidth, imageHeight;
	/**
	 * Absolute path of a file named with the launch time in milliseconds, so each opening of the
	 * screen gets its own file; saveBitmap writes to it from the background task.
	 */
	public String saveFilePath;
	private Handler myhanlder;
	CarListBean.CarBean infoCarBean;
	/**
	 * New file number as text, set by getFileNum and read by save().
	 */
	String imagesBuffer;
	/**
	 * Id of the photo being edited; it builds the download URL and is the entry replaced in the
	 * car's image list.
	 */
	String image_id="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_keep_out2);
		
		infoCarBean=(CarListBean.CarBean) getIntent().getSerializableExtra("car_bean");
		image_id=getIntent().getStringExtra("image_id");
		java.io.File file = FileUtils.getEmptyFile("tietu"+System.currentTimeMillis()+".jpg");
		saveFilePath = file.getAbsolutePath();
		myhanlder=new Myhanlder();
		init();
	}
	
	public class Myhanlder extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			File file=ImageUtil.saveBitmapToSDcard(Constants.DATA_DIR, (Bitmap) msg.obj, 100);
			uploadFile("car_image",file);
		}
	}
	
	private void init() {
		mHeaderLeftImageview = (ImageView) findViewById(R.id.header_left_imageview);
		mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);
		
		mHeaderRightButton = (Button) findViewById(R.id.header_right_button);
		mHeaderRightButton.setVisibility(View.GONE);
		mHeaderTitleTextView = (TextView) findViewById(R.id.header_title_textview);
		mHeaderTitleTextView.setText("遮挡号牌");
		

		mHeaderLeftImageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//可绘制的图像的最大宽度
		DisplayMetrics dm = getResources().getDisplayMetrics();		
		// Two thirds of the screen in each direction, e.g. 1080 by 1920 pixels gives 720 by 1280.
		imageWidth = (int) (dm.widthPixels / 1.5);
		imageHeight = (int) (dm.heightPixels / 1.5);
		
		
		mainImage = (ImageViewTouch) findViewById(R.id.main_image);
		mStickerView = (StickerView) findViewById(R.id.sticker_panel);
		iv_use_ball = (ImageView) findViewById(R.id.iv_use_ball);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(new SaveBtnClick());
		
		String image_url = "https://files.example/app/File/download/file_id/"+image_id;
		Log.i("info", "===image=url="+image_url);
		// Only a completed load does anything; until then mainBitmap stays null and saveStickers
		// returns at once, and a failed or cancelled load leaves it that way.
		imageLoader.loadImage(image_url, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view,FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				Log.i("info", "===image=url="+imageUri);
				mainBitmap=loadedImage;
				mainImage.setImageBitmap(loadedImage);
				// FIT_TO_SCREEN scales the whole photo into the view, which sets the view matrix
				// that the save task later inverts.
				mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});

		ImageView iv_crop = (ImageView) findViewById(R.id.iv_crop);

		iv_crop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		iv_use_ball.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap decodes a fresh balloon bitmap and adds it as one more sticker, so
				// several can be placed.
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.balloon_layer);
				mStickerView.addBitImage(bitmap);
			}
		});

	}


	
	@Override
	public void getFileNum(int fileNum) {
		Log.i("info", "==sdfsf=fileNum="+fileNum);
		// The number becomes text, e.g. 57 gives "57", which is what goes into the image list and
		// the cover field.
		imagesBuffer = String.valueOf(fileNum);
		save();
	}
	
	private void save() {
		Map<String, Object> dataMap = new HashMap<String, Object>();
		Log.i("info", "");
		// The car id is always sent; if the car's image list is empty only the id goes out, with
		// no images or cover field.
		dataMap.put("id", infoCarBean.getId());
		if (null != imagesBuffer && imagesBuffer.length() > 0) {
			Log.i("info", "---==="+imagesBuffer);
			String beanImage=infoCarBean.getImages();
			if(!TextUtils.isEmpty(beanImage)){
				//判断是否是封面图片
				if(image_id.equals(infoCarBean.getCover_image())){
					dataMap.put("cover_image", imagesBuffer);
				}
				// Only the whole comma-separated entry equal to image_id is swapped, so an id that
				// merely contains it stays as it is.
				beanImage = beanImage.replaceAll("(?<![^,])" + Pattern.quote(image_id) + "(?![^,])", imagesBuffer);
				// For example images "12,123,5" with image_id "12" and new number "57" become
				// "57,123,5", leaving 123 alone.
				dataMap.put("images", beanImage);
				// The local bean gets the same list so the event below hands the updated car to
				// its listeners.
				infoCarBean.setImages(beanImage);
			}
			requestInterface = new ProjectHttpRequestImpl(this,true);
			requestInterface.requestCarUpdateWithDoneHandler(dataMap,new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(String content) {
					Logger.e("content:"+content);
					//修改照片的返回
					EventBus.getDefault().post(new CarPicKeepOutEvent(infoCarBean));
					finish();
				}
				
			});
		}
	}

	public void onClick(View v) {

	}

	
	/**
	 * 保存
	 */
	private final class SaveStickersTask extends AsyncTask<Bitmap, Void, Bitmap> {

		private Dialog dialog;
		// Taken on the UI thread in onPreExecute: the photo's view matrix and a copy of each
		// sticker's matrix, so the background work never touches the views.
		private Matrix touchMatrix;
		private final List<Bitmap> stickerBitmaps = new ArrayList<Bitmap>();
		private final List<Matrix> stickerMatrices = new ArrayList<Matrix>();

		@Override
		protected Bitmap doInBackground(Bitmap... bits) {
			// 1:重画图片和贴图
			// The RGB_565 copy is mutable, which Canvas needs, and has no alpha channel.
			Bitmap resultBit = Bitmap.createBitmap(bits[0]).copy(Bitmap.Config.RGB_565, true);
			Canvas canvas = new Canvas(resultBit);
			float[] data = new float[9];
			touchMatrix.getValues(data); // 底部图片变化纪录矩阵原始数据
			
			Matrix3 cal = new Matrix3(data); // 辅助矩阵计算类
			Matrix3 inverseMatrix = cal.inverseMatrix(); // 计算逆矩阵
			
			// The inverse maps view coordinates back to bitmap pixels; for a photo drawn at scale
			// 0.5 and shifted down 100, view point (50,150) becomes pixel (100,100).
			Matrix m = new Matrix();
			m.setValues(inverseMatrix.getValues()); // 矩阵数据拷贝

			// Each sticker is drawn over those drawn before it, at the pixel position where it was
			// seen on screen.
			for (int i = 0; i < stickerBitmaps.size(); i++) {
				// This changes the task's copy of the sticker's matrix, not the one on screen.
				stickerMatrices.get(i).postConcat(m); // 乘上逆矩阵，相对于底部图片还原
				canvas.drawBitmap(stickerBitmaps.get(i), stickerMatrices.get(i), null);
			}
			
			// 2:保存
			saveBitmap(resultBit, saveFilePath);
			return resultBit;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		@TargetApi(11)
		protected void onCancelled(Bitmap result) {
			super.onCancelled(result);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// Clearing the field lets saveStickers start another save.
			saveTask = null;
			// A second copy goes to Constants.DATA_DIR at quality 100, and that file is what gets
			// uploaded as "car_image".
			File file=ImageUtil.saveBitmapToSDcard(Constants.DATA_DIR, result, 100);
			uploadFile("car_image",file);
			// The stickers are now part of the bitmap, so they are removed; left in place they
			// would be drawn a second time on the next save.
			mStickerView.clear(); // 清空之前贴过的图片
			// The result replaces the photo on screen, and the old photo is recycled there.
			changeMainBitmap(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			touchMatrix = mainImage.getImageViewMatrix();
			for (StickerItem item : mStickerView.getBank().values()) {
				stickerBitmaps.add(item.bitmap);
				stickerMatrices.add(new Matrix(item.matrix));
			}
		}
		
	}
	
	
	/**
	 * Deletes any old file at the path, then writes the bitmap as PNG, where the quality 90 has no
	 * effect because PNG is lossless. FileNotFoundException and IOException are printed and
	 * swallowed, so callers get no sign of failure.
	 */
	public static void saveBitmap(Bitmap bitmap, String picName) {
		File file = new File(picName);
		if (file.exists()) {
			file.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			// format :输出图片的格式。PNG png图片, JPEG jpeg图片, WEBP webp图片。
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every branch ends with mainBitmap set to newBit; the old bitmap is recycled first only if it
	 * exists and isn't already recycled, freeing its pixels before the new one is shown.
	 */
	public void changeMainBitmap(Bitmap newBit) {
		if (mainBitmap != null) {
			if (!mainBitmap.isRecycled()) {
				mainBitmap.recycle();
				mainBitmap = newBit;
			} else {
				mainBitmap = newBit;
			}
		} else {
			mainBitmap = newBit;
		}
		mainImage.setImageBitmap(mainBitmap);
	}
	
	private SaveStickersTask saveTask;

	public void saveStickers() {
		// Until the photo has loaded there is nothing to draw on. A tap while a save runs is
		// ignored, since that save recycles the photo a second one would draw on.
		if (mainBitmap == null || saveTask != null) {
			return;
		}
		saveTask = new SaveStickersTask();
		// The current photo reaches the task as bits[0]; it is recycled in onPostExecute once the
		// result replaces it.
		saveTask.execute(mainBitmap);
	}
	public class SaveBtnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			saveStickers(); // 保存贴图
			// This log runs right after the task starts, not after the save finishes.
			Log.i("info", "======sdfsdf==="+saveFilePath);
		}

	}
	
}
