/*
 * Shows up to two of the user's cars, lets the user tick either row, and asks for confirmation
 * before deleting the ticked cars. init binds the views and posts message 0, whose handler runs
 * setUi. setUi sets row visibility from mCarCount and then fetches the car list. On the first load
 * the fetch callback sets mCarCount and posts message 0 again, then fills the rows. The row
 * listeners keep isChecked01/02 and delMap in step, delOper turns delMap into the dialog's
 * arguments, and changeView updates the rows after a deletion.
 */
package com.norroren.android.activity.more;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.android.http.ProjectHttpRequestImpl;
import com.norroren.android.R;
import com.norroren.android.activity.BaseActivity;
import com.norroren.android.bean.CarListBean.CarBean;
import com.norroren.android.fragment.dialog.DelSureDialogFragment;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norroren.android.utils.Logger;
import com.norroren.android.view.RoundImageView;
import com.norroren.android.view.TipsToast;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class CarDeleteActivity extends BaseActivity implements
		View.OnClickListener ,DelSureDialogFragment.ICallback{
	
	/**
	 * Keys into delMap for the first and second rows, so each row holds at most one selected car.
	 */
	private static final String KEY_ITEM_01 = "key01";
	private static final String KEY_ITEM_02 = "key02";
	private static final String KEY_ITEM_03 = "key03";

	private ImageView mHeaderLeftImageview;
	private ImageView mHeaderRightImageView;
	private TextView mHeaderTitleTextView;

	private View mEmptyView;
	private View mView01;
	private View mView02;

	private RoundImageView carpic1_imageview;
	private TextView cartitle1_textview;
	private TextView status1_textview;
	private TextView carmodel1_textview;
	private TextView carnum1_textview;
	private TextView carmodel12_textview;
	private ImageView mCheckImageView01;

	private RoundImageView carpic2_imageview;
	private TextView cartitle2_textview;
	private TextView status2_textview;
	private TextView carmodel2_textview;
	private TextView carnum2_textview;
	private TextView carmodel22_textview;
	private ImageView mCheckImageView02;
	private Button mDeleteButton;

	/**
	 * Rows to show, 0 to 2. While it is 0, getCarList's success callback sets it from the list
	 * size and triggers a new layout pass.
	 */
	private int mCarCount = 0;
	private boolean isChecked01;
	private boolean isChecked02;// 记录checkbox是否被选中
	private DelSureDialogFragment delSureFragment;
	/**
	 * A HashMap has no order, so the ids and plates passed to the dialog may come in either row
	 * order.
	 */
	private Map<String, CarBean> delMap= new HashMap<String, CarBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cardelete);
		init();
	}

	private void init() {
		mHeaderLeftImageview = (ImageView) findViewById(R.id.header_left_imageview);
		mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);

		mHeaderRightImageView = (ImageView) findViewById(R.id.header_right_imageview);
		mHeaderRightImageView.setVisibility(View.GONE);

		mHeaderTitleTextView = (TextView) findViewById(R.id.header_title_textview);
		mHeaderTitleTextView.setText("移除车辆");

		mHeaderLeftImageview.setOnClickListener(this);

		mEmptyView = findViewById(R.id.empty_view);
		mView01 = findViewById(R.id.item01_layout);
		mView02 = findViewById(R.id.item02_layout);
		mView01.setOnClickListener(item1OnClickListener);
		mView02.setOnClickListener(item2OnClickListener);

		carpic1_imageview = (RoundImageView) findViewById(R.id.carpic1_imageview);
		cartitle1_textview = (TextView) findViewById(R.id.cartitle1_textview);
		status1_textview = (TextView) findViewById(R.id.status1_textview);
		carmodel1_textview = (TextView) findViewById(R.id.carmodel1_textview);
		carmodel12_textview = (TextView) findViewById(R.id.carmodel12_textview);
		carnum1_textview = (TextView) findViewById(R.id.carnum1_textview);
		mCheckImageView01 = (ImageView) findViewById(R.id.check01_image);
		mCheckImageView01.setOnClickListener(item1OnClickListener);

		carpic2_imageview = (RoundImageView) findViewById(R.id.carpic2_imageview);
		cartitle2_textview = (TextView) findViewById(R.id.cartitle2_textview);
		status2_textview = (TextView) findViewById(R.id.status2_textview);
		carmodel2_textview = (TextView) findViewById(R.id.carmodel2_textview);
		carmodel22_textview = (TextView) findViewById(R.id.carmodel22_textview);
		carnum2_textview = (TextView) findViewById(R.id.carnum2_textview);
		mCheckImageView02 = (ImageView) findViewById(R.id.check02_image);
		mCheckImageView02.setOnClickListener(item2OnClickListener);
		mDeleteButton = (Button) findViewById(R.id.delete_button);
		mDeleteButton.setOnClickListener(this);
		// Posted rather than called directly, so setUi runs on a later pass of the main thread's
		// loop, after onCreate has returned.
		mHandler.sendEmptyMessage(0);

	}

	/**
	 * 设置ui效果
	 */
	private void setUi() {
		// Only 0 to 2 are handled; any other count leaves visibility unchanged.
		switch (mCarCount) {
		case 0:
			mEmptyView.setVisibility(View.VISIBLE);
			mView01.setVisibility(View.GONE);
			mView02.setVisibility(View.GONE);
			mDeleteButton.setVisibility(View.GONE);
			break;
		case 1:
			mEmptyView.setVisibility(View.GONE);
			mView01.setVisibility(View.VISIBLE);	
			mView02.setVisibility(View.GONE);
			mDeleteButton.setVisibility(View.VISIBLE);
			break;
			
		case 2:
			mEmptyView.setVisibility(View.GONE);
			mView01.setVisibility(View.VISIBLE);
			mView02.setVisibility(View.VISIBLE);
			mDeleteButton.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		
		// Every layout pass ends with a fetch. On first load this means two requests, because the
		// callback posts message 0 again after setting mCarCount.
		getCarList();
	}
	@Override
	public void onClick(View v) {
		Logger.d("cardelete activity onClick");
		switch (v.getId()) {
		case R.id.header_left_imageview:
			finish();
			break;
		case R.id.delete_button:
			delOper();
			break;
		default:
			break;
		}
	}
	private void delOper() {
		// With nothing ticked, only a toast is shown and no dialog appears.
		if(delMap==null||delMap.isEmpty()){
			TipsToast.showTips(this, R.drawable.tips_error, "您还没有选择要删除的车辆!");
		}else{
			// A second tap on delete while the dialog is visible dismisses it instead of showing
			// another.
			if (delSureFragment == null || !delSureFragment.isVisible()) {
				String tag = "delTag";
				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();
				Fragment fragment = getSupportFragmentManager()
						.findFragmentByTag(tag);
				if (fragment != null) {
					ft.remove(fragment);
				}
				Bundle bundle=new Bundle();
				StringBuffer sb=new StringBuffer("");
				StringBuffer carIdBuffer = new StringBuffer("");
				sb.append("[");
				Iterator<Entry<String, CarBean>> it = delMap.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, CarBean> entry = it.next();
					carIdBuffer.append(entry.getValue().getId()+",");
					sb.append(entry.getValue().getPlate_number()+",");
			    }
				// delMap is non-empty here, so both buffers end with a comma, which is cut off.
				// Example: ids 5 and 7 with plates A and B give "5,7" and "[A,B]".
				String str = sb.substring(0,sb.length()-1)+"]";
				String carIds = carIdBuffer.substring(0,carIdBuffer.length()-1);
				bundle.putString("carIds", carIds);
				bundle.putString("carNums", str);
				delSureFragment = DelSureDialogFragment.newInstance(bundle);
				delSureFragment.show(ft, tag);
			} else {
				delSureFragment.dismiss();
			}
		}
		
	}

	// 车辆信息
	List<CarBean> list;
	private OnClickListener item1OnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Logger.e("TAG", "mCheckImageView1 onClick...."+isChecked01);
			if (isChecked01) {
				delMap.remove(KEY_ITEM_01);
				isChecked01 = false;
				mCheckImageView01.setImageResource(R.drawable.trans);
			} else {
				// The row is marked checked even when no list has loaded, in which case nothing is
				// added to delMap and delOper reports an empty selection. The row shows the
				// second-to-last car, or the only one.
				if (list != null && list.size() > 0) {
					// With three cars, size - 2 is index 1, the same car updateItem1 shows for
					// that list.
					delMap.put(KEY_ITEM_01, list.get(Math.max(list.size() - 2, 0)));
				}
				isChecked01 = true;
				mCheckImageView01.setImageResource(R.drawable.checkmark);
			}
		}
	};

	private OnClickListener item2OnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Logger.e("TAG", "mCheckImageView2 onClick...."+isChecked01);
			if (isChecked02) {
				isChecked02 = false;
				delMap.remove(KEY_ITEM_02);
				mCheckImageView02.setImageResource(R.drawable.trans);
			} else {
				isChecked02 = true;
				// The second row shows the last car only when at least two cars are loaded.
				if (list != null && list.size() >= 2) {
					// With three cars this is index 2, the car in the second row.
					delMap.put(KEY_ITEM_02, list.get(list.size() - 1));
				}
				mCheckImageView02.setImageResource(R.drawable.checkmark);
			}
		}
	};

	/**
	 * Fills the first row. A status that is null or not a number falls back to 0. Status 0 picks
	 * the first label, 1 the second, and any other number the third.
	 */
	public void updateItem1(CarBean bean) {
		Logger.e("updateItem1");
		// 显示一张图片
		setPic(carpic1_imageview, bean.getImages());

		cartitle1_textview.setText(bean.getNick());

		int statusInt = 0;
		try {
			statusInt = Integer.parseInt(bean.getVerify_status());
		} catch (Exception e) {
		}
		String verify_status = statusInt == 0 ? "待审核" : (statusInt == 1 ? "审核通过"
				: ("审核失败"));
		status1_textview.setText(verify_status);

		carmodel1_textview.setText("品牌:" + bean.getBrand());

		carmodel12_textview.setText("车型:" + bean.getModel());

		carnum1_textview.setText("车牌:" + bean.getPlate_number());
	}

	/**
	 * Same as updateItem1, but fills the second row's views.
	 */
	public void updateItem2(CarBean bean) {
		Logger.e("updateItem2");
		setPic(carpic2_imageview, bean.getImages());
		int statusInt = 0;
		try {
			statusInt = Integer.parseInt(bean.getVerify_status());
		} catch (Exception e) {
		}
		String verify_status = statusInt == 0 ? "待审核" : (statusInt == 1 ? "审核通过"
				: ("审核失败"));
		status2_textview.setText(verify_status);
		cartitle2_textview.setText(bean.getNick());
		carmodel2_textview.setText("品牌:" + bean.getBrand());
		carmodel22_textview.setText("车型:" + bean.getModel());
		carnum2_textview.setText("车牌:" + bean.getPlate_number());
	}

	/**
	 * Only the last comma-separated id is used: "11,12,13" loads file 13. A null or empty string
	 * is logged and leaves the image as it is.
	 */
	public void setPic(ImageView v, String pathes) {
		String path = "";
		if (TextUtils.isEmpty(pathes)) {
			Logger.e("pic path is empty!!!");
		} else {
			String[] idArray = pathes.split(",");
			int len = idArray.length;
			Logger.d("idArray len:" + len);
			// 取最后一个文件id

			path =  "https://v1.demoapp.example/demoapp/File/download/file_id"
					+ File.separator + idArray[len - 1];
			imageLoader.displayImage(path, v);
		}
	}

	/**
	 * Handles only message 0, which re-runs setUi on the thread that owns this handler.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				setUi();
				break;

			default:
				break;
			}
		}
	};
	/**
	 * 获取car list
	 */
	private void getCarList() {
		// Asks for the first three cars (offset 0, limit 3), and each call replaces
		// requestInterface with a new request object.
		requestInterface = new ProjectHttpRequestImpl(this,
				true);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("limit", 3);
		map.put("offset", 0);
		requestInterface.requestgetCarListWithDoneHandler(map,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						Logger.e("requestgetCarListWithDoneHandler content:"
								+ content);

						// The list is taken from dataManager, not parsed from content.
						list = dataManager.getCarListBean().getResult_list();

						if (list == null || list.isEmpty()
								|| list.size() == 0) {
							Logger.e("list is empty!!!");
						} else {
							Logger.d("list size:" + list.size());
							// 按车辆数目（最多两辆）重新布局
							if (mCarCount == 0) {
								mCarCount = Math.min(list.size(), 2);
								mHandler.sendEmptyMessage(0);
							}
							// One car fills the first row. Otherwise the rows get the last two
							// cars; with three cars, these are indices 1 and 2.
							if(list.size()==1)
								updateItem1(list.get(0));
							else{
								int size = list.size();
								updateItem1(list.get(size - 2));
								updateItem2(list.get(size - 1));
							}
						}
					};

					@Override
					public void onFailure(Throwable error, String content) {
						// On failure, list, mCarCount and the rows keep their previous state.
						super.onFailure(error, content);
					};
				});
	}

	/**
	 * Dialog callback. For one or two loaded cars it removes the ticked cars from list and delMap
	 * and hides their rows without a new request. For any other list size it clears every
	 * selection and fetches again.
	 */
	@Override
	public void changeView() {
		Logger.d("changeView() in success!");
		int size = list.size();
		Logger.d("isChecked01:" + isChecked01 + ";isChecked02:"
				+ isChecked02 + ";list size:" + size);
		// 全选或者只选中其中一个
		if (size == 1) {
			if (isChecked01) {// 选中第一项
				delMap.remove(KEY_ITEM_01);
				isChecked01 = false;
				list.remove(0);
				mView02.setVisibility(View.GONE);
				mView01.setVisibility(View.GONE);
				mEmptyView.setVisibility(View.VISIBLE);
			}
		} else if (size == 2) {
			if (isChecked01 && !isChecked02) {// 选中第一项
				// Only the first row was deleted, so the car from the second row moves up into the
				// first row, unchecked.
				updateItem1(list.get(size - 1));
				mView02.setVisibility(View.GONE);
				mEmptyView.setVisibility(View.GONE);
					
					//更新delmap
				delMap.remove(KEY_ITEM_01);
				isChecked01 = false;
				mCheckImageView01.setImageResource(R.drawable.trans);
				// 清除第一条数据
				list.remove(size - 2);
				
			} else if (isChecked01 && isChecked02) {// 全部选中
				mView01.setVisibility(View.GONE);
				mView02.setVisibility(View.GONE);
				mEmptyView.setVisibility(View.VISIBLE);
					
					//更新delmap
				delMap.remove(KEY_ITEM_01);
				delMap.remove(KEY_ITEM_02);
				// 清除数据集合
				list.removeAll(list);
			} else if (!isChecked01 && isChecked02) {// 只选中第二项
				mView01.setVisibility(View.VISIBLE);
				mView02.setVisibility(View.GONE);
				mEmptyView.setVisibility(View.GONE);
				// 清除第二条数据
				list.remove(size - 1);
				
				//更新delmap
				delMap.remove(KEY_ITEM_02);

			}else {
				Logger.e("changeview not to do anything");
			}
		} else {
			// 三辆车时只显示后两辆，删除后重新加载列表
			delMap.clear();
			isChecked01 = false;
			isChecked02 = false;
			mCheckImageView01.setImageResource(R.drawable.trans);
			mCheckImageView02.setImageResource(R.drawable.trans);
			// Resetting mCarCount to 0 makes the next successful fetch redo the layout through
			// message 0.
			mCarCount = 0;
			getCarList();
		}
	}
}
