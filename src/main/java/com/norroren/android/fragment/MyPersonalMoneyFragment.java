/*
 * Shows the user's money account: a list header holds the login name, total, frozen, available and
 * withdrawable amounts plus recharge and withdraw buttons, and the list below pages through
 * account log entries twenty at a time. init wires the header and pull handlers, then initData
 * fetches the account summary and the first log page. The fragment registers with EventBus in
 * onCreate and unregisters in onDestroy; in between, each UserMoneyEvent clears the log, resets
 * offset and reloads both summary and log. offset and all_list are shared by the pull handlers,
 * getList and onEvent.
 */
package com.norroren.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.framework.android.http.ProjectHttpRequestImpl;
import com.norroren.android.ProjectDataManage;
import com.norroren.android.R;
import com.norroren.android.activity.UserWithdrawalActivity;
import com.norroren.android.activity.more.SetPayPwdActivity;
import com.norroren.android.activity.transaction.QMoneyOrderActivity;
import com.norroren.android.adapter.TransStateItem;
import com.norroren.android.bean.AccountListBean;
import com.norroren.android.bean.AccountListBean.AccountBean;
import com.norroren.android.bean.AccountLogBean;
import com.norroren.android.bean.AccountLogBean.AccountLog;
import com.norroren.android.bean.LoginUserBean;
import com.norroren.android.event.UserMoneyEvent;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norroren.android.utils.Logger;
import com.norroren.android.utils.Preferences;
import com.norroren.android.view.pullrefresh.PullToRefreshBase;
import com.norroren.android.view.pullrefresh.PullToRefreshBase.OnRefreshListener2;
import com.norroren.android.view.pullrefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：我的资金的个人界面
 */

