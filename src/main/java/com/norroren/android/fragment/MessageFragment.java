/*
 * Shows the user's messages in three tabs (transaction, system and private) in one pull-to-refresh
 * list, paging each tab from the server ten rows at a time. Tab clicks, pull gestures and onResume
 * set the shared tab_type and offset, then call initData (transaction and system, which share
 * all_list) or initMesData (private, kept in all_mess); a response that arrives after the tab has
 * changed is dropped. Unread badges in bln are reloaded from MainTabActivity's counters on each
 * resume and raised by EventBus string events. Tapping an unprocessed row routes it by its JSON
 * extra to TransactionService or an approval screen, while a private row first fetches the other
 * user and then opens the chat.
 */
package com.norroren.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.framework.android.http.ProjectHttpRequestImpl;
import com.norroren.android.ProjectDataManage;
import com.norroren.android.R;
import com.norroren.android.activity.MainTabActivity;
import com.norroren.android.activity.authcar.CarAuthActivity;
import com.norroren.android.activity.authcar.GarageActivity;
import com.norroren.android.activity.authcar.TenantAuthActivity;
import com.norroren.android.activity.msg.ChatActivity;
import com.norroren.android.adapter.MesPrivateAdapter;
import com.norroren.android.adapter.MesSystemAdapter;
import com.norroren.android.adapter.MesTransactionAdapter;
import com.norroren.android.bean.MesExtraBean;
import com.norroren.android.bean.PrivateMesBean;
import com.norroren.android.bean.SelectUserBean;
import com.norroren.android.bean.UserInfo;
import com.norroren.android.bean.UserMessageBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norroren.android.service.TransactionService;
import com.norroren.android.utils.Logger;
import com.norroren.android.view.TabsView;
import com.norroren.android.view.pullrefresh.PullToRefreshBase;
import com.norroren.android.view.pullrefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息界面.
 */
public class MessageFragment extends BaseFragment
{
	private ImageView mHeaderLeftImageview;
	private TextView mHeaderTitleTextView;
	private Button mHeaderRightButton;

	private PullToRefreshListView pullToRefresh;
	private ListView lv_mes;

	private MesTransactionAdapter mesTransactionAdapter;
	private MesSystemAdapter mesSystemAdapter;
	private MesPrivateAdapter mesPrivateAdapter;
	/**
	 * Row offset of the next page for the current tab. It is reset to 0 on resume, tab click and
	 * pull-down, and grows by page_limit only when a page comes back non-empty: 0, then 10 after a
	 * full first page, then 20.
	 */
	private int offset = 0;//偏移量
	private int page_limit = 10;//每页条数

	/**
	 * Equals the tab index plus one (index 0 → 1, 1 → 2, 2 → 3). The response handlers and the
	 * item-click switch both branch on it, so it must be set before a request is sent.
	 */
	private int tab_type = 1;//1:交易消息(默认选项)；2：系统消息 3:私信

	private TabsView tabsView;
	/**
	 * Unread badge counts handed to tabsView as one array, one slot per tab in initTitles order.
	 * They are refilled on each resume and raised one at a time by onEvent(String).
	 */
	private int[] bln = new int[] { -1, -1, -1 };

	/**
	 * Shared by the transaction and system tabs, so every switch between them clears it and resets
	 * offset; otherwise one tab's rows would be appended to the other's.
	 */
	private List<UserMessageBean.NotificationBean> all_list = new ArrayList<UserMessageBean.NotificationBean>();//交易和系统消息
	private List<PrivateMesBean.MesBean> all_mess = new ArrayList<PrivateMesBean.MesBean>();//私信

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Log.i("info", "---sss--MessageFragment--oncreateView--");

