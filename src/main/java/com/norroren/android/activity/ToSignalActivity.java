/*
 * Finds shared cars near the device in three chained asynchronous steps: a one-shot location fix,
 * a search for share ids within 5 km of it, then a fetch of the share records for those ids, which
 * fill the reused ShareCarAdapter. Each step starts only from the previous step's success
 * callback, so a failed fix or an empty id list ends the chain early. Row taps and the returned
 * order result work as on the car search screen. The location client is stopped once a fix arrives
 * and again when the screen is destroyed.
 */
package com.norroren.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.framework.android.http.ProjectHttpRequestImpl;
import com.norroren.android.R;
import com.norroren.android.bean.BaiduCarShareListBean;
import com.norroren.android.bean.ShareCarListBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norroren.android.utils.AppConfigs;
import com.norroren.android.view.TipsToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近的车：定位后经百度lbs云查出附近的共享ID，再按ID取共享列表，点击进入车辆详情
 */
public class ToSignalActivity extends BaseActivity {

	private ImageView mHeaderLeftImageview;
	private TextView mHeaderTitleTextView;
	private TextView mLocationTextView;
	private ListView mListView;
	private CarSearchActivity.ShareCarAdapter adapter;
	/**
	 * Created per screen, separate from the application's shared client.
	 */
	private LocationClient mLocClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_to_signal);
		init();
		initLocation();
	}

	private void init() {
		mHeaderLeftImageview = (ImageView) findViewById(R.id.header_left_imageview);
		mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);
		mHeaderLeftImageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mHeaderTitleTextView = (TextView) findViewById(R.id.header_title_textview);
		mHeaderTitleTextView.setText("附近的车");
		mLocationTextView = (TextView) findViewById(R.id.tv_location);

		mListView = (ListView) findViewById(R.id.lv_share_car);
		mListView.setEmptyView(findViewById(R.id.empty_view));
		adapter = new CarSearchActivity.ShareCarAdapter(this);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ToSignalActivity.this, CarInfoActivity.class);
				intent.putExtra("carShareInfo", (ShareCarListBean.ShareCarBean) adapter.getItem(position));
				startActivityForResult(intent, AppConfigs.order_state_request_ok);
			}
		});
	}

	/**
	 * 定位一次，成功后查附近的共享
	 */
	private void initLocation() {
		mLocationTextView.setText("正在定位...");
		mLocClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		// Asks for Baidu's bd09ll coordinates, which are passed unchanged to the nearby search.
		option.setCoorType("bd09ll");
		// A scan span of 0 asks for a single fix instead of periodic updates.
		option.setScanSpan(0);
		// Needed for getAddrStr to return an address in the callback.
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Stopped first, whatever the result, so no further callbacks arrive.
				mLocClient.stop();
				// Only GPS and network fixes are accepted; any other location type ends the chain
				// here.
				if (location.getLocType() == BDLocation.TypeGpsLocation
						|| location.getLocType() == BDLocation.TypeNetWorkLocation) {
					// Falls back to a generic label when the fix carries no address.
					mLocationTextView.setText(TextUtils.isEmpty(location.getAddrStr()) ? "已定位" : location.getAddrStr());
					requestNearIds(location.getLongitude(), location.getLatitude());
				} else {
					mLocationTextView.setText("定位失败");
					TipsToast.showTips(ToSignalActivity.this, R.drawable.tips_error, "定位失败，无法查找附近的车！");
				}
			}
		});
		mLocClient.start();
		// requestLocation is only sent if the client reports that it has started.
		if (mLocClient.isStarted()) {
			mLocClient.requestLocation();
		}
	}

	/**
	 * 百度lbs云检索附近的共享，按距离由近到远
	 */
	private void requestNearIds(double lontitude, double latitude) {
		RequestParams params = new RequestParams();
		// Example: longitude 116.4 and latitude 39.9 give location "116.4,39.9"; radius is 5000
		// metres, and at most 20 results come back, nearest first.
		params.put("location", lontitude + "," + latitude);
		params.put("radius", "5000");
		params.put("sort_by", "distance:1");
		params.put("page_size", "20");
		requestInterface = new ProjectHttpRequestImpl(this, true);
		requestInterface.requestLbsShareIDListWithDoneHandler(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				List<String> ids = new ArrayList<String>();
				try {
					BaiduCarShareListBean bean = new ObjectMapper().readValue(content, BaiduCarShareListBean.class);
					// Status 0 marks success; entries with an empty share id are skipped.
					if (bean.getStatus() == 0 && bean.getContents() != null) {
						for (BaiduCarShareListBean.ContentBean item : bean.getContents()) {
							if (!TextUtils.isEmpty(item.getCarshare_id())) {
								ids.add(item.getCarshare_id());
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A parse failure also ends with no ids, so the list is cleared and no second
				// request is made.
				if (ids.isEmpty()) {
					adapter.setList(null);
				} else {
					// Example: ids 7 and 9 are joined into "7,9".
					requestShareList(TextUtils.join(",", ids));
				}
			}
		});
	}

	/**
	 * 按逗号分隔的共享ID取共享列表
	 */
	private void requestShareList(String ids) {
		requestInterface = new ProjectHttpRequestImpl(this, true);
		// Only the joined ids are sent; the parameter map is null.
		requestInterface.requestShareIDListNearWithDoneHandler(null, ids, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					ShareCarListBean bean = new ObjectMapper().readValue(content, ShareCarListBean.class);
					adapter.setList(bean.getResult_list());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 详情页下单成功后把结果带回首页并关闭
		if (requestCode == AppConfigs.order_state_request_ok && resultCode == AppConfigs.order_state_result_ok) {
			setResult(resultCode);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Covers leaving before a fix arrives, when the listener has not yet stopped the client.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		super.onDestroy();
	}
}
