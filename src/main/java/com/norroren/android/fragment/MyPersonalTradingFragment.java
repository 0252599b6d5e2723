/*
 * Shows the user's orders in a pull-to-refresh list, under a header with counts of ongoing and
 * finished trades and two entry views that open other activities. A first load or a pull-down
 * clears all_list and fetches the newest page. A pull-up appends the next page, using max_id,
 * which each successful load sets to one below the last order's id. A tap either shows a
 * verification-code dialog or starts TransactionService with the order's details. A long press
 * opens a menu chosen by order status, and its callback reads the array and user_identity fields
 * set just before the dialog is built.
 */
package com.norroren.android.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.framework.android.http.ProjectHttpRequestImpl;
import com.norroren.android.ProjectDataManage;
import com.norroren.android.R;
import com.norroren.android.activity.transaction.TradingDetailActivity;
import com.norroren.android.activity.transaction.owners.TransactionOwnersActivity;
import com.norroren.android.activity.transaction.tenant.TransactionTenantActivity;
import com.norroren.android.adapter.MyTradingAdapter;
import com.norroren.android.bean.ExtraBean;
import com.norroren.android.bean.OrderDetail;
import com.norroren.android.bean.OrderDetailList;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norroren.android.service.TransactionService;
import com.norroren.android.utils.Preferences;
import com.norroren.android.view.pullrefresh.PullToRefreshBase;
import com.norroren.android.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的个人页面:交易
 */
public class MyPersonalTradingFragment extends BaseFragment {