public class MyPersonalMoneyFragment extends BaseFragment implements
		OnClickListener {
	private View mHeaderView;
	private TextView mTv_my_account_name, mTv_my_total_money,
			mTv_my_freeze_money, mTv_my_available_money, mTv_my_advisable_money;

	private Button mBtn_turn_out, mBtn_recharge;
	private ListView lv_mes;
	TransStateItem adapter;
	private PullToRefreshListView pullToRefresh;
	/**
	 * Start of the next log page; with limit 20 a full first page moves it from 0 to 20, while an
	 * empty page leaves it where it is, so the next pull-up asks for the same offset again.
	 */
	private int offset = 0;
	private int limit = 20;
	/**
	 * All log entries loaded so far; handed to the adapter after each successful page.
	 */
	private List<AccountLog> all_list = new ArrayList<AccountLog>();
	/**
	 * Both amounts stay null until the first successful summary reply, so a button tapped before
	 * then passes null in its extra.
	 */
	private String available_money; // 可用余额
	private String ui_cash; // 可取的钱

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration here is matched by unregister in onDestroy, which takes the fragment off
		// the bus once it is destroyed.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_money_personal, null);
		mHeaderView = inflater.inflate(
				R.layout.listview_my_money_personal_header, null);

		init(view);
		setDeviceLayout();
		return view;
	}

	/**
	 * 初始化数据
	 * 
	 * @param view
	 */
	private void init(View view) {
		mTv_my_account_name = (TextView) mHeaderView
				.findViewById(R.id.tv_my_account_name);
		// The account name comes from the loginName preference, or an empty string when none was
		// stored.
		String loginName = Preferences.getSharedPreferences(getActivity(),
				"loginName", "");
		mTv_my_account_name.setText(loginName);
		mTv_my_total_money = (TextView) mHeaderView
				.findViewById(R.id.tv_my_total_money);
		mTv_my_freeze_money = (TextView) mHeaderView
				.findViewById(R.id.tv_my_freeze_money);
		mTv_my_available_money = (TextView) mHeaderView
				.findViewById(R.id.tv_my_available_money);
		mTv_my_advisable_money = (TextView) mHeaderView
				.findViewById(R.id.tv_my_advisable_money);

		mBtn_turn_out = (Button) mHeaderView.findViewById(R.id.btn_turn_out);
		mBtn_recharge = (Button) mHeaderView.findViewById(R.id.btn_recharge);
		mBtn_recharge.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				// Passes the available balance from the last summary reply.
				intent.putExtra("available_money", available_money);
				intent.setClass(getActivity(), QMoneyOrderActivity.class);
				startActivity(intent);
			}
		});
		// 提现
		mBtn_turn_out.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 获取登录者实体类
				LoginUserBean bean = ProjectDataManage.getInstance()
						.getLoginUserBean();
				// Withdrawal needs a pay password: without one the user is sent to set it first,
				// and only with one is the withdrawable amount ui_cash passed on, under the
				// available_money key.
				if (!bean.isHas_pay_password()) { // 设置支付密码
					Intent m_intent = new Intent(getActivity(),
							SetPayPwdActivity.class);
					startActivity(m_intent);
				}else {
					Intent intent = new Intent();
					intent.putExtra("available_money", ui_cash);
					intent.setClass(getActivity(), UserWithdrawalActivity.class);
					startActivity(intent);
				}
			}
		});
		pullToRefresh = (PullToRefreshListView) view
				.findViewById(R.id.lv_pull_refresh_list);
		lv_mes = pullToRefresh.getRefreshableView();
		// The header is added before the adapter is set, which older ListView versions require.
		lv_mes.addHeaderView(mHeaderView);
		adapter = new TransStateItem(getActivity());
		pullToRefresh.setAdapter(adapter);
		pullToRefresh.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Resetting offset and clearing all_list first makes the reply replace the shown
				// log with the first page.
				offset = 0;
				all_list.clear();
				getList(1);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// offset is left as it is, so the reply is appended after the rows already shown.
				getList(2);
			}
		});

		initData();

	}

	private void initData() {

		requestInterface = new ProjectHttpRequestImpl(getActivity(), false);
		requestInterface
				.requestAccountSummaryWithDoneHandler(new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						// The body is not parsed here; the handler reads the AccountListBean kept
						// by ProjectDataManage and fills the header only when the bean exists, its
						// code is 0 and it has a summary.
						AccountListBean bean = ProjectDataManage.getInstance()
								.getAccountListBean();
						if (bean != null) {
							Logger.d("bean:" + bean.toString());
							if (bean.getCode() == 0) {

								AccountBean b = bean.getSummary();
								if (b != null) {
									// The two strings are kept for the button handlers as well as
									// shown; each amount gets a 元 suffix in the header.
									available_money = String.valueOf(b
											.getUi_available());
									ui_cash = String.valueOf(b.getUi_cash());
									mTv_my_total_money.setText(String.valueOf(b
											.getUi_total()) + " 元");
									mTv_my_freeze_money.setText(String
											.valueOf(b.getUi_frozen()) + " 元");
									mTv_my_available_money.setText(available_money
											+ " 元");
									mTv_my_advisable_money.setText(ui_cash
											+ " 元");
								}
							} else {
								Logger.e("message:" + bean.getMessage());
							}
						} else {
							Logger.e("AccountListBean bean is null!");
						}
					}
				});
		// The first log page is requested right away, without waiting for the summary reply.
		getList(0);
	}

	private void getList(final int pullDirections) {
		// Passing true shows the request's loading indicator on every page load, pull refreshes
		// included.
		requestInterface = new ProjectHttpRequestImpl(getActivity(), true);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("offset", offset);
		map.put("limit", limit);

		requestInterface.requestAccountLogSelectWithDoneHandler(map,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						// As with the summary, the page is read from dataInstance rather than from
						// content.
						AccountLogBean bean = dataInstance.getAccountLogBean();
						if (bean != null && bean.getCode() == 0) {
							List<AccountLog> list = bean.getResult_list();
							if (list != null && list.size() > 0) {
								all_list.addAll(list);
								offset += limit;
							}
							// setList runs on every code-0 reply, empty or not, so the adapter is
							// handed the current all_list even when nothing was added.
							adapter.setList(all_list);
						}
						// The refresh is ended whether or not the reply was usable, just as on
						// failure.
						pullToRefresh.onRefreshComplete();
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						pullToRefresh.onRefreshComplete();
					}
				});

	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Called by EventBus for each posted UserMoneyEvent; the reset below makes the getList inside
	 * initData rebuild the log from offset 0 along with a fresh summary.
	 */
	public void onEvent(UserMoneyEvent moneyEvent) {
		Logger.i("info",
				"===UserMoneyEvent=" + moneyEvent.getCode() + ";"
						+ moneyEvent.getMsg());
		offset = 0;
		all_list.clear();
		initData();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void setDeviceLayout() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

}
