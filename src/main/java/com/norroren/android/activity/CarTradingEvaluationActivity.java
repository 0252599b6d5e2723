/*
 * Shows the trading evaluations left for a user as a pull-to-refresh list. onCreate runs init,
 * which binds the header and list and reads orderId, to_user_id and mes_id from the intent, and
 * then initData, which attaches the adapter and posts the comment-list request built from those
 * fields. On success the JSON body is read with Jackson into a CommitListBean. Its result list
 * goes to the adapter and its total count goes to the count label. The inner adapter turns each
 * CommitBean into a row, caching the row's views in a ViewHolder kept as the view's tag.
 */
package com.norroren.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.framework.android.http.ProjectHttpRequestImpl;
import com.norroren.android.R;
import com.norroren.android.adapter.TAdapter;
import com.norroren.android.bean.CommitListBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norroren.android.utils.Preferences;
import com.norroren.android.utils.TimeUtil;
import com.norroren.android.view.TipsToast;
import com.norroren.android.view.pullrefresh.PullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

public class CarTradingEvaluationActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * 头部控件
	 */

	private TextView mHeaderTitleTextView;
	private Button mHeaderRightButton;
	private ImageView mHeaderLeftImageview;

	private ListView lv_trading;

	/**
	 * 全部评论
	 */
	private PullToRefreshListView pullListview;
	private TextView tv_commit_count;
	/**
	 * Stays 0 until init reads the extra, and a missing extra gives -1. initData sends order_id
	 * only when this value is above 0.
	 */
	private int orderId;
	private String to_user_id;
	/**
	 * getStringExtra returns null when the extra is absent, so after init this can be null despite
	 * the empty initializer. It is passed as is to upMesProcessed.
	 */
	private String mes_id = "";

	/**
	 * Rows come from mList, which initData fills through setList once the response is parsed.
	 */
	public class CarTradingAdapter extends TAdapter<CommitListBean.CommitBean> {

		public CarTradingAdapter(Context mContext) {
			super(mContext);
		}

		/**
		 * Both arguments are ignored; the call only tells the attached list that its data is
		 * invalid.
		 */
		public void setData(Context mContext, int type) {
			notifyDataSetInvalidated();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row already carries its ViewHolder as its tag, so the findViewById
			// lookups run only when a row is inflated for the first time.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_trading_evaluation, null);
				holder = new ViewHolder();
				holder.iv_user_icon = (ImageView) convertView
						.findViewById(R.id.iv_user_icon);
				holder.tv_user_name = (TextView) convertView
						.findViewById(R.id.tv_user_name);
				holder.iv_commit_level_icon = (ImageView) convertView
						.findViewById(R.id.iv_commit_level_icon);
				holder.tv_level = (TextView) convertView
						.findViewById(R.id.tv_level);
				holder.tv_commit_lst_content = (TextView) convertView
						.findViewById(R.id.tv_commit_lst_content);
				holder.tv_1st_time = (TextView) convertView
						.findViewById(R.id.tv_1st_time);
				holder.tv_lst_car_info = (TextView) convertView
						.findViewById(R.id.tv_lst_car_info);
				holder.ll_comment_2nd = (LinearLayout) convertView
						.findViewById(R.id.ll_comment_2nd);
				holder.tv_2st_content = (TextView) convertView
						.findViewById(R.id.tv_2st_content);
				holder.tv_2st_time = (TextView) convertView
						.findViewById(R.id.tv_2st_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			CommitListBean.CommitBean commitListBean = mList.get(position);

			// The head field of the commenter is appended to the download path as a file id.
			String fileId = "https://api.carshare.example/app/File/download/file_id/"
					+ commitListBean.getFrom_user_head();
			imageLoader.displayImage(fileId, holder.iv_user_icon,
					norrorenApp.getOpetion(100), norrorenApp.imageDisplayListener);
			holder.tv_user_name.setText(commitListBean.getFrom_user_nick()
					+ " 评价了你");
			// An empty or null first message shows a fixed placeholder instead of blank text.
			if (TextUtils.isEmpty(commitListBean.getMessage_1st())) {
				holder.tv_commit_lst_content.setText("对方未留下评论");
			} else {
				holder.tv_commit_lst_content.setText(commitListBean
						.getMessage_1st());
			}
			holder.tv_1st_time.setText(TimeUtil.getStringToStr(commitListBean.getTime_1st(), "yyyy-MM-dd HH:mm:ss", "HH:mm yyyy/MM/dd"));

			// The car line is brand and model joined with no separator, followed by the rental
			// span with both ends as month and day. When daysBetween returns 3, the suffix ends
			// ",共3天)".
			String carInfo = commitListBean.getCar_brand()
					+ commitListBean.getCar_model();
			int day = TimeUtil.daysBetween(commitListBean
					.getRental_begin_time(),
					commitListBean.getRental_end_time(), "yyyy-MM-dd HH:mm:ss");
			String begin = TimeUtil.getStringToStr(
					commitListBean.getRental_begin_time(), "yyyy-MM-dd HH:mm:ss", "MM月dd日");
			String end = TimeUtil.getStringToStr(
					commitListBean.getRental_end_time(), "yyyy-MM-dd HH:mm:ss", "MM月dd日");

			carInfo += "(" + begin + "~" + end + ",共" + day + "天)";

			holder.tv_lst_car_info.setText(carInfo);

			// A comment_2nd of "0" means there is no second comment: the second block is hidden
			// and the rating comes from level_1st. Any other value, null included, shows the
			// second block and rates from level_2nd, so the later rating replaces the first.
			if ("0".equals(commitListBean.getComment_2nd())) {
				holder.ll_comment_2nd.setVisibility(View.GONE);
				// A level of "0" or "1" picks the first two labels and icons. Every other value,
				// null or unknown codes included, falls to the third, so a level of "2" shows
				// balloon1.
				if ("0".equals(commitListBean.getLevel_1st())) {
					holder.iv_commit_level_icon
							.setImageResource(R.drawable.balloon);
					holder.tv_level.setText("好评");
				} else if ("1".equals(commitListBean.getLevel_1st())) {
					holder.iv_commit_level_icon
							.setImageResource(R.drawable.balloon2);
					holder.tv_level.setText("中评");
				} else {
					holder.iv_commit_level_icon
							.setImageResource(R.drawable.balloon1);
					holder.tv_level.setText("差评");
				}
			} else {
				holder.ll_comment_2nd.setVisibility(View.VISIBLE);
				if ("0".equals(commitListBean.getLevel_2nd())) {
					holder.iv_commit_level_icon
							.setImageResource(R.drawable.balloon);
					holder.tv_level.setText("好评");
				} else if ("1".equals(commitListBean.getLevel_2nd())) {
					holder.iv_commit_level_icon
							.setImageResource(R.drawable.balloon2);
					holder.tv_level.setText("中评");
				} else {
					holder.iv_commit_level_icon
							.setImageResource(R.drawable.balloon1);
					holder.tv_level.setText("差评");
				}
				
				// The second message follows the same placeholder rule as the first.
				if (TextUtils.isEmpty(commitListBean.getMessage_2nd())) {
					holder.tv_2st_content.setText("对方未留下评论");
				}else{
					holder.tv_2st_content.setText(commitListBean.getMessage_2nd());
				}
				holder.tv_2st_time.setText(TimeUtil.getStringToStr(commitListBean.getTime_2nd(), "yyyy-MM-dd HH:mm:ss",
						"HH:mm yyyy/MM/dd"));
			}

			return convertView;
		}
	}

	class ViewHolder {
		ImageView iv_user_icon;
		TextView tv_user_name;
		ImageView iv_commit_level_icon;
		TextView tv_level;
		TextView tv_commit_lst_content;
		TextView tv_1st_time;
		TextView tv_lst_car_info;
		LinearLayout ll_comment_2nd;
		TextView tv_2st_content;
		TextView tv_2st_time;
	}

	/**
	 * Built while the activity object is constructed, with the activity as its context, and
	 * attached to the list only in initData.
	 */
	CarTradingAdapter adapter = new CarTradingAdapter(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trading_evaluation_info);
		// init must run first, because initData reads the intent fields and lv_trading that init
		// sets.
		init();
		initData();
	}

	private void init() {

		// 初始化 header

		mHeaderLeftImageview = (ImageView) findViewById(R.id.header_left_imageview);
		mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);

		mHeaderRightButton = (Button) findViewById(R.id.header_right_button);
		mHeaderRightButton.setVisibility(View.GONE);

		mHeaderTitleTextView = (TextView) findViewById(R.id.header_title_textview);
		mHeaderTitleTextView.setText("交易评价");
		mHeaderLeftImageview.setOnClickListener(this);
		pullListview = (PullToRefreshListView) findViewById(R.id.lv_pull_refresh_list);
		// The adapter is set on the inner ListView, not on the pull-to-refresh wrapper.
		lv_trading = pullListview.getRefreshableView();
		
		tv_commit_count = (TextView) findViewById(R.id.tv_commit_count);

		if (getIntent() != null) {
			orderId = getIntent().getIntExtra("orderId", -1);
			to_user_id = getIntent().getStringExtra("to_user_id");
			
			mes_id = getIntent().getStringExtra("mes_id");
		}
	}

	private void initData() {

		lv_trading.setAdapter(adapter);

		Map<String, Object> map = new HashMap<String, Object>();

		String user_id;
		// A non-empty to_user_id lists that user's evaluations. Otherwise the stored user id is
		// used, and a missing preference yields the string "-1".
		if (!TextUtils.isEmpty(to_user_id)) {
			user_id = to_user_id;
		} else {
			int uid = Preferences.getSharedPreferences(this, "user_info_id", -1);
			user_id = String.valueOf(uid);
		}

		map.put("to_user_id", user_id);
		if (orderId > 0) {
			map.put("order_id", orderId);
		}

		requestInterface = new ProjectHttpRequestImpl(this, true);

		requestInterface.requestHttp("https://api.carshare.example/app/User/comment_list",
				map, new AsyncHttpResponseHandler() {
			public void onSuccess(String content) {
				super.onSuccess(content);
				Log.i("info", "=====" + content);
				ObjectMapper objectMapper = new ObjectMapper();
				try {
					// The message is marked processed only once the list has been read. A body that
					// fails to parse shows an error tip and leaves the message as it was.
					CommitListBean commitListBean = objectMapper.readValue(
							content, CommitListBean.class);

					adapter.setList(commitListBean.getResult_list());
					tv_commit_count.setText("共"+commitListBean.getTotal_count() + "条");
					upMesProcessed(mes_id);
				} catch (Exception e) {
					e.printStackTrace();
					TipsToast.showTips(CarTradingEvaluationActivity.this, R.drawable.tips_error, "获取评价失败");
				}

			};
		}, false);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left_imageview:
			finish();
			break;

		default:
			break;
		}
	}

}