	private PullToRefreshListView pullToRefresh;
	private ListView lv_mes;
	private MyTradingAdapter myTradingAdapter;
	private View mHeaderView;
	private TextView mTv_my_tr_ds, mTv_my_old_tr_ds;//《正在进行中的交易，已经历交易》 的显示
	private View new_order_view,older_order_view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_my_trading_personal, null);
		mHeaderView = inflater.inflate(R.layout.listview_my_trading_personal_header, null);
		init(view);
		setDeviceLayout();
		// all_list is a field that outlives a recreated view, so it is cleared before the first
		// load; otherwise the orders already held would be appended a second time.
		all_list.clear();
		// Mode 0 shows the loading indicator and sends no max_id, so the newest page is requested.
		initData(0);
		return view;
	}

	private void init(View view) {
		mTv_my_tr_ds = (TextView)mHeaderView.findViewById(R.id.tv_my_tr_ds);
		mTv_my_old_tr_ds = (TextView)mHeaderView.findViewById(R.id.tv_my_old_tr_ds);
		pullToRefresh = (PullToRefreshListView) view
				.findViewById(R.id.lv_pull_refresh_list);
		lv_mes = pullToRefresh.getRefreshableView();
		// Adding a header makes the list wrap the adapter in a HeaderViewListAdapter. The header
		// takes position 0, so both click handlers ignore 0, cast back to MyTradingAdapter and
		// subtract 1 to index the orders.
		lv_mes.addHeaderView(mHeaderView);

		myTradingAdapter = new MyTradingAdapter(getActivity());
		lv_mes.setAdapter(myTradingAdapter);
		lv_mes.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i("info", "position="+position);
				if (position==0) {
					return;
				}
				HeaderViewListAdapter hvadapter = (HeaderViewListAdapter) parent.getAdapter();
				MyTradingAdapter adapter = (MyTradingAdapter)hvadapter.getWrappedAdapter();
				OrderDetail item = (OrderDetail) adapter.getItem(position-1);
				int orderId = Integer.parseInt(item.getId());
				int transState = Integer.parseInt(item.getOrder_status());
				String order_action = item.getOrder_action();
				// The role defaults to 2 and becomes 1 only when both the owner and renter ids are
				// present and the stored user id equals the owner id. For example, user 15 with
				// owner "15" gives 1, and user 15 with owner "8" gives 2.
				int type = 2;

				String order_owner_id = item.getOwner_id();
				String order_renter_id = item.getRenter_id();
				int user_id = Preferences.getSharedPreferences(getActivity(), "user_info_id", -1);

				if (!TextUtils.isEmpty(order_owner_id) && !TextUtils.isEmpty(order_renter_id)) {
					if (String.valueOf(user_id).equals(order_owner_id)) {
						type = 1;
					} else {
						type = 2;
					}
				}

				// extra holds JSON parsed into ExtraBean; if parsing throws, extra_action stays
				// empty and the tap is handled as usual.
				String extra_action = "";
				ObjectMapper mapper = new ObjectMapper();
				try {
					ExtraBean e = mapper.readValue(item.getExtra(), ExtraBean.class);
					extra_action = e.getAction();
					e.getStatus();
				}catch (Exception e) {
					e.printStackTrace();
				}
				// Orders whose extra action is "订单关闭" ignore taps.
				if ("订单关闭".equals(extra_action)) {
					return;
				}

				Log.i("info", "user_id="+user_id+"owner_id="+order_owner_id+"renter_id="+order_renter_id+";type="+type+";orderId="+orderId+";transState"+transState+";order_action="+order_action);
				// Nothing happens unless the id is positive, the status is not negative and an
				// action is present.
				if (orderId > 0 && transState >= 0 && !TextUtils.isEmpty(order_action)) {
					// An owner at status 4 sees the pick-up code and a renter at status 5 sees the
					// return code; every other role and status pair is sent to TransactionService.
					if (type == 1 && transState == 4 ) {
						//显示提车报备验证码
						setShowNumber(item.getVerify_code_begin(),"提车报备验证码:");

					} else if (type == 2 && transState == 5) {
						//显示还车报备验证码
						setShowNumber(item.getVerify_code_end(),"还车报备验证码:");
					} else {
						// The bundle carries the role, id, status, action and both comments to the
						// service as extras.
						Bundle bundle = new Bundle();
						Log.i("info", "type="+type+";orderId="+orderId+";transState"+transState+";order_action="+order_action);
						bundle.putInt("type", type);
						bundle.putInt("orderId", orderId);
						bundle.putInt("transState", transState);
						bundle.putString("order_action", order_action);
						bundle.putString("order_comment_1st", item.getComment_1st());
						bundle.putString("order_comment_2nd", item.getComment_2nd());

						Intent intent = new Intent(getActivity(), TransactionService.class);
						intent.putExtras(bundle);
						getActivity().startService(intent);
					}
				}
			}

		});

		registerForContextMenu(lv_mes);
		lv_mes.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position==0) {
					return true;
				}
				HeaderViewListAdapter hvadapter = (HeaderViewListAdapter) parent.getAdapter();
				MyTradingAdapter adapter = (MyTradingAdapter)hvadapter.getWrappedAdapter();
				OrderDetail item = (OrderDetail) adapter.getItem(position-1);

				final String orderId = item.getId();
				final int orderState = Integer.parseInt(item.getOrder_status());
				String order_owner_id = item.getOwner_id();
				String order_renter_id = item.getRenter_id();
				int user_id = Preferences.getSharedPreferences(getActivity(), "user_info_id", -1);
				// Stored in a field because the dialog callback below reads it after this method
				// returns; like a tap, a missing owner or renter id gives 2.
				user_identity = 2;
				if (!TextUtils.isEmpty(order_owner_id) && !TextUtils.isEmpty(order_renter_id)) {
					if (String.valueOf(user_id).equals(order_owner_id)) {
						user_identity = 1;
					} else {
						user_identity = 2;
					}
				}
				// The menu depends on status: 100 gives the delete menu, 4 or below gives the
				// close menu, and anything higher gives the detail menu. For example, status 3
				// shows the close menu and status 6 shows the detail menu.
				if (orderState == 100)
					array = R.array.long_checkitem_del_menu;
				else if (orderState <= 4)
					array = R.array.long_checkitem_close_menu;
				else
					array = R.array.long_checkitem_detail_menu;


					new AlertDialog.Builder(getActivity())
							.setTitle("操作")
							.setItems(array,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The labels are reread from the same array resource,
											// so the first entry's text decides what item 0 does.
											String[] pk = getResources()
													.getStringArray(
															array);
											switch (which) {
												case 0:
													// If item 0 reads "详情" it opens the detail page;
													// otherwise it closes the order, except at status
													// 100, where item 0 does nothing.
													if (pk[0].equals("详情")) {
														Intent intent = new Intent(getActivity(), TradingDetailActivity.class);
														intent.putExtra("order_id", orderId);
														intent.putExtra("order_state", orderState);
														intent.putExtra("type", user_identity);
														startActivity(intent);
														
													} else {
														if(orderState != 100)
															closeOrder(orderId);
													}
													break;

												// Item 1 always opens the detail page with the order
												// id, status and role.
												case 1:
													Intent intent = new Intent(getActivity(), TradingDetailActivity.class);
													intent.putExtra("order_id", orderId);
													intent.putExtra("order_state", orderState);
													intent.putExtra("type", user_identity);
													startActivity(intent);

													break;
											}
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).show();

				return true;
			}

		});

		// 下拉到底部Listview开始加载更多
		pullToRefresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down refills the list from scratch, so the old rows are dropped
						// before the request is sent.
						all_list.clear();
						initData(1);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up keeps all_list and appends the page that starts below max_id.
						initData(2);
					}

				});
		
		//发布用车信息
		new_order_view = mHeaderView.findViewById(R.id.new_order_view);
		new_order_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),TransactionTenantActivity.class);
				startActivity(intent);
			}
		});
		older_order_view = mHeaderView.findViewById(R.id.older_order_view);
		older_order_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),TransactionOwnersActivity.class);
				startActivity(intent);
			}
		});
	}

	//显示验证码
	private void setShowNumber(String number , String type){
		new AlertDialog.Builder(getActivity()).setTitle("操作").setMessage(type + number)
				.setNegativeButton("知道了", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Sends the close request with a loading indicator; the success handler only logs the
	 * response, and the list is not reloaded here.
	 */
	private void closeOrder(String order_id) {
		requestInterface = new ProjectHttpRequestImpl(getActivity(), true);
		requestInterface.requestCloseOrder(order_id, null,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						Log.i("info", "------closeOrder=--" + content);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}
				});

	}
	/**
	 * array holds the menu resource from the latest long press, and user_identity holds its role,
	 * where 1 is owner and 2 is any other user.
	 */
	int array = 0;
	int user_identity = 2;
	/**
	 * max_id starts at "0" and is sent only when paging up.
	 */
	private String since_id = "0", max_id = "0";

	/**
	 * pull_number 0 is the first load, which shows the indicator; 1 is pull-down and 2 is pull-up,
	 * neither of which shows it. Each request asks for 20 orders.
	 */
	public void initData(int pull_number) {
		boolean isLoading = true;
		if (pull_number > 0) {
			isLoading = false;
		}
		requestInterface = new ProjectHttpRequestImpl(getActivity(), isLoading);
		Map<String, Object> params = new HashMap<String, Object>();
		if (pull_number==2) {
			params.put("max_id", max_id);
		}
		params.put("limit", 20);
		requestInterface.requestOrderQueryWithDoneHandler(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				// The handler ignores content and reads the list that ProjectDataManage holds;
				// code 0 marks success.
				OrderDetailList order_info_list = ProjectDataManage.getInstance().getOrderDetailList();
				if (order_info_list!=null && order_info_list.getCode()==0) {
					String s_closedcount = order_info_list.getClosed_count();
					String s_totalcount = order_info_list.getTotal_count();
					int i_close = 0 , i_total = 0;
					if(!TextUtils.isEmpty(s_closedcount)){
						i_close = Integer.parseInt(s_closedcount);
					}
					if(!TextUtils.isEmpty(s_totalcount)){
						i_total = Integer.parseInt(s_totalcount);
					}
					// The finished count shows the raw closed string. The ongoing count is total
					// minus closed, floored at 0, and an empty string counts as 0. For example,
					// total "12" and closed "5" show 7.
					mTv_my_old_tr_ds.setText(s_closedcount);
					int gary_total = i_total-i_close;
					mTv_my_tr_ds.setText(String.valueOf(gary_total > 0 ? gary_total : 0));
					List<OrderDetail> tmp_list = order_info_list.getResult_list();
					if(tmp_list!=null && tmp_list.size()>0){
						all_list.addAll(tmp_list);
						//下次上拉加载时 max_id 取最后一条的 id 减 1
						String max_max_id = tmp_list.get(tmp_list.size()-1).getId();
						try {
							int tmp= Integer.parseInt(max_max_id);
							max_id = String.valueOf(tmp-1);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}


					// The adapter always receives the same accumulated list, so each page shows
					// below the earlier ones.
					myTradingAdapter.setList(all_list);
				}
				// Called whatever the response code is, and again on failure, so the pull
				// indicator always stops.
				pullToRefresh.onRefreshComplete();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				pullToRefresh.onRefreshComplete();
			}
		});
	}
	/**
	 * Holds every order loaded since the last clear; the first load and each pull-down empty it.
	 */
	private List<OrderDetail> all_list = new ArrayList<OrderDetail>();
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void setDeviceLayout() {

	}


}
