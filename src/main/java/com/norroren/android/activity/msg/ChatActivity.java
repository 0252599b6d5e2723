/*
 * Private-message conversation screen. init reads the other party from the intent, either a
 * UserInfo under "user" or else a bare id under "userId", plus a conversation hash. It then builds
 * the header and list, and initData loads up to 50 messages from offset 0 and scrolls to the last
 * row. Sending posts the trimmed text; on a zero code the input clears and the whole first page
 * reloads, so the list never pages past it. ChatAdapter places each message right or left by
 * comparing its recipient with the logged-in user id.
 */
package com.norroren.android.activity.msg;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.framework.android.http.ProjectHttpRequestImpl;
import com.norroren.android.ProjectDataManage;
import com.norroren.android.R;
import com.norroren.android.activity.BaseActivity;
import com.norroren.android.adapter.TAdapter;
import com.norroren.android.bean.PrivateMesBean;
import com.norroren.android.bean.UserInfo;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norroren.android.utils.Logger;
import com.norroren.android.utils.TimeUtil;
import com.norroren.android.view.TipsToast;

import java.util.HashMap;
import java.util.Map;

/**
 * 私信聊天界面
 * 调用方传入 "user"(UserInfo) 或 "userId"(String)，以及 "conversation_hash"
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Page size for each load. Because the offset is always 0, a conversation longer than this
	 * shows only the first 50 entries the server returns.
	 */
	private static final int PAGE_LIMIT = 50;

	private ImageView mHeaderLeftImageview;
	private TextView mHeaderTitleTextView;
	private ListView lv_chat;
	private EditText et_chat_msg;
	private Button btn_send;
	private ChatAdapter chatAdapter;

	/** 对方的用户id **/
	private String mToUserId;
	/**
	 * Stays null if the caller did not pass "conversation_hash"; it is put into both request maps
	 * as is.
	 */
	private String mConversationHash;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		init();
	}

	private void init() {
		String title = "私信";
		// The title keeps its default when no UserInfo is passed or its nickname is empty, so with
		// only "userId" given the header never shows a name.
		UserInfo user = (UserInfo) getIntent().getSerializableExtra("user");
		if (user != null) {
			mToUserId = user.getUser_id();
			if (!TextUtils.isEmpty(user.getNickname())) {
				title = user.getNickname();
			}
		} else {
			mToUserId = getIntent().getStringExtra("userId");
		}
		mConversationHash = getIntent().getStringExtra("conversation_hash");

		mHeaderLeftImageview = (ImageView) findViewById(R.id.header_left_imageview);
		mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);
		mHeaderLeftImageview.setOnClickListener(this);
		mHeaderTitleTextView = (TextView) findViewById(R.id.header_title_textview);
		mHeaderTitleTextView.setText(title);

		lv_chat = (ListView) findViewById(R.id.lv_chat);
		chatAdapter = new ChatAdapter(this);
		lv_chat.setAdapter(chatAdapter);
		et_chat_msg = (EditText) findViewById(R.id.et_chat_msg);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);

		// Loading starts only after lv_chat and chatAdapter exist, because the response callback
		// writes to both.
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left_imageview:
			finish();
			break;
		case R.id.btn_send:
			// Trimming makes a message of only spaces count as empty, so it shows the error tip
			// instead of being sent.
			String msg = et_chat_msg.getText().toString().trim();
			if (TextUtils.isEmpty(msg)) {
				TipsToast.showTips(this, R.drawable.tips_error, "请输入私信内容!");
			} else {
				sendMsg(msg);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取会话中的私信
	 */
	private void initData() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("conversation_hash", mConversationHash);
		map.put("to_user_id", mToUserId);
		map.put("offset", 0);
		map.put("limit", PAGE_LIMIT);
		requestInterface = new ProjectHttpRequestImpl(this, false);
		requestInterface.requestMesConvertListRenter(map, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				try {
					// Jackson parses the body into PrivateMesBean, skipping unknown keys. Any
					// parse failure is only logged and leaves the list as it was.
					PrivateMesBean pmb = new ObjectMapper().readValue(content, PrivateMesBean.class);
					if (pmb.getCode() == 0) {
						// setList replaces the rows wholesale, and a null result_list becomes
						// empty; the selection then moves to the last row.
						chatAdapter.setList(pmb.getResult_list());
						lv_chat.setSelection(chatAdapter.getCount() - 1);
					} else {
						TipsToast.showTips(ChatActivity.this, R.drawable.tips_error, pmb.getMessage());
					}
				} catch (Exception e) {
					Logger.e(e);
				}
			}
		});
	}

	/**
	 * 发送私信，成功后刷新会话
	 */
	private void sendMsg(String msg) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("to_user_id", mToUserId);
		map.put("conversation_hash", mConversationHash);
		map.put("msg", msg);
		requestInterface = new ProjectHttpRequestImpl(this, true);
		requestInterface.requestMsgSendPrivateMsg(map, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				// Unlike initData, this reads the reply from the shared ProjectDataManage request
				// map instead of parsing content. The code must be an Integer equal to 0 to count
				// as success, so a missing or string code takes the error branch.
				Map<?, ?> requestMap = ProjectDataManage.getInstance().getRequestMap();
				Object code = requestMap.get("code");
				if (code instanceof Integer && (Integer) code == 0) {
					et_chat_msg.setText("");
					// Success reloads the first page rather than appending, so the sent message
					// shows only if the server returns it in that page.
					initData();
				} else {
					TipsToast.showTips(ChatActivity.this, R.drawable.tips_error, (String) requestMap.get("message"));
				}
			}
		});
	}

	/**
	 * 私信列表：自己发出的靠右，对方发来的靠左
	 */
	private class ChatAdapter extends TAdapter<PrivateMesBean.MesBean> {
		private LayoutInflater inflater;

		public ChatAdapter(Context context) {
			super(context);
			inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_chat_msg, null);
				holder = new ViewHolder();
				holder.tv_chat_time = (TextView) convertView.findViewById(R.id.tv_chat_time);
				holder.tv_chat_msg = (TextView) convertView.findViewById(R.id.tv_chat_msg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// mList is the list held by TAdapter and set through setList.
			PrivateMesBean.MesBean bean = mList.get(position);
			// 收信人不是自己，即为自己发出的私信
			boolean mine = !String.valueOf(mCurrentUserId).equals(bean.getTo_user_id());
			// mCurrentUserId is TAdapter's int, 0 with no login, and is turned to text to compare
			// with the string to_user_id. For example, user 12 with to_user_id "12" means the
			// message was sent to this user, so it sits left.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.tv_chat_msg.getLayoutParams();
			params.gravity = mine ? Gravity.RIGHT : Gravity.LEFT;
			// Gravity and colours are set on every bind, because a recycled row would otherwise
			// keep the look of the message it showed before.
			holder.tv_chat_msg.setLayoutParams(params);
			holder.tv_chat_msg.setBackgroundColor(getResources().getColor(
					mine ? R.color.tabs_focus_color : R.color.tabs_unfocus_color));
			holder.tv_chat_msg.setTextColor(getResources().getColor(mine ? R.color.white : R.color.black));
			holder.tv_chat_msg.setText(bean.getMsg());
			holder.tv_chat_time.setText(TimeUtil.getChatTime(bean.getMtime()));
			return convertView;
		}
	}

	/**
	 * Caches a row's two TextViews in its tag, so findViewById runs only when the row is first
	 * inflated.
	 */
	static class ViewHolder {
		TextView tv_chat_time;
		TextView tv_chat_msg;
	}
}
