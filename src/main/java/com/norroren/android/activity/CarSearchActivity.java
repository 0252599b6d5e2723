/*
 * Lists shared cars in three sort orders. onCreate loads the newest order, and each sort button
 * reloads through loadList, which disables the active order's button and requests the first 20
 * records from the matching endpoint. Parsed results replace the adapter's list. Tapping a row
 * opens the detail screen for a result, and a successful order there is passed back and closes
 * this screen too. ShareCarAdapter is public and static, so the nearby-cars screen reuses the same
 * rows.
 */
package com.norroren.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.framework.android.http.ProjectHttpRequestImpl;
import com.norroren.android.R;
import com.norroren.android.adapter.TAdapter;
import com.norroren.android.bean.ShareCarListBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norroren.android.utils.AppConfigs;

import java.util.HashMap;
import java.util.Map;

/**
 * 找车：共享车辆列表，可按最新、价格、口碑排序，点击进入车辆详情
 */
public class CarSearchActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mHeaderLeftImageview;
	private TextView mHeaderTitleTextView;
	private Button mNewestButton;
	private Button mPriceButton;
	private Button mReputationButton;
	private ListView mListView;
	private ShareCarAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_search);
		init();
		// init must run first, because loadList touches the buttons and the adapter created there.
		loadList(R.id.btn_sort_newest);
	}

	private void init() {
		mHeaderLeftImageview = (ImageView) findViewById(R.id.header_left_imageview);
		mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);
		mHeaderLeftImageview.setOnClickListener(this);
		mHeaderTitleTextView = (TextView) findViewById(R.id.header_title_textview);
		mHeaderTitleTextView.setText("找车");

		mNewestButton = (Button) findViewById(R.id.btn_sort_newest);
		mPriceButton = (Button) findViewById(R.id.btn_sort_price);
		mReputationButton = (Button) findViewById(R.id.btn_sort_reputation);
		mNewestButton.setOnClickListener(this);
		mPriceButton.setOnClickListener(this);
		mReputationButton.setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.lv_share_car);
		mListView.setEmptyView(findViewById(R.id.empty_view));
		adapter = new ShareCarAdapter(this);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's bean is passed whole under the key carShareInfo, and the request code
				// lets onActivityResult recognise the detail screen's answer.
				Intent intent = new Intent(CarSearchActivity.this, CarInfoActivity.class);
				intent.putExtra("carShareInfo", (ShareCarListBean.ShareCarBean) adapter.getItem(position));
				startActivityForResult(intent, AppConfigs.order_state_request_ok);
			}
		});
	}

	/**
	 * 按所选排序加载共享列表，当前排序的按钮置灰
	 */
	private void loadList(int sortId) {
		// Example: loadList(btn_sort_price) disables only the price button and leaves newest and
		// reputation clickable, so the active order cannot be requested again from its own button.
		mNewestButton.setEnabled(sortId != R.id.btn_sort_newest);
		mPriceButton.setEnabled(sortId != R.id.btn_sort_price);
		mReputationButton.setEnabled(sortId != R.id.btn_sort_reputation);

		// Always the first page: offset 0 and at most 20 rows. Nothing here loads further pages.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("offset", 0);
		map.put("limit", 20);
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// A parse failure is only logged, so the previous list stays on screen.
				try {
					ShareCarListBean bean = new ObjectMapper().readValue(content, ShareCarListBean.class);
					adapter.setList(bean.getResult_list());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// A new request object for every load, so requestInterface always refers to the latest
		// request.
		requestInterface = new ProjectHttpRequestImpl(this, true);
		switch (sortId) {
		case R.id.btn_sort_price:
			requestInterface.requestShareCarPriceWithDoneHandler(map, handler);
			break;
		case R.id.btn_sort_reputation:
			requestInterface.requestShareCarReputationWithDoneHandler(map, handler);
			break;
		// Any id other than price or reputation, including newest, gets the newest list.
		default:
			requestInterface.requestShareCarListWithDoneHandler(map, handler);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left_imageview:
			finish();
			break;
		case R.id.btn_sort_newest:
		case R.id.btn_sort_price:
		case R.id.btn_sort_reputation:
			loadList(v.getId());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 详情页下单成功后把结果带回首页并关闭
		if (requestCode == AppConfigs.order_state_request_ok && resultCode == AppConfigs.order_state_result_ok) {
			// Passing resultCode on lets the screen that started this one see the same success
			// code.
			setResult(resultCode);
			finish();
		}
	}

	/**
	 * 共享车辆列表项：封面、品牌车型、价格、取车地点
	 */
	public static class ShareCarAdapter extends TAdapter<ShareCarListBean.ShareCarBean> {

		public ShareCarAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: the layout is inflated only when no old view is offered, and
			// every field below is set again, so a reused row shows no stale data.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_share_car, null);
			}
			ShareCarListBean.ShareCarBean bean = mList.get(position);
			ImageView iv_car = (ImageView) convertView.findViewById(R.id.iv_car);
			TextView tv_car_name = (TextView) convertView.findViewById(R.id.tv_car_name);
			TextView tv_car_price = (TextView) convertView.findViewById(R.id.tv_car_price);
			TextView tv_car_address = (TextView) convertView.findViewById(R.id.tv_car_address);

			// car_images 为逗号分隔的文件ID，取第一张做封面
			String images = bean.getCar_images();
			// An empty string or "0" means no image, so the local car1 drawable is shown instead.
			if (TextUtils.isEmpty(images) || "0".equals(images)) {
				iv_car.setImageResource(R.drawable.car1);
			} else {
				// Example: "12,34" splits into "12" and "34", and DOWNLOAD_URL + "12" loads with
				// 20-pixel corners, falling back to car1 on failure.
				imageLoader.displayImage(DOWNLOAD_URL + images.split(",")[0], iv_car,
						norrorenApp.getOpetion(20, R.drawable.car1));
			}
			// Brand and model are joined with no separator, and the price gets a per-day suffix.
			tv_car_name.setText(bean.getCar_brand() + bean.getCar_model());
			tv_car_price.setText(bean.getPrice() + "元/天");
			tv_car_address.setText("取车地点：" + bean.getAddress());
			return convertView;
		}
	}
}
