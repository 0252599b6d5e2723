/*
 * Shows the user's garage as up to three fixed car slots and reloads them from the server on every
 * resume. initData fetches the car list. initViewByCarCount then picks which add-car and car views
 * are visible, and updateItem1 to updateItem3 fill each slot's picture, texts and two action
 * buttons from the car's verification and share state. Those methods store a tag on each button,
 * and the click listeners read the tag back to open the release, auth or share screens, cancel a
 * share, or confirm a removal. The list field holds the last response and is indexed by slot
 * position, so every slot listener depends on a completed load.
 */
package com.norroren.android.activity.authcar;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.framework.android.http.ProjectHttpRequestImpl;
import com.norroren.android.R;
import com.norroren.android.activity.BaseActivity;
import com.norroren.android.activity.HelperActivity;
import com.norroren.android.activity.ShareActivity;
import com.norroren.android.bean.CarListBean.CarBean;
import com.norroren.android.fragment.dialog.DelSureDialogFragment;
import com.norroren.android.fragment.dialog.DelSureDialogFragment.ICallback;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norroren.android.utils.Logger;
import com.norroren.android.view.RoundImageView;
import com.norroren.android.view.TipsToast;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ICallback through changeView, which reloads the car list in the same way onResume
 * does.
 */
public class GarageActivity extends BaseActivity implements OnClickListener, ICallback {
	/**
	 * Button captions only; the action a release button takes comes from the tag set next to the
	 * caption, not from this text.
	 */
	private static String mReleaseTextPublish = "发布";
	private static String mReleaseTextEdit = "编辑";
	private static String mReleaseTextRecheck = "重审";
	/**
	 * Taken from the response's result_count rather than the list size, and used only to choose
	 * the slot layout.
	 */
	private int carCount = 0;  // 拥有车辆数目
	/**
	 * Caption of the share button whenever its tag is 0, the state that opens ShareActivity.
	 */
	private String sentiment = "求人气";
	/**
	 * Reassigned on every delOper call, so it holds only the most recently shown confirmation
	 * dialog.
	 */
	private DelSureDialogFragment delSureFragment;
	
	/**
	 * Only mFrameView03 has its visibility changed, by initViewByCarCount; the first two frames
	 * are looked up but never toggled.
	 */
	View mFrameView01, mFrameView02,mFrameView03;
	/**
	 * Odd-numbered layouts are the add-car entries and even-numbered ones open the record of slot
	 * 1, 2 or 3; layout01/02 belong to slot 1, 03/04 to slot 2, 05/06 to slot 3.
	 */
	View layout01,layout02,layout03,layout04,layout05,layout06;
	Button mRelease1Button,mRelease2Button,mRelease3Button;
	Button mShare1Button,mShare2Button,mShare3Button;
	