		// inintabs must run before init and both before onResume, because initDataTab needs
		// tabsView, lv_mes and the three adapters. The tab_type set here is overwritten by
		// initDataTab on resume.
		View v = inflater.inflate(R.layout.fragment_message, null);
		tab_type = 1;
		inintabs(v);
		init(v);
		setDeviceLayout();
		return v;
	}


	/**
	 * Reopens the tab last chosen by the user, whose index the tab click listener stores in
	 * dataInstance, and loads its first page. The server type is swapped relative to the tab
	 * order: the transaction tab requests "2" and the system tab requests "1". An unknown index
	 * falls back to the transaction tab.
	 */
	private void initDataTab()
	{

		switch (dataInstance.getMes_tab_index())
		{
			case 0:
				tab_type = 1;
				lv_mes.setAdapter(mesTransactionAdapter);
				initData("2");
				break;
			case 1:
				tab_type = 2;
				lv_mes.setAdapter(mesSystemAdapter);
				initData("1");
				break;
			case 2:
				tab_type = 3;
				lv_mes.setAdapter(mesPrivateAdapter);
				initMesData();
				break;
			default:
				tab_type = 1;
				lv_mes.setAdapter(mesTransactionAdapter);
				initData("2");
				break;
		}

		tabsView.setActionTab(dataInstance.getMes_tab_index(), R.color.tabs_focus_text_color, R.color.black);

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		// Paired with the unregister in onDestroy, so both onEvent methods receive posts for the
		// whole fragment lifetime, not only while it is on screen.
		EventBus.getDefault().register(this);//消息监听
	}

	@Override
	public void onResume()
	{

		// Runs on every return to the fragment. Badges are reloaded, offset is reset and all_list
		// is cleared, then initDataTab fetches the first page again, so pages loaded earlier are
		// dropped.
		super.onResume();

		//刷新标签上的消息数目
		try
		{
			// Badge slots run opposite to the unread counters: slot 0 takes unreadTransaction and slot 2
			// takes unreadPrivate. Keep this crossing in step with the tab order in initTitles and with
			// onEvent.
			bln[0] = MainTabActivity.unreadTransaction;
			bln[1] = MainTabActivity.unreadSystem;
			bln[2] = MainTabActivity.unreadPrivate;
			tabsView.setShowCount(bln);
			Log.i("info", "======messagefragment==bln[0]=" + bln[0] + "==bln[1]=" + bln[1] + "==bln[2]=" + bln[2]);
		}
		catch (Exception e)
		{
			// A failure while setting badges is only printed, so the data reload below still runs.
			e.printStackTrace();
		}

		//每次都刷新到加载第一页
		offset = 0;
		// all_mess is not cleared here. The private-message tab gets away with that only because
		// initMesData clears all_mess when a first page (offset 0) arrives.
		all_list.clear();//清空全局更新数据中转，这里只显示限定数量的数据
		//进入首页判断当前tab，加载相应的数据
		initDataTab();//每次都进入后执行刷新

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 广播数量的变化
	 */
	public void onEvent(String string)
	{

		// Any string other than "new_sys" or "new_order" counts as a private message. For example,
		// counts {0,2,1} with "new_order" become {1,2,1}, and an unknown string gives {0,2,2}.
		if ("new_sys".equals(string))
		{
			bln[1]++;
		}
		else if ("new_order".equals(string))
		{
			bln[0]++;
		}
		else
		{
			bln[2]++;
		}

		Log.i("info", "==ddddd==" + string + "==" + Arrays.toString(bln));
		tabsView.setShowCount(bln);

	}

	/**
	 * 更新消息项
	 */
	public void onEvent(UserMessageBean.NotificationBean nfbean)
	{
		// Only the system adapter is told, whichever tab is shown; a null bean is ignored.
		if (nfbean != null)
		{
			Log.i("info", "======" + nfbean.getContent());
			mesSystemAdapter.update_state(nfbean);
		}
	}

	private void init(View v)
	{
		mHeaderLeftImageview = (ImageView) v.findViewById(R.id.header_left_imageview);
		mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);
		mHeaderRightButton = (Button) v.findViewById(R.id.header_right_button);
		mHeaderRightButton.setVisibility(View.GONE);
		mHeaderLeftImageview.setVisibility(View.GONE);
		mHeaderTitleTextView = (TextView) v.findViewById(R.id.header_title_textview);
		mHeaderTitleTextView.setText("消息");

		// Adapters are set on the inner ListView, while the refresh and click listeners go on the
		// pull-to-refresh wrapper.
		pullToRefresh = (PullToRefreshListView) v.findViewById(R.id.lv_pull_refresh_list);
		lv_mes = pullToRefresh.getRefreshableView();

		// Created once and swapped into lv_mes on tab changes; each response hands them the whole
		// accumulated list through setList.
		mesTransactionAdapter = new MesTransactionAdapter(getActivity());
		mesSystemAdapter = new MesSystemAdapter(getActivity());
		mesPrivateAdapter = new MesPrivateAdapter(getActivity());

		pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// Restarts from the first page. For the private tab, initMesData clears all_mess
				// itself when offset is 0.
				offset = 0;
				all_list.clear();//清空全局更新数据中转，这里只显示限定数量的数据
				if (tab_type == 2)
				{
					initData("1");
				}
				else if (tab_type == 3)
				{
					initMesData();
				}
				else
				{
					initData("2");
				}

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// Keeps offset and the loaded lists, so the next page is appended.
				// onRefreshComplete runs here right after the request is sent and again in the
				// response handler.
				if (tab_type == 2)
				{
					initData("1");//系统的信息
				}
				else if (tab_type == 3)
				{
					initMesData();//私信
				}
				else
				{
					initData("2");
				}

				pullToRefresh.onRefreshComplete();

			}
		});

		pullToRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
			{
				String mes_id;

				// Transaction and system rows are acted on only while unprocessed: processed
				// values "1" and "2" are skipped, and any other value, null included, goes on to
				// the handler.
				switch (tab_type)
				{
					case 1:
						//交易消息
						UserMessageBean.NotificationBean nf = (UserMessageBean.NotificationBean) parent.getAdapter().getItem(pos);
						mes_id = nf.getId();
						final String id_read = nf.getIs_read();//是否已读 ,可能不准
						String is_processed = nf.getProcessed();
						if (!"2".equals(is_processed) && !"1".equals(is_processed))
						{//未处理
							String mes = nf.getExtra();
							checkItem(mes_id, mes);
						}
						break;
					case 2:
						//系统消息
						UserMessageBean.NotificationBean nf2 = (UserMessageBean.NotificationBean) parent.getAdapter().getItem(pos);
						mes_id = nf2.getId();
						String id_read2 = nf2.getIs_read();//是否已读 ,可能不准
						String content = nf2.getExtra();
						String is_processed2 = nf2.getProcessed();
						if (!"2".equals(is_processed2) && !"1".equals(is_processed2))
						{//未处理
							sysItemCheck(mes_id, content);
						}
						break;
					case 3:
						//私信
						PrivateMesBean.MesBean mes3 = (PrivateMesBean.MesBean) mesPrivateAdapter.getItem(pos);
						mes_id = mes3.getId();
						final String conversation_hash = mes3.getConversation_hash();
						jump(mes3, conversation_hash);
						break;
					default:
						break;
				}

			}
		});

	}

	/**
	 * 标签初始化
	 * @param v
	 */
	private void inintabs(View v)
	{
		Log.i("info", "===初始化==bln=" + Arrays.toString(bln));
		tabsView = (TabsView) v.findViewById(R.id.tabs);

		// bln is passed so the tabs start with the current badge counts. Tab 0 is highlighted
		// here, and onResume's initDataTab then highlights the saved tab.
		tabsView.setTitles(initTitles(), true, R.drawable.my_self_table_select, R.color.tabs_focus_text_color, R.color.black, bln, 8);
		tabsView.setActionTab(0, R.color.tabs_focus_text_color, R.color.black);

		tabsView.setTabsOnClickLinstener(new TabsView.TabsViewOnClickLinstener()
		{

			@Override
			public void onClick(int index)
			{
				// Clears the shared list and offset for every index, even the ignored default, and
				// then stores the index so the next onResume reopens this tab.
				all_list.clear();
				offset = 0;
				switch (index)
				{
					case 0:
						tab_type = 1;
						lv_mes.setAdapter(mesTransactionAdapter);
						initData("2");
						break;
					case 1:
						tab_type = 2;
						lv_mes.setAdapter(mesSystemAdapter);
						initData("1");
						break;
					case 2:
						tab_type = 3;
						lv_mes.setAdapter(mesPrivateAdapter);
						initMesData();
						break;
					default:

						break;
				}

				dataInstance.setMes_tab_index(index);
			}

		});

	}

	private ArrayList<String> initTitles()
	{
		// This order fixes the tab indices used by every switch in the fragment: 0 transaction, 1
		// system, 2 private.
		ArrayList<String> titles = new ArrayList<String>();
		titles.add("交易消息");
		titles.add("系统消息");
		titles.add("  私信  ");
		return titles;
	}


	/**
	 * 检测交易消息
	 * @param mes_id
	 * @param content
	 */
	private void checkItem(String mes_id, String content)
	{

		// content is the row's extra JSON. Empty content, a parse error (only printed), an order
		// id of 0 or less, or a negative status all end without action. For example, order_id 15
		// with order_status 0 starts TransactionService with type 0 and those values, while
		// order_status -1 does nothing.
		if (!TextUtils.isEmpty(content))
		{
			ObjectMapper objectMapper = new ObjectMapper();
			try
			{
				MesExtraBean extrabean = objectMapper.readValue(content, MesExtraBean.class);
				if (extrabean != null)
				{
					Bundle bundle = new Bundle();
					int orderId = extrabean.getOrder_id();//交易的id
					int transState = extrabean.getOrder_status();//交易id的状态
					String order_action = extrabean.getOrder_action();
					Log.i("info", "======orderId=" + orderId + ";;transState=" + transState + ";;order_action=" + order_action);

					if (orderId > 0 && transState >= 0)
					{
						bundle.putInt("type", 0);
						bundle.putInt("orderId", orderId);
						bundle.putInt("transState", transState);
						bundle.putString("order_action", order_action);
						bundle.putString("mes_id", mes_id);
						//交给TransactionService处理
						Intent it = new Intent(getActivity(), TransactionService.class);
						it.putExtras(bundle);
						getActivity().startService(it);
					}

				}

			}
			catch (Exception e1)
			{
				e1.printStackTrace();
			}
		}
	}


	/**
	 * 系统消息点击事件
	 * @param mes_id
	 * @param content
	 */
	private void sysItemCheck(String mes_id, String content)
	{
		// Routes by tid from the extra JSON; msg_type and ctime are only logged. tid 1 and 2 pass
		// mes_id to the approval screen as system_mes_id. tid 3 marks the message processed on the
		// server and opens GarageActivity without the id. Any other tid does nothing.
		if (!TextUtils.isEmpty(content))
		{
			ObjectMapper objectMapper = new ObjectMapper();
			try
			{
				MesExtraBean mesbean = objectMapper.readValue(content, MesExtraBean.class);
				if (mesbean != null)
				{
					Bundle bundle = new Bundle();
					int mes_type = mesbean.getMsg_type();//消息类型
					int tid = mesbean.getTid();//1租客审核;2车主审核;3车场审核
					String ctime = mesbean.getCtime();
					Log.i("info", "======type=" + mes_type + ";;tid=" + tid + ";;ctime=" + ctime);
					Intent it = new Intent();
					switch (tid)
					{
						case 1:
							it.setClass(getActivity(), TenantAuthActivity.class);//租客审核
							it.putExtra("system_mes_id", mes_id);
							startActivity(it);
							break;
						case 2:
							it.setClass(getActivity(), CarAuthActivity.class);//车主审核
							it.putExtra("system_mes_id", mes_id);
							startActivity(it);
							break;
						case 3:
							upMesProcessed(mes_id);
							it.setClass(getActivity(), GarageActivity.class);//车场审核
							startActivity(it);
							break;
						default:
							break;
					}

				}

			}
			catch (Exception e1)
			{
				e1.printStackTrace();
			}
		}
	}

	/**
	 * 私信跳转到聊天界面
	 * @param mes
	 * @param conversation_hash
	 */
	private void jump(PrivateMesBean.MesBean mes, final String conversation_hash)
	{
		// Fetches the other user's details by to_user_id. On success the user is read from the
		// ProjectDataManage singleton, not parsed from the response string. ChatActivity opens
		// only when that bean's code is 0 and its detail is non-null, and it receives the
		// conversation hash and isClose false.
		requestInterface = new ProjectHttpRequestImpl(getActivity(), true);
		String base_url = "https://v1.app.example";
		String reest_url = base_url + "/app/User/detail/id/" + mes.getTo_user_id();
		Logger.e("mark", "to user_id:" + mes.getTo_user_id());
		requestInterface.requestUserInfoByIdWithDoneHandler(reest_url, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(String string)
			{

				SelectUserBean selectUserBean = ProjectDataManage.getInstance().getSelectUserBean();
				UserInfo userInfo = selectUserBean.getDetail();

				if (selectUserBean.getCode() == 0 && userInfo != null)
				{
					Intent it = new Intent(MessageFragment.this.getActivity(), ChatActivity.class);
					it.putExtra("user", userInfo);
					it.putExtra("conversation_hash", conversation_hash);
					it.putExtra("isClose", false);
					startActivity(it);
				}
			}

		});
	}

	/**
	 * 获取私信
	 */
	private void initMesData()
	{
		// Requests one page of private messages at the current offset. Unlike initData it sends no
		// type, and it compares against tab_type when the response arrives rather than against a
		// tab captured at send time.
		requestInterface = new ProjectHttpRequestImpl(getActivity(), true);

		Map<String, Object> mapParams = new HashMap<String, Object>();
		mapParams.put("offset", offset);
		mapParams.put("limit", page_limit);

		requestInterface.requestMesListRenter(mapParams, new AsyncHttpResponseHandler()
		{

			@Override
			public void onSuccess(String string)
			{
				ObjectMapper objectmapper = new ObjectMapper();
				try
				{
					// Dropped once the user has left the private tab, so it cannot move the offset
					// of the tab now shown.
					if (tab_type != 3)
					{
						return;
					}
					PrivateMesBean pmb = objectmapper.readValue(string, PrivateMesBean.class);
					if (pmb.getCode() == 0)
					{
						// A first page replaces the private list; a pulled-up page is added below
						// the earlier ones.
						if (offset == 0)
						{
							all_mess.clear();
						}
						if (pmb.getResult_list() != null && pmb.getResult_list().size() > 0)
						{
							all_mess.addAll(pmb.getResult_list());
							// The offset advances only for a non-empty page, as for the other tabs.
							offset += page_limit;//偏移量
						}
						mesPrivateAdapter.setList(all_mess);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					// Also runs when the early return fires, so the refresh indicator is stopped
					// on every successful response, parse failures included.
					pullToRefresh.onRefreshComplete();
				}
			}

			@Override
			public void onFailure(Throwable error, String content)
			{
				super.onFailure(error, content);
				pullToRefresh.onRefreshComplete();
			}
		});

	}

	/** 获取交易或系统消息
	 * @param type 消息类型
	 */
	private void initData(final String type)
	{
		// type is the server's message type: "2" for the transaction tab and "1" for the system
		// tab. request_tab records the tab at send time for the stale-response check.
		Log.i("info", "===sss==type=" + type + "offset=" + offset + "==limit=");
		final int request_tab = tab_type;
		requestInterface = new ProjectHttpRequestImpl(getActivity(), true);
		Map<String, Object> mapParams = new HashMap<String, Object>();
		mapParams.put("type", type);
		mapParams.put("offset", offset);
		mapParams.put("limit", page_limit);

		requestInterface.requestInSelectByRenter(mapParams, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(String string)
			{
				ObjectMapper objectmapper = new ObjectMapper();
				try
				{
					// A response for a tab the user has since left is dropped, so its rows never
					// go into the new tab's list and adapter.
					if (request_tab != tab_type)
					{
						return;
					}
					UserMessageBean umb = objectmapper.readValue(string, UserMessageBean.class);
					if (umb.getCode() == 0)
					{
						int unread_c = umb.getUnread_count();

						// tab_type is the tab the request was sent for; the check at the top
						// drops the response once the user has switched tabs.
						if (tab_type == 2)
						{
							//系统消息
							dataInstance.setUserMessageBeanType2(umb);
							// For a non-empty page, new rows are appended, their unprocessed ids
							// are reported as read, and offset advances. The whole response is
							// also kept in dataInstance.
							List<UserMessageBean.NotificationBean> nf = umb.getResult_list();
							if (nf != null && nf.size() > 0)
							{
								all_list.addAll(nf);
								setMesRead(nf);
								offset += page_limit;//偏移量
							}
							mesSystemAdapter.setList(all_list);
						}
						else if (tab_type == 3)
						{
							//私信
						}
						else
						{
							Log.i("info", "===交易消息哦啊===bln[0]=" + bln[0]);
							Log.i("info", "===交易消息哦啊===bln[0]=" + bln[0]);
							// Same paging as the system branch, but the rows are not reported as
							// read.
							dataInstance.setUserMessageBeanType1(umb);
							if (umb.getResult_list() != null && umb.getResult_list().size() > 0)
							{
								all_list.addAll(umb.getResult_list());
								offset += page_limit;//偏移量
							}
							mesTransactionAdapter.setList(all_list);
						}
					}
					else
					{
						// A non-zero code shows the server's message and leaves the list and
						// offset unchanged.
						Toast.makeText(getActivity(), umb.getMessage(), Toast.LENGTH_SHORT).show();
					}
					

					Log.i("info", "==顶顶顶顶==bln=" + Arrays.toString(bln));


				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					// Runs even after the stale-tab return, so a dropped response still ends the
					// refresh animation.
					pullToRefresh.onRefreshComplete();
				}

			}

			@Override
			public void onFailure(Throwable error, String content)
			{
				super.onFailure(error, content);
				pullToRefresh.onRefreshComplete();
			}
		});
	}


	/**
	 * Builds a comma list of ids whose processed value is "0". For example, ids 7 ("0"), 8 ("1")
	 * and 9 ("0") give "7,9,", which is trimmed to "7,9" and sent by upMesCode. If no row
	 * qualifies, nothing is sent.
	 */
	private void setMesRead(List<UserMessageBean.NotificationBean> nf)
	{
		String str_list = "";
		for (int i = 0; i < nf.size(); i++)
		{
			if (nf.get(i).getProcessed().equals("0"))
			{
				str_list = str_list + nf.get(i).getId() + ",";
			}
		}

		if (!TextUtils.isEmpty(str_list))
		{
			//去掉末尾的逗号
			str_list = str_list.substring(0, str_list.length() - 1);
			upMesCode(str_list);
		}
	}

	/**
	 * 提交已读的消息
	 *
	 * @param id
	 */
	private void upMesCode(String id)
	{
		// Sends all ids in one request. The reply is only logged, so the list shown is not changed
		// by the result.
		if (!TextUtils.isEmpty(id))
		{
			requestInterface = new ProjectHttpRequestImpl(getActivity(), false);
			requestInterface.requestMsgMarkRead(id, new AsyncHttpResponseHandler()
			{
				@Override
				public void onSuccess(String string)
				{
					Log.i("info", "======content=" + string);
				}
			});
		}
	}

	/**
	 * 提交消息——已处理
	 *
	 * @param mesid
	 */
	private void upMesProcessed(String mesid)
	{
		// Called by sysItemCheck for garage messages. The activity starts right after, without
		// waiting for this reply, which is only logged.
		if (!TextUtils.isEmpty(mesid))
		{
			requestInterface = new ProjectHttpRequestImpl(getActivity(), false);
			requestInterface.requestMsgMarkProcessed(mesid, new AsyncHttpResponseHandler()
			{
				@Override
				public void onSuccess(String string)
				{
					Log.i("info", "======content=" + string);
				}
			});
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	private void setDeviceLayout()
	{

	}
}
