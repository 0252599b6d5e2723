/*
 * Shows a car's photos in a pager with a row of dots, and lets the user act on the photo that is
 * shown: delete it, make it the cover, or open PicKeepOutActivity2 to cover parts of it. imageCode
 * follows the selected page, and each action reads it. Delete and cover both send a car update
 * through ProjectHttpRequestImpl with the car id and the changed fields. The activity registers
 * with EventBus in onCreate and unregisters in onDestroy. On CarPicKeepOutEvent it swaps in the
 * updated car and rebuilds the pager and dots.
 */
package com.norroren.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.framework.android.http.ProjectHttpRequestImpl;
import com.norroren.android.ProjectDataManage;
import com.norroren.android.R;
import com.norroren.android.adapter.CarImagesAdapter;
import com.norroren.android.bean.BaseBean;
import com.norroren.android.bean.CarListBean;
import com.norroren.android.event.CarPicDeleteEvent;
import com.norroren.android.event.CarPicKeepOutEvent;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norroren.android.utils.Logger;
import com.norroren.android.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class PicSelectActivity extends BaseActivity {	
	
	private ImageView mHeaderLeftImageview;
	private TextView mHeaderTitleTextView;
	private Button mHeaderRightButton;
	private ViewPager vp_main_kv;
	private TextView tv_carinfo_pic;
	private TextView tv_carinfo_edit;
	private int vp_index;
	private CarImagesAdapter ImageAdapter;
	LinearLayout layoutIndex;
	/**
	 * One dot view per photo, indexed like the pages.
	 */
	ImageView[] imageIndex;
	private CarListBean.CarBean infoCar;
	String[] imageIds;
	/**
	 * Id of the photo on the current page; it starts empty and is set to the first id when data
	 * loads.
	 */
	String imageCode=""; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_select);
		// Registering before init lets onEvent replace the car later; the matching unregister is
		// in onDestroy.
		EventBus.getDefault().register(this);
		infoCar =(CarListBean.CarBean) getIntent().getSerializableExtra("carinfo");
		init();
	}
	
	private void init() {
		mHeaderLeftImageview = (ImageView) findViewById(R.id.header_left_imageview);
		mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);
		
		mHeaderRightButton = (Button) findViewById(R.id.header_right_button);
		mHeaderRightButton.setVisibility(View.VISIBLE);
		mHeaderRightButton.setText("删除");
		
		mHeaderTitleTextView = (TextView) findViewById(R.id.header_title_textview);
		mHeaderTitleTextView.setText("爱车靓照");

		mHeaderLeftImageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mHeaderRightButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Logger.e("mark", infoCar.getImages());
				Logger.e("mark", "》》》》》》》》》》》》》》"+imageCode);
				delete_img(imageCode);
			}
		});
		
		vp_main_kv = (ViewPager) findViewById(R.id.vp_carinfo_kv);
		layoutIndex = (LinearLayout) findViewById(R.id.ll_viewpager_index);
		tv_carinfo_pic = (TextView) findViewById(R.id.tv_carinfo_pic);
		tv_carinfo_edit = (TextView) findViewById(R.id.tv_carinfo_edit);
		tv_carinfo_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				save();
			}
		});
		tv_carinfo_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(PicSelectActivity.this, PicKeepOutActivity2.class);
				intent.putExtra("image_id", imageCode);
				intent.putExtra("car_bean", infoCar);
				startActivity(intent);
			}
		});
		
		initData();
		
	}
	
	private void initData() {
		if (null != infoCar) {
			imageIds = StringUtils.getStrings(infoCar.getImages());
			// The first photo is shown first, so the buttons act on it until the page changes.
			imageCode = imageIds[0];
			ImageAdapter=new CarImagesAdapter(this,imageIds);
			vp_main_kv.setAdapter(ImageAdapter);
			// One dot per photo, with the first marked. This matches page 0 and imageCode set to
			// imageIds[0].
			addBottomCircle(imageIds.length);
			vp_main_kv
					.setOnPageChangeListener(new viewPageChangeListener(imageIds.length));
		}
	}
	
	
	private class viewPageChangeListener implements ViewPager.OnPageChangeListener{
		int size;
		public viewPageChangeListener(int size){
			this.size=size;
		}
		@Override
		public void onPageScrollStateChanged(int state) {
			
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
			
		}

		@Override
		public void onPageSelected(int position) {
			imageCode=imageIds[position];
			Log.i("info", "============sssss==="+"imageCode="+imageCode+"==arg0="+position);
			// The remainder keeps the dot index inside the array; with 4 dots and position 2, dot
			// 2 turns gray and dots 0, 1 and 3 turn white.
			int arg = position % size;
			imageIndex[arg].setBackgroundResource(R.drawable.home_kv_gray);
			for (int i = 0; i < arg; i++) {
				imageIndex[i].setBackgroundResource(R.drawable.home_kv_wh);
			}
			for (int j = arg+1; j < size; j++) {
				imageIndex[j].setBackgroundResource(R.drawable.home_kv_wh);
			}
		}
	}
	
	private void addBottomCircle(int listSize) {
		// Old dots are removed so a rebuild after an event doesn't append a second row.
		layoutIndex.removeAllViews();
		imageIndex = new ImageView[listSize];
		for (int i = 0; i < listSize; i++) {
			ImageView img = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Each dot gets 40 pixels of left margin as spacing.
			params.setMargins(40, 0, 0, 0);
			img.setLayoutParams(params);
			imageIndex[i] = img;
			if (i == 0) {
				imageIndex[i]
						.setBackgroundResource(R.drawable.home_kv_gray);
			} else {
				imageIndex[i].setBackgroundResource(R.drawable.home_kv_wh);
			}
			layoutIndex.addView(img);
		}
	}

	private void save() {
		Map<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("id", infoCar.getId());
		// Sets the shown photo as the cover; code 0 is confirmed with a toast.
		dataMap.put("cover_image", imageCode);
		requestInterface = new ProjectHttpRequestImpl(this,true);
		requestInterface.requestCarUpdateWithDoneHandler(dataMap,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				Logger.e("content:"+content);
				try {
					ObjectMapper objectMapper = new ObjectMapper();
					BaseBean baseBean = objectMapper.readValue(content,BaseBean.class);
					// Only code 0 shows the toast; other codes give no message, and a parse error
					// is only printed.
					if(baseBean.getCode()==0){
						Toast.makeText(PicSelectActivity.this,"设置封面成功", Toast.LENGTH_LONG).show();
					}
					
				}catch (Exception e) {
					e.printStackTrace();
				}
				
			}
				
		});
	}
	
	
	String imageStr;

	/**
	 * 删除图片
	 * @param image_id
	 */
	private void delete_img(String image_id) {
		// An empty id, as before data loads, does nothing.
		if(!TextUtils.isEmpty(image_id)){
			imageStr=infoCar.getImages();
			Map<String, Object> dataMap = new HashMap<String, Object>();
			dataMap.put("id", infoCar.getId());
			// Matches the whole comma-separated entry only, not an id inside a longer one.
			if(("," + imageStr + ",").contains("," + image_id + ",")){
				// Deleting the cover photo sends an empty cover.
				if(image_id.equals(infoCar.getCover_image())){
					dataMap.put("cover_image", "");
				}
				if(StringUtils.getStrings(imageStr).length>1){
					// index is where the id starts in imageStr, because the leading comma shifts
					// the padded string by one. With "12,34,56": id "12" gives 0 and leaves
					// "34,56"; id "56" gives 6, and 6+2 equals the length 8, leaving "12,34"; id
					// "34" gives 3 and joins "12" with ",56" into "12,56".
					int index = ("," + imageStr + ",").indexOf("," + image_id + ",");
					if (index == 0) {
						 
						System.out.println("开头");
						imageStr = imageStr.substring(image_id.length() + 1,imageStr.length());
						
					} else if (index + image_id.length() == imageStr.length()) {
						 
						System.out.println("最后");
						imageStr = imageStr.substring(0, index - 1);
						
					} else {
						System.out.println("中间");
						imageStr =imageStr.substring(0, index - 1) + imageStr.substring(index + image_id.length(),imageStr.length());
					}
					dataMap.put("images", imageStr);
				}else{
					//只剩一张
					imageStr = "";
					dataMap.put("images", imageStr);
				}
				Logger.e("mark", "imagesBuffer:"+imageStr);
				requestInterface = new ProjectHttpRequestImpl(this,true);
				requestInterface.requestCarUpdateWithDoneHandler(dataMap,new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						Logger.e("content:"+content);
						// The result code is read from the shared request map of
						// ProjectDataManage, not parsed from content.
						Map<?, ?> dataMap = ProjectDataManage.getInstance().getRequestMap();
						Integer code = (Integer) dataMap.get("code");
						String message = (String) dataMap.get("message");
						if(code.intValue() == 0){
							// The event carries the new list; the screen closes only on code 0.
							EventBus.getDefault().post(new CarPicDeleteEvent(imageStr));
							finish();
						}
					}
					
				});
			}
		}

	}

	public void onClick(View v) {
		
	}
	
	public void onEvent(CarPicKeepOutEvent event){
		Log.e("mark", "pic select activity");
		infoCar = event.carBean;
		// The old adapter is detached first; initData then sets a new one, resets imageCode to the
		// first photo and redraws the dots.
		vp_main_kv.setAdapter(null);
		initData();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