	/**
	 * Null until the first successful list response; the slot listeners index it by 0-based slot
	 * position.
	 */
	List<CarBean> list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_garage);
		
		initHeader();
		init();
	}
	
	private void initHeader() {
		ImageView mHeaderLeftImageview = (ImageView) findViewById(R.id.header_left_imageview);
		mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);
		
		Button mHeaderRightButton = (Button)findViewById(R.id.header_right_button);
		mHeaderRightButton.setText("帮助");
		
		TextView mHeaderTitleTextView = (TextView) findViewById(R.id.header_title_textview);
		mHeaderTitleTextView.setText("我的车库");
		
		
		mHeaderLeftImageview.setOnClickListener(this);
		mHeaderRightButton.setOnClickListener(this);
	}
	
	private void init() {
		initView();
	}
	
	/**
	 * Wires listeners by role rather than by slot: one listener per role serves all three slots
	 * and recovers the slot from the clicked view's id.
	 */
	private void initView() {
		mFrameView01 = findViewById(R.id.framelayout01);
		mFrameView02 = findViewById(R.id.framelayout02);
		mFrameView03 = findViewById(R.id.framelayout03);
		
		mRelease1Button = (Button)findViewById(R.id.release1_button);
		mShare1Button = (Button)findViewById(R.id.share1_button);
		mRelease2Button = (Button)findViewById(R.id.release2_button);
		mShare2Button = (Button)findViewById(R.id.share2_button);
		mRelease3Button = (Button)findViewById(R.id.release3_button);
		mShare3Button = (Button)findViewById(R.id.share3_button);
		
		layout01 = findViewById(R.id.layout01);
		layout02 = findViewById(R.id.layout02);
		layout03 = findViewById(R.id.layout03);
		layout04 = findViewById(R.id.layout04);
		layout05 = findViewById(R.id.layout05);
		layout06 = findViewById(R.id.layout06);
		
		// 添加车辆的三个view加监听器
		layout01.setOnClickListener(addCarClickListener);
		layout03.setOnClickListener(addCarClickListener);
		layout05.setOnClickListener(addCarClickListener);
		
		// 车辆记录
		layout02.setOnClickListener(carRecordClickListener);
		layout04.setOnClickListener(carRecordClickListener);
		layout06.setOnClickListener(carRecordClickListener);
		
		mRelease1Button.setOnClickListener(releaseClickListener);
		mRelease2Button.setOnClickListener(releaseClickListener);
		mRelease3Button.setOnClickListener(releaseClickListener);
		
		mShare1Button.setOnClickListener(shareClickListener);
		mShare2Button.setOnClickListener(shareClickListener);
		mShare3Button.setOnClickListener(shareClickListener);
		
		carpic1_imageview = (RoundImageView) findViewById(R.id.carpic1_imageview);
		cartitle1_textview = (TextView) findViewById(R.id.cartitle1_textview);
		status1_textview = (TextView) findViewById(R.id.status1_textview);
		carmodel1_textview = (TextView) findViewById(R.id.carmodel1_textview);
		carmodel12_textview = (TextView) findViewById(R.id.carmodel12_textview);
		carnum1_textview = (TextView) findViewById(R.id.carnum1_textview);
		
		
		carpic2_imageview = (RoundImageView) findViewById(R.id.carpic2_imageview);
		cartitle2_textview = (TextView) findViewById(R.id.cartitle2_textview);
		status2_textview = (TextView) findViewById(R.id.status2_textview);
		carmodel2_textview = (TextView) findViewById(R.id.carmodel2_textview);
		carmodel22_textview = (TextView) findViewById(R.id.carmodel22_textview);
		carnum2_textview = (TextView) findViewById(R.id.carnum2_textview);
		
		
		carpic3_imageview = (RoundImageView) findViewById(R.id.carpic3_imageview);
		cartitle3_textview = (TextView) findViewById(R.id.cartitle3_textview);
		status3_textview = (TextView) findViewById(R.id.status3_textview);
		// The third slot's brand field is bound to the id carmodel31_textview, while slots 1 and 2
		// use carmodel1/carmodel2.
		carmodel3_textview = (TextView) findViewById(R.id.carmodel31_textview);
		carmodel32_textview = (TextView) findViewById(R.id.carmodel32_textview);
		carnum3_textview = (TextView) findViewById(R.id.carnum3_textview);
	}
	
	
	/**
	 * Reloading here means that returning from the release, auth, share or removal screens always
	 * shows fresh state.
	 */
	@Override
	public void onResume() {
		super.onResume();
		initData();
	}
	
	/**
	 * 发布点击事件处理
	 */
	private OnClickListener releaseClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			// Stays 0, so slot 1 is used, if the view id matches none of the three buttons.
			int position = 0;
			switch(v.getId())
			{
			case R.id.release1_button:
				position = 0;
				break;
			case R.id.release2_button:
				position = 1;
				break;
			case R.id.release3_button:
				position = 2;
				break;
			}
			// The tag is the string "1", "2" or "3" set by updateItemN: 1 means the car is already
			// shared (edit or cancel), 2 means approved but not shared (publish), 3 means failed
			// or insurance expired (re-verify).
			int arg = Integer.parseInt(v.getTag().toString());
			switch(arg)
			{
			case 1:
				// A final copy is needed because position is reassigned above and cannot be
				// captured by the anonymous dialog listeners.
				final int itemPosition = position;
				//弹出dialog（编辑发布，取消发布）
				new AlertDialog.Builder(GarageActivity.this).setTitle("提示")
				.setMessage("点击“编辑发布”可对共享时间、价格、取车地点等进行修改")
				.setNegativeButton("编辑发布",new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(GarageActivity.this, CarReleaseActivity.class);
						// The size check keeps the intent valid if the list was replaced by a
						// shorter reload while the dialog was open; the car is then simply
						// omitted.
						if (list != null && itemPosition < list.size()) {
							intent.putExtra("carBean", list.get(itemPosition));
						}
						// The car_share_update flag of 1 separates editing an existing share from
						// the plain publish of tag 2, which sends no such extra.
						intent.putExtra("car_share_update", 1);
						startActivity(intent);
					}
				})
				.setPositiveButton("取消发布", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancelling sends the car's id; the slot is redrawn only after the server
						// answers, through unShare's call to initData.
						String id = list.get(itemPosition).getId();
						unShare(id);
					}
				}).show();
				break;
			case 2:
				//直接跳转到发布
				Intent intent = new Intent(GarageActivity.this, CarReleaseActivity.class);
				if (list != null && position < list.size()) {
					intent.putExtra("carBean", list.get(position));
				}
				startActivity(intent);
				break;
			case 3:
				//直接跳转到车辆认证
				Toast.makeText(GarageActivity.this, "重审", Toast.LENGTH_SHORT).show();
				// Re-verification passes the existing car id, whereas the add-car listener passes
				// only a slot number.
				Intent i = new Intent(GarageActivity.this, CarAuthActivity.class);
				i.putExtra("id", list.get(position).getId());
				startActivity(i);
				break;
			}
			
		}
	};
	
	private OnClickListener shareClickListener = new OnClickListener() 
	{
		
		@Override
		public void onClick(View v) 
		{
			int position = 0;
			switch(v.getId())
			{
			case R.id.share1_button:
				position = 0;
				break;
			case R.id.share2_button:
				position = 1;
				break;
			case R.id.share3_button:
				position = 2;
				break;
			}
			
			// Slots 1 and 3 store int tags and slot 2 stores the string "1" in its failed states;
			// toString() followed by parseInt treats both forms the same.
			int arg = Integer.parseInt(v.getTag().toString());
			
			// Read before the switch, so this needs a loaded list with an entry at this slot for
			// either action.
			CarBean bean = list.get(position);
			
			switch(arg)
			{
			case 0:
				Intent intent = new Intent(GarageActivity.this, ShareActivity.class);
				intent.putExtra("carBean", bean);
				// A user_type of 2 is sent with every share request from this screen.
				intent.putExtra("user_type", 2);
				startActivity(intent);
				break;
			case 1:
				// 撤销
				delOper(position, bean.getId(), bean.getPlate_number());
				break;
			}
		}
	};
	
	/**
	 * 添加车辆点击监听器
	 */
	private OnClickListener addCarClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// 1-based slot number; it stays 0 only for an unmatched view id.
			int clickIndex = 0;
			switch(v.getId()) {
			case R.id.layout01:
				clickIndex = 1;
				break;
				
			case R.id.layout03:
				clickIndex = 2;
				break;
				
			case R.id.layout05:
				clickIndex = 3;
				break;
			}
			
			// 跳转到车辆认证
			Intent intent = new Intent(GarageActivity.this, CarAuthActivity.class);
			intent.putExtra("clickIndex", clickIndex);
			startActivity(intent);
		}
	};
	
	/**
	 * 车辆记录点击监听器
	 */
	private OnClickListener carRecordClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int clickIndex = 0;
			
			switch(v.getId()) {
			case R.id.layout02:
				clickIndex = 1;
				break;
				
			case R.id.layout04:
				clickIndex = 2;
				break;
				
			case R.id.layout06:
				clickIndex = 3;
				break;
			}
			
			// 跳转到车辆记录
			Intent intent = new Intent(GarageActivity.this, CarRecordActivity.class);
			intent.putExtra("clickIndex", clickIndex);
			// Converts the 1-based slot to a list index, e.g. tapping layout04 gives clickIndex 2
			// and list.get(1).
			intent.putExtra("carBean", list.get(clickIndex-1));
			startActivity(intent);
		}
	};
	
	/**
	 * Builds a fresh request object each time and asks for the first page of at most three cars
	 * (offset 0, limit 3), matching the three slots.
	 */
	private void initData() {
		requestInterface = new ProjectHttpRequestImpl(this, true);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("limit", 3);
		map.put("offset", 0);
	
		requestInterface.requestgetCarListWithDoneHandler(map, new AsyncHttpResponseHandler()
		{
			public void onSuccess(String content) {
				super.onSuccess(content);
				// The parsed result is read from the inherited dataManager rather than from the
				// raw content string.
				carCount = dataManager.getCarListBean().getResult_count();
				Logger.e("carCount:" + carCount);
				// 根据传过来的车辆信息显示用户所在的view
				// A count of 0 also redraws, so a removed last car leaves only the add-car views.
				initViewByCarCount(carCount);
				list = dataManager.getCarListBean().getResult_list();
				if(carCount != 0) 
				{
					Logger.e("list size:" + list.size());
					// One car fills slot 1, two fill slots 1 and 2; otherwise the last three
					// entries fill slots 1 to 3, so with exactly three cars indexes 0, 1 and 2 are
					// used.
					if(list.size() == 1)
					{
						updateItem1(list.get(0));
					}
					else if(list.size() == 2)
					{
						int size = list.size();
						updateItem1(list.get(size-2));
						updateItem2(list.get(size-1));
					}
					else
					{
						int size = list.size();
						updateItem1(list.get(size-3));
						updateItem2(list.get(size-2));
						updateItem3(list.get(size-1));
					}
					
				}
			}
			// On failure the visible slots and the list keep their previous contents.
			public void onFailure(java.lang.Throwable error, String content) {
				super.onFailure(error, content);
			};
		});
	}
	
	private RoundImageView carpic1_imageview;
	private TextView cartitle1_textview;
	private TextView status1_textview;
	private TextView carmodel1_textview;
	private TextView carmodel12_textview;
	private TextView carnum1_textview;
	
	/**
	 * Maps the car's verify_status to slot 1: 2 is approved, 3 failed, 5 insurance expired, 0
	 * pending, 1 in review. A missing or non-numeric status parses to 0 and is shown as pending.
	 * Only status 2 returns early with brand, model and plate text. Every other case overwrites
	 * all texts with the status word through setItem1Status, and an unlisted value leaves both
	 * buttons as they were and writes empty text.
	 */
	@SuppressLint("NewApi")
	public void updateItem1(CarBean bean) {
		Logger.e("updateItem1");
		setPic(carpic1_imageview, bean.getCover_image(), bean.getImages());
		// A non-zero carshare_id marks the car as already shared; null or non-numeric values leave
		// 0, the not-shared case.
		int carshare_id = 0;
		try {
			carshare_id = Integer.parseInt(bean.getCarshare_id());
		} catch (Exception e) {
		}
		
		int verifyStatus = 0;
		try {
			verifyStatus = Integer.parseInt(bean.getVerify_status());
		}catch(Exception e){
		}
		Log.e("mark", "1_verifyStatus:" + verifyStatus);
		
		String status = "";
		
		switch(verifyStatus) {
		case 2:	// 审核通过
			mRelease1Button.setEnabled(true);
			// For example, verify_status "2" with carshare_id "15" gives the edit caption, tag "1"
			// and the status "已发布".
			if (carshare_id != 0) {
				mRelease1Button.setText(mReleaseTextEdit);	// 编辑
				mRelease1Button.setTag("1");
				mRelease1Button.setBackgroundResource(R.drawable.release_bg);
				mRelease1Button.setTextColor(Color.parseColor("#f37a34"));
				status = "已发布";
			} else {
				status = "审核通过";
				mRelease1Button.setText(mReleaseTextPublish);	// 发布
				mRelease1Button.setTag("2");		// 右耳朵点击跳转到发布
				mRelease1Button.setBackgroundResource(R.drawable.release_bg);
				mRelease1Button.setTextColor(Color.parseColor("#f37a34"));
			}
			
			cartitle1_textview.setText(bean.getBrand() + bean.getModel());
			carmodel1_textview.setText("品牌:" + bean.getBrand());
			carmodel12_textview.setText("车型:" + bean.getModel());
			carnum1_textview.setText("车牌:" + bean.getPlate_number());
			
			status1_textview.setText(status);
			
			mShare1Button.setText(sentiment);
			mShare1Button.setTextColor(Color.parseColor("#f37a34"));
			mShare1Button.setEnabled(true);
			mShare1Button.setTag(0);
			// Returning here skips setItem1Status, which would otherwise replace the brand, model
			// and plate just written.
			return;
			
		// A failed car gets tag "3" (re-verify) and share tag 1 (remove), and both buttons stay
		// enabled.
		case 3:	// 审核失败
			mRelease1Button.setEnabled(true);
			mRelease1Button.setText(mReleaseTextRecheck);	// 重审
			mRelease1Button.setTag("3");
			mRelease1Button.setBackgroundResource(R.drawable.release_bg);
			mRelease1Button.setTextColor(Color.parseColor("#f37a34"));
			
			mShare1Button.setText("撤销");	// 撤销
			mShare1Button.setTag(1);  // 撤销
			mShare1Button.setTextColor(Color.parseColor("#f37a34"));
			mShare1Button.setEnabled(true);
			
			status = "审核失败";
			
			break;
			
		case 5:	// 保险过期
			mRelease1Button.setEnabled(true);
			mRelease1Button.setText(mReleaseTextRecheck);	// 重审
			mRelease1Button.setTag("3");
			mRelease1Button.setBackgroundResource(R.drawable.release_bg);
			mRelease1Button.setTextColor(Color.parseColor("#f37a34"));
			
			mShare1Button.setText("撤销");	// 撤销
			mShare1Button.setTag(1);  // 撤销
			mShare1Button.setTextColor(Color.parseColor("#f37a34"));
			mShare1Button.setEnabled(true);
			
			status = "保险过期";
			break;

		// Pending and in-review cars get disabled grey buttons, but their tags are still set so
		// the buttons are consistent if later enabled.
		case 0:	// 待审核
			status = "待审核";
			mRelease1Button.setText(mReleaseTextPublish);	// 发布
			mRelease1Button.setTag("2");
			mRelease1Button.setEnabled(false);
			mRelease1Button.setBackgroundResource(R.drawable.release_bg);
			mRelease1Button.setTextColor(Color.GRAY);
			
			mShare1Button.setText(sentiment);	// 求人气
			mShare1Button.setTextColor(Color.GRAY);
			mShare1Button.setEnabled(false);
			mShare1Button.setTag(0);
			
			break;
		case 1:	// 审核中
			status = "审核中";
			
			mRelease1Button.setText(mReleaseTextPublish);	// 发布
			mRelease1Button.setTag("2");
			mRelease1Button.setEnabled(false);
			mRelease1Button.setBackgroundResource(R.drawable.release_bg);
			mRelease1Button.setTextColor(Color.GRAY);
			
			mShare1Button.setText(sentiment);	// 求人气
			mShare1Button.setTextColor(Color.GRAY);
			mShare1Button.setEnabled(false);
			mShare1Button.setTag(0);
			
			break;
		}
		
		// Reached for every status except 2, so a car that is not approved shows only its state
		// word in every text field.
		setItem1Status(status);
	}
	
	/**
	 * Writes the same word into all five texts; with an empty status the labels end after their
	 * colons.
	 */
	private void setItem1Status(String status) {
		cartitle1_textview.setText(status);
		carmodel1_textview.setText("品牌:" + status);
		carmodel12_textview.setText("车型:" + status);
		carnum1_textview.setText("车牌:" + status);
		status1_textview.setText(status);
	}
	
	private RoundImageView carpic2_imageview;
	private TextView cartitle2_textview;
	private TextView status2_textview;
	private TextView carmodel2_textview;
	private TextView carmodel22_textview;
	private TextView carnum2_textview;
	
	/**
	 * Same status mapping as updateItem1, applied to slot 2's views and buttons; here the share
	 * button's removal tag is the string "1" instead of an int.
	 */
	@SuppressLint("NewApi")
	public void updateItem2(CarBean bean) {
		Logger.e("updateItem2");
		setPic(carpic2_imageview, bean.getCover_image(), bean.getImages());
		int carshare_id = 0;
		try {
			carshare_id = Integer.parseInt(bean.getCarshare_id());
		} catch (Exception e) {
		}
		
		int verifyStatus = 0;
		try {
			verifyStatus = Integer.parseInt(bean.getVerify_status());
		}catch(Exception e){
		}
		
		Log.e("mark", "2_verifyStatus:" + verifyStatus);
		
		String status = "";
		switch(verifyStatus) {
		case 2:	// 审核通过
			mRelease2Button.setEnabled(true);
			// A non-zero share id switches the release button to edit (tag "1"); otherwise it
			// publishes (tag "2").
			if (carshare_id != 0) {
				mRelease2Button.setText(mReleaseTextEdit);	// 编辑
				mRelease2Button.setTag("1");
				mRelease2Button.setBackgroundResource(R.drawable.release_bg);
				mRelease2Button.setTextColor(Color.parseColor("#f37a34"));
				status = "已发布";
			} else {
				mRelease2Button.setText(mReleaseTextPublish);
				mRelease2Button.setTag("2");
				mRelease2Button.setBackgroundResource(R.drawable.release_bg);
				mRelease2Button.setTextColor(Color.parseColor("#f37a34"));
				status = "审核通过";
			}
			
			cartitle2_textview.setText(bean.getBrand() + bean.getModel());
			carmodel2_textview.setText("品牌:" + bean.getBrand());
			carmodel22_textview.setText("车型:" + bean.getModel());
			carnum2_textview.setText("车牌:" + bean.getPlate_number());
			
			status2_textview.setText(status);
			
			mShare2Button.setText(sentiment);
			mShare2Button.setTextColor(Color.parseColor("#f37a34"));
			mShare2Button.setEnabled(true);
			mShare2Button.setTag(0);
			// Early return keeps the real brand, model and plate instead of the status word.
			return;
			
		case 3:	// 审核失败
			mRelease2Button.setEnabled(true);
			mRelease2Button.setText(mReleaseTextRecheck);	// 重审
			mRelease2Button.setTag("3");
			mRelease2Button.setBackgroundResource(R.drawable.release_bg);
			mRelease2Button.setTextColor(Color.parseColor("#f37a34"));
			
			mShare2Button.setText("撤销");	// 撤销
			mShare2Button.setTextColor(Color.parseColor("#f37a34"));
			mShare2Button.setEnabled(true);
			mShare2Button.setTag("1");
			
			status = "审核失败";
			
			break;
			
		case 5:	// 保险过期
			mRelease2Button.setEnabled(true);
			mRelease2Button.setText(mReleaseTextRecheck);	// 重审
			mRelease2Button.setTag("3");
			mRelease2Button.setBackgroundResource(R.drawable.release_bg);
			mRelease2Button.setTextColor(Color.parseColor("#f37a34"));
			
			mShare2Button.setText("撤销");	// 撤销
			mShare2Button.setTag("1");
			mShare2Button.setTextColor(Color.parseColor("#f37a34"));
			mShare2Button.setEnabled(true);
			
			status = "保险过期";
			break;
		case 0:	// 待审核
			status = "待审核";
			mRelease2Button.setText(mReleaseTextPublish);	// 发布
			mRelease2Button.setTag("2");
			mRelease2Button.setEnabled(false);
			mRelease2Button.setBackgroundResource(R.drawable.release_bg);
			mRelease2Button.setTextColor(Color.GRAY);
			
			mShare2Button.setText(sentiment);	// 求人气
			mShare2Button.setTextColor(Color.GRAY);
			mShare2Button.setEnabled(false);
			
			mShare2Button.setTag(0);
			
			break;
		case 1:	// 审核中
			status = "审核中";
			
			mRelease2Button.setText(mReleaseTextPublish);	// 发布
			mRelease2Button.setTag("2");
			mRelease2Button.setEnabled(false);
			mRelease2Button.setBackgroundResource(R.drawable.release_bg);
			mRelease2Button.setTextColor(Color.GRAY);
			
			mShare2Button.setText(sentiment);	// 求人气
			mShare2Button.setTextColor(Color.GRAY);
			mShare2Button.setEnabled(false);
			
			mShare2Button.setTag(0);
			
			break;
		}
		
		// Runs for statuses 3, 5, 0, 1 and any unlisted value.
		setItem2Status(status);
	}
	
	private void setItem2Status(String status) {
		cartitle2_textview.setText(status);
		carmodel2_textview.setText("品牌:" + status);
		carmodel22_textview.setText("车型:" + status);
		carnum2_textview.setText("车牌:" + status);
		status2_textview.setText(status);
	}
	
	private RoundImageView carpic3_imageview;
	private TextView cartitle3_textview;
	private TextView status3_textview;
	private TextView carmodel3_textview;
	private TextView carmodel32_textview;
	private TextView carnum3_textview;
	
	/**
	 * Same status mapping as updateItem1, applied to slot 3's views and buttons.
	 */
	@SuppressLint("NewApi")
	public void updateItem3(CarBean bean) {
		Logger.e("updateItem3");
		setPic(carpic3_imageview, bean.getCover_image(), bean.getImages());
		int carshare_id = 0;
		try {
			carshare_id = Integer.parseInt(bean.getCarshare_id());
		} catch (Exception e) {
		}
		
		int verifyStatus = 0;
		try {
			verifyStatus = Integer.parseInt(bean.getVerify_status());
		}catch(Exception e){
		}
		
		Log.e("mark", "3_verifyStatus:" + verifyStatus);
		String status = "";
		switch(verifyStatus) {
		case 2:	// 审核通过
			mRelease3Button.setEnabled(true);
			if (carshare_id != 0) {
				mRelease3Button.setText(mReleaseTextEdit);	// 编辑
				mRelease3Button.setTag("1");
				mRelease3Button.setBackgroundResource(R.drawable.release_bg);
				status = "已发布";
				mRelease3Button.setTextColor(Color.parseColor("#f37a34"));
			} else {
				mRelease3Button.setText(mReleaseTextPublish);
				mRelease3Button.setTag("2");
				mRelease3Button.setBackgroundResource(R.drawable.release_bg);
				mRelease3Button.setTextColor(Color.parseColor("#f37a34"));
				status = "审核通过";
			}
			
			cartitle3_textview.setText(bean.getBrand() + bean.getModel());
			carmodel3_textview.setText("品牌:" + bean.getBrand());
			carmodel32_textview.setText("车型:" + bean.getModel());
			carnum3_textview.setText("车牌:" + bean.getPlate_number());
			
			status3_textview.setText(status);
			
			mShare3Button.setText(sentiment);
			mShare3Button.setTextColor(Color.parseColor("#f37a34"));
			mShare3Button.setEnabled(true);
			
			mShare3Button.setTag(0);
			
			// Early return keeps the real brand, model and plate instead of the status word.
			return;
			
		case 3:	// 审核失败
			mRelease3Button.setEnabled(true);
			mRelease3Button.setText(mReleaseTextRecheck);	// 重审
			mRelease3Button.setTag("3");
			mRelease3Button.setBackgroundResource(R.drawable.release_bg);
			mRelease3Button.setTextColor(Color.parseColor("#f37a34"));
			
			mShare3Button.setText("撤销");	// 撤销
			mShare3Button.setTextColor(Color.parseColor("#f37a34"));
			mShare3Button.setEnabled(true);
			
			mShare3Button.setTag(1);
			
			status = "审核失败";
			
			break;
			
		case 5:	// 保险过期
			mRelease3Button.setEnabled(true);
			mRelease3Button.setText(mReleaseTextRecheck);	// 重审
			mRelease3Button.setTag("3");
			mRelease3Button.setBackgroundResource(R.drawable.release_bg);
			mRelease3Button.setTextColor(Color.parseColor("#f37a34"));
			
			mShare3Button.setText("撤销");	// 撤销
			mShare3Button.setTextColor(Color.parseColor("#f37a34"));
			mShare3Button.setEnabled(true);
			
			mShare3Button.setTag(1);
			
			status = "保险过期";
			break;
		case 0:	// 待审核
			status = "待审核";
			mRelease3Button.setText(mReleaseTextPublish);	// 发布
			mRelease3Button.setTag("2");
			mRelease3Button.setEnabled(false);
			mRelease3Button.setBackgroundResource(R.drawable.release_bg);
			mRelease3Button.setTextColor(Color.GRAY);
			
			mShare3Button.setText(sentiment);	// 求人气
			mShare3Button.setTextColor(Color.GRAY);
			mShare3Button.setEnabled(false);
			
			mShare3Button.setTag(0);
			
			break;
		case 1:	// 审核中
			status = "审核中";
			
			mRelease3Button.setText(mReleaseTextPublish);	// 发布
			mRelease3Button.setTag("2");
			mRelease3Button.setEnabled(false);
			mRelease3Button.setBackgroundResource(R.drawable.release_bg);
			mRelease3Button.setTextColor(Color.GRAY);
			
			mShare3Button.setText(sentiment);	// 求人气
			mShare3Button.setTextColor(Color.GRAY);
			mShare3Button.setEnabled(false);
			
			mShare3Button.setTag(0);
			
			break;
		}
		
		// Runs for statuses 3, 5, 0, 1 and any unlisted value.
		setItem3Status(status);
	}
	
	private void setItem3Status(String status) {
		cartitle3_textview.setText(status);
		carmodel3_textview.setText("品牌:" + status);
		carmodel32_textview.setText("车型:" + status);
		carnum3_textview.setText("车牌:" + status);
		status3_textview.setText(status);
	}
	
	/**
	 * 优先显示封面图片，否则显示图片列表中的第一张
	 */
	public void setPic(ImageView imageView, String default_path, String path){
		String[] idArray;
		// Nothing is loaded only when there is neither an image list nor a cover id, so the view
		// then keeps its previous image.
		if(TextUtils.isEmpty(path) && (TextUtils.isEmpty(default_path) || "0".equals(default_path))){
			Logger.e("pic path is empty!!!");
		}else{
			// With an image list the ids are split on commas; with only a cover, that single id
			// forms the array.
			idArray = TextUtils.isEmpty(path) ? new String[] { default_path } : path.split(",");
			int len = idArray.length;
			Logger.d("idArray len:" + len);
			
			String s;
			
			// The cover id wins whenever it is set and not "0", e.g. cover "0" with list "12,34"
			// loads id 12, while cover "7" with any list loads id 7.
			if (!TextUtils.isEmpty(default_path) && !"0".equals(default_path)) {
				s = "https://files.carshare.example/app/File/download/file_id" + File.separator
						+ default_path;
			} else {
				s = "https://files.carshare.example/app/File/download/file_id" + File.separator + idArray[0];
			}
			Log.i("info", "---path--" + s);
			// Uses the inherited imageLoader, which loads the image into the given view.
			imageLoader.displayImage(s, imageView);
		}
		
	}
	
	/**
	 * Cancels a share by car id and reloads the list when the server reports success.
	 */
	private void unShare(String id) {
		requestInterface = new ProjectHttpRequestImpl(this, true);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		
		requestInterface.requestUnShare(map, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(String content) {
				// The result code is read from the inherited dataManager's request map; any
				// non-zero code shows nothing and skips the reload.
				int code = Integer.parseInt(dataManager.getRequestMap().get(
						"code").toString());
				if (code == 0) {
					Toast.makeText(GarageActivity.this, "取消成功！", Toast.LENGTH_SHORT).show();
					// Reloading redraws the slot, so its release button returns to the publish
					// state once the share is gone.
					initData();
				}
			}
		});
	}
	
	/*
	 * 删除车的相关操作
	 */
	private void delOper(int position,String carId,String plate_number){
		// An empty car id shows an error tip instead of opening the dialog.
		if(TextUtils.isEmpty(carId)){
			TipsToast.showTips(GarageActivity.this, R.drawable.tips_error, "您还没有选择要删除的车辆!");
		}else{
			String tag = "delTag";
			// An earlier dialog with the same tag is removed in the same transaction that shows
			// the new one, so only one confirmation is on screen.
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction(); 
			Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
		    if (fragment != null)
		    	ft.remove(fragment);
			Bundle bundle = new Bundle();
			// The plate is wrapped in brackets for the dialog, e.g. a plate P1 becomes "[P1]".
			StringBuffer sb = new StringBuffer("");
			sb.append("[");
			sb.append(plate_number+"]");
			bundle.putString("carIds", carId);
			bundle.putString("carNums", sb.toString());
			delSureFragment = DelSureDialogFragment.newInstance(bundle);
			delSureFragment.show(ft, tag);
		}
	}
	
	/**
	 * Sets slot visibility from the car count. 0: add-car entries in slots 1 and 2. 1: car in slot
	 * 1, add entry in slot 2. 2: cars in slots 1 and 2, with the third frame shown for an add
	 * entry in slot 3. 3: cars in all three slots. Any other count only logs, so the previous
	 * visibility stays while the slots are still filled.
	 */
	private void initViewByCarCount(int carCount) {
		switch(carCount) {
		case 0:
			mFrameView03.setVisibility(View.GONE);
			
			layout01.setVisibility(View.VISIBLE);
			layout02.setVisibility(View.GONE);
			
			layout03.setVisibility(View.VISIBLE);
			layout04.setVisibility(View.GONE);
			
			layout05.setVisibility(View.GONE);
			layout06.setVisibility(View.GONE);
			break;
			
		case 1:
			mFrameView03.setVisibility(View.GONE);
			
			layout01.setVisibility(View.GONE);
			layout02.setVisibility(View.VISIBLE);
			
			layout03.setVisibility(View.VISIBLE);
			layout04.setVisibility(View.GONE);
			
			layout05.setVisibility(View.GONE);
			layout06.setVisibility(View.GONE);
			break;
			
		case 2:
			
			mFrameView03.setVisibility(View.VISIBLE);
			
			layout01.setVisibility(View.GONE);
			layout02.setVisibility(View.VISIBLE);
			
			layout03.setVisibility(View.GONE);
			layout04.setVisibility(View.VISIBLE);
			
			layout05.setVisibility(View.VISIBLE);
			layout06.setVisibility(View.GONE);
			break;
			
		case 3:
			mFrameView03.setVisibility(View.VISIBLE);
			
			layout01.setVisibility(View.GONE);
			layout02.setVisibility(View.VISIBLE);
			
			layout03.setVisibility(View.GONE);
			layout04.setVisibility(View.VISIBLE);
			
			layout05.setVisibility(View.GONE);
			layout06.setVisibility(View.VISIBLE);
			break;
		default:
			Log.e("mark", "error......");
			break;
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left_imageview:	// 左上角返回
			finish();
			break;
		case R.id.header_right_button:		// 右上角帮助
			Intent intent = new Intent(this, HelperActivity.class);
			intent.putExtra("str_title", "我的车库帮助");
			// The help screen is given a title and the page name wdck.htm.
			intent.putExtra("str_mes", "wdck.htm");
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode)
		{
			// The activity is finished here and the event is still passed on to the superclass.
			case KeyEvent.KEYCODE_BACK:
				finish();
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * ICallback hook; it reloads the car list so the slots reflect the latest server state.
	 */
	@Override
	public void changeView() {
		initData();
	}
}
