/*
 * Shows the user's reputation: a list header carries the score and an underlined link that opens
 * CarTradingEvaluationActivity, and the list below pages through reputation records fetched from
 * the server ten at a time. onCreateView inflates both layouts and calls init, which wires the
 * views, starts the first page request and the user info request, and installs the pull handlers.
 * The paging state is offset plus all_list: each parsed reply appends to all_list and moves offset
 * forward, pull-down resets both, and pull-up just asks for the next offset.
 */
package com.norroren.android.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.framework.android.http.ProjectHttpRequestImpl;
import com.norroren.android.ProjectDataManage;
import com.norroren.android.R;
import com.norroren.android.activity.CarTradingEvaluationActivity;
import com.norroren.android.adapter.MyIntegrityAdapter;
import com.norroren.android.bean.ReputationLIstBean;
import com.norroren.android.bean.ReputationLIstBean.ReputationBean;
import com.norroren.android.bean.UserInfoBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norroren.android.utils.Preferences;
import com.norroren.android.utils.T;
import com.norroren.android.view.pullrefresh.PullToRefreshBase;
import com.norroren.android.view.pullrefresh.PullToRefreshBase.OnRefreshListener2;
import com.norroren.android.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：我的诚信的个人界面
 */

public class MyPersonalIntegrityFragment extends BaseFragment {
	private View mHeaderView;
	private ListView lv_mes;
	private MyIntegrityAdapter adapter; // 信用分adapter
	private PullToRefreshListView pullToRefresh; // 下拉刷新控件
	/**
	 * Position of the next page to request; it grows by limit after each parsed reply, so with
	 * limit 10 the loads ask for 0, 10, 20 and so on until a pull-down sets it back to 0.
	 */
	private int offset = 0;
	private int limit = 10;
	/**
	 * Every record loaded so far across pages; the adapter is handed this same list after each
	 * reply.
	 */
	List<ReputationBean> all_list = new ArrayList<ReputationBean>();
	private TextView mTv_my_integrity_summary_score;
	private TextView tv_my_pingjia;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_integrity_personal,
				null);
		mHeaderView = inflater.inflate(
				R.layout.listview_my_integrity_personal_header, null);
		init(view);
		setDeviceLayout();
		return view;
	}

	/**
	 * 初始化方法
	 * 
	 * @param view
	 */
	private void init(View view) {
		mTv_my_integrity_summary_score = (TextView) mHeaderView
				.findViewById(R.id.tv_my_integrity_summary_score);
		tv_my_pingjia = (TextView)mHeaderView.findViewById(R.id.tv_my_pingjia);
		tv_my_pingjia.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		pullToRefresh = (PullToRefreshListView) view
				.findViewById(R.id.lv_pull_refresh_list);
		lv_mes = pullToRefresh.getRefreshableView();
		// The header is added before setAdapter, which older ListView versions require, and it
		// then scrolls as the first row above the records.
		lv_mes.addHeaderView(mHeaderView);
		adapter = new MyIntegrityAdapter(getActivity());
		lv_mes.setAdapter(adapter);
		// Only this first load passes true, so only it shows the request's loading indicator; the
		// pull handlers pass false.
		initData(true);
		tv_my_pingjia.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),CarTradingEvaluationActivity.class);
				startActivity(intent);
			}
		});
		// 个人信息
		getUserInfo();
		pullToRefresh
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Clearing offset and all_list before the request makes the reply rebuild
						// the list from the first page instead of appending to what is shown.
						offset = 0;
						all_list.clear();
						initData(false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// offset and all_list are left as they are, so the reply is appended after
						// the rows already loaded.
						initData(false);
					}
				});
	}

	/**
	 * 我的诚信的请求
	 * 
	 * @param is_show_loading
	 */
	private void initData(final boolean is_show_loading) {
		String url = "https://v1.carshare.example/api/User/reputation_list";
		// A new request object is built on each call and stored in requestInterface, replacing the
		// one from any earlier call.
		requestInterface = new ProjectHttpRequestImpl(getActivity(),
				is_show_loading);
		Map<String, Object> map = new HashMap<String, Object>();
		// offset is left out of the parameters only when it equals -1; otherwise both offset and
		// limit are sent.
		if (offset != -1) {
			map.put("offset", offset);
		}
		map.put("limit", limit);
		requestInterface.requestHttp(url, map,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						Log.i("info", "===诚信积分接口==" + content);
						if (!TextUtils.isEmpty(content)) {
							try {
								ObjectMapper mapper = new ObjectMapper();
								ReputationLIstBean rlBean = mapper.readValue(
										content, ReputationLIstBean.class);
								List<ReputationBean> list = rlBean
										.getResult_list();
								if (list != null && list.size() > 0) {
									all_list.addAll(list);
								}
								adapter.setList(all_list);
								// offset moves forward on every parsed reply, even when the page
								// came back empty, so each later pull-up asks for the next offset
								// along.
								offset += limit;
							} catch (Exception e) {
								e.printStackTrace();
							}finally{
								// onRefreshComplete runs in finally so the pull indicator stops
								// even when parsing throws; an empty reply stops it below.
								pullToRefresh.onRefreshComplete();
							}
							
						} else {
							// An empty body shows a short toast and still ends the refresh.
							T.showShort(getActivity(), "未请求到信息");
							pullToRefresh.onRefreshComplete();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						pullToRefresh.onRefreshComplete();
					}
				}, false);
	}

	/**
	 * 获取个人诚信积分等信息，结果从ProjectDataManage的UserInfoBean中读取
	 */
	private void getUserInfo() {
		requestInterface = new ProjectHttpRequestImpl(getActivity(), false);
		requestInterface.requestGetUserInfoWithDoneHandler(null,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						// The reply body is not read; the handler takes the UserInfoBean held by
						// ProjectDataManage.
						UserInfoBean userInfo = ProjectDataManage.getInstance()
								.getUserInfoBean();
						if (userInfo.getCode() == 0
								&& userInfo.getDetail() != null) {
							// Besides showing the score, the driving age in days from the same
							// detail is saved to Preferences under driving_age_in_days.
							Preferences.setEditor(getActivity(),
									"driving_age_in_days", userInfo.getDetail()
											.getDriving_age_in_days());
							String user = userInfo.getDetail().getReputation_points();
							mTv_my_integrity_summary_score.setText(user);
						} else {
							// A nonzero code or a missing detail shows the same failure toast as a
							// network failure.
							T.showShort(getActivity(), "获取积分信息失败");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						T.showShort(getActivity(), "获取积分信息失败");
					}
				});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void setDeviceLayout() {
	}

}
