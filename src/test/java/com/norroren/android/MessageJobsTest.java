/*
 * UI tests for the messages tab and for push registration. Messages are written on the server
 * through a stub endpoint before login, and then the tab is opened on a chosen sub-tab. The tests
 * check row texts, read and processed flags, and the screen or service that a tap starts. A
 * private chat is played between two accounts that share the same conversation hash. A
 * connectivity broadcast is followed through to the service that stores push ids on the user's
 * row.
 */
package com.norroren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norroren.android.activity.MainTabActivity;
import com.norroren.android.activity.authcar.GarageActivity;
import com.norroren.android.activity.authcar.TenantAuthActivity;
import com.norroren.android.activity.msg.ChatActivity;
import com.norroren.android.service.NorrorenService;
import com.norroren.android.service.TransactionService;
import com.norroren.android.utils.SharePreferenceUtil;
import com.norroren.android.utils.Utils;
import com.norroren.android.view.pullrefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Map;

/** The messages tab (transaction, system, private), the chat and the push registration. */
public class MessageJobsTest extends AppTestBase {

	/**
	 * Scans the users table for the phone and parses the stored string id. If no user has that
	 * phone, it throws an AssertionError, which fails the test.
	 */
	static int userId(String phone) {
		for (Map<String, Object> user : server.table("users").values()) {
			if (phone.equals(user.get("phone"))) {
				return Integer.parseInt((String) user.get("id"));
			}
		}
		throw new AssertionError("no user " + phone);
	}

	/** The server writes a message to the user, as on an order step or a review. */
	static int message(String phone, String type, String content, String extra) throws Exception {
		// Content and extra are URL-encoded as UTF-8, because they carry Chinese text and JSON
		// quotes and braces. The title is always "t".
		String answer = stub("/stub/msg?to_user_id=" + userId(phone) + "&type=" + type + "&title=t&content="
				+ URLEncoder.encode(content, StandardCharsets.UTF_8) + "&extra=" + URLEncoder.encode(extra, StandardCharsets.UTF_8), null);
		// Takes the new message's id from the answer. If there is no "id" field, parseInt gets the
		// whole answer and throws a NumberFormatException.
		return Integer.parseInt(answer.replaceAll(".*\"id\":(\\d+).*", "$1"));
	}

	/** Opens the messages tab on the sub-tab (0 transaction, 1 system, 2 private) last chosen there. */
	static ListView messages(MainTabActivity main, int subTab, int rows) {
		// The tab reads the stored sub-tab index when it opens, so the index must be set before
		// the click.
		ProjectDataManage.getInstance().setMes_tab_index(subTab);
		main.findViewById(R.id.tab_message).performClick();
		waitFor(() -> main.findViewById(R.id.lv_pull_refresh_list) != null);
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.lv_pull_refresh_list)).getRefreshableView();
		// rows must equal the exact final count, so a list that shows more or fewer messages never
		// meets this wait.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		return list;
	}

	static View row(ListView list, int pos) {
		// Builds a fresh row view with no view to recycle, so the texts read from it come from the
		// adapter's data and not from the view shown on screen.
		return list.getAdapter().getView(pos, null, list);
	}

	static void tap(ListView list, int pos) {
		// The position is passed as both the position and the row id.
		list.performItemClick(row(list, pos), pos, pos);
	}

	/** Drags the list up past its end, as a person asking for the next page. */
	static void pullUp(PullToRefreshListView view) {
		long t = SystemClock.uptimeMillis();
		// The gesture is pressed at y=500, moved to y=0 after 50 ms and released at 100 ms, which
		// is a 500 pixel upward drag.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 500, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 0, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	@Test
	public void transactionMessageShowsAndTapHandsTheOrderToTransactionService() throws Exception {
		account("15100000001", "pw1");
		int id = message("15100000001", "2", "租客已下单", "{\"order_id\":7,\"order_status\":1,\"order_action\":\"确认订单\"}");
		// Only the type "2" message belongs on the transaction sub-tab, so the list waits for
		// exactly one row.
		message("15100000001", "1", "不是交易消息", "{\"tid\":1}");
		MainTabActivity main = StartJobsTest.logIn("15100000001", "pw1");
		ListView list = messages(main, 0, 1);
		// Switching to the system tab and back before its rows arrive keeps them out of this list.
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tabs).findViewById(R.id.layout);
		tabs.getChildAt(1).performClick();
		tabs.getChildAt(0).performClick();
		settle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("租客已下单", ((TextView) row(list, 0).findViewById(R.id.tv_price_type)).getText().toString());
		// The tap hands the fields of the extra JSON to the service: order_id 7 becomes orderId,
		// order_status 1 becomes transState, and the message id is passed as the string mes_id.
		tap(list, 0);
		Intent service = shadowOf(main).getNextStartedService();
		assertEquals(TransactionService.class.getName(), service.getComponent().getClassName());
		assertEquals(7, service.getIntExtra("orderId", 0));
		assertEquals(1, service.getIntExtra("transState", -1));
		assertEquals("确认订单", service.getStringExtra("order_action"));
		assertEquals(String.valueOf(id), service.getStringExtra("mes_id"));
	}

	@Test
	public void systemMessagesShowAreMarkedReadAndTapOpensTheirScreen() throws Exception {
		account("15100000002", "pw2");
		int tenant = message("15100000002", "1", "租客审核已通过", "{\"msg_type\":1,\"tid\":1}");
		int garage = message("15100000002", "1", "车场审核已通过", "{\"msg_type\":1,\"tid\":3}");
		MainTabActivity main = StartJobsTest.logIn("15100000002", "pw2");
		ListView list = messages(main, 1, 2);
		// The message set up last is shown in row 0.
		assertEquals("车场审核已通过", ((TextView) row(list, 0).findViewById(R.id.tv_sys_mes_content)).getText().toString());
		// Both messages get is_read set to "1" just by being shown, without a tap.
		waitFor(() -> "1".equals(server.get("msgs", tenant).get("is_read")) && "1".equals(server.get("msgs", garage).get("is_read")));
		// tid 1 opens TenantAuthActivity with the message id, and tid 3 opens the garage.
		tap(list, 1);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(TenantAuthActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(String.valueOf(tenant), started.getStringExtra("system_mes_id"));
		tap(list, 0);
		assertEquals(GarageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		waitFor(() -> "1".equals(server.get("msgs", garage).get("processed")));
		// Only the garage message is expected to be processed, and the tenant message keeps "0".
		assertEquals("0", server.get("msgs", tenant).get("processed"));
	}

	@Test
	public void privateMessageIsSeenByTheOtherUserWhoAnswersInTheSameConversation() throws Exception {
		account("15100000003", "pw3");
		account("15100000004", "pw4");
		int a = userId("15100000003");
		int b = userId("15100000004");
		StartJobsTest.logIn("15100000003", "pw3");
		// Both sides of the chat use Utils.getHash(a, b) as the conversation hash.
		Intent intent = new Intent().putExtra("userId", String.valueOf(b)).putExtra("conversation_hash", Utils.getHash(a, b));
		ChatActivity chat = open(ChatActivity.class, intent);
		((EditText) chat.findViewById(R.id.et_chat_msg)).setText("明天取车可以吗");
		chat.findViewById(R.id.btn_send).performClick();
		ListView sent = (ListView) chat.findViewById(R.id.lv_chat);
		waitFor(() -> sent.getAdapter().getCount() == 1);

		MainTabActivity main = StartJobsTest.logIn("15100000004", "pw4");
		// unreadPrivate is a static counter on MainTabActivity, so it is read directly rather than
		// from a view.
		waitFor(() -> MainTabActivity.unreadPrivate == 1);
		ListView list = messages(main, 2, 1);
		View privateTab = ((ViewGroup) main.findViewById(R.id.tabs).findViewById(R.id.layout)).getChildAt(2);
		assertEquals("1", ((TextView) privateTab.findViewById(R.id.tv_count)).getText().toString());
		View conversation = row(list, 0);
		// The conversation row names the sender by phone and shows one unread message.
		assertEquals("15100000003", ((TextView) conversation.findViewById(R.id.tv_user_name)).getText().toString());
		assertEquals("明天取车可以吗", ((TextView) conversation.findViewById(R.id.tv_mes_content)).getText().toString());
		assertEquals("1", ((TextView) conversation.findViewById(R.id.tv_mes_count)).getText().toString());
		// Pulling up past the last page keeps the conversations shown.
		pullUp((PullToRefreshListView) main.findViewById(R.id.lv_pull_refresh_list));
		settle();
		assertEquals(1, list.getAdapter().getCount());
		// Moves the message's time to 23:59:59 on the previous day, so the chat's time label can
		// be checked for a message from yesterday.
		server.table("private_msgs").values().stream().filter(m -> "明天取车可以吗".equals(m.get("msg")))
				.forEach(m -> m.put("mtime", LocalDate.now().minusDays(1) + " 23:59:59"));
		tap(list, 0);
		// The tap starts the chat only after some delay, so the test waits for a started activity
		// before taking it.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		ChatActivity reply = next(main, ChatActivity.class);
		ListView received = (ListView) reply.findViewById(R.id.lv_chat);
		waitFor(() -> received.getAdapter().getCount() == 1);
		assertEquals("明天取车可以吗", ((TextView) received.getAdapter().getView(0, null, received).findViewById(R.id.tv_chat_msg)).getText().toString());
		assertEquals("昨天 23:59", ((TextView) received.getAdapter().getView(0, null, received).findViewById(R.id.tv_chat_time)).getText().toString());
		((EditText) reply.findViewById(R.id.et_chat_msg)).setText("可以");
		reply.findViewById(R.id.btn_send).performClick();
		waitFor(() -> received.getAdapter().getCount() == 2);
		Map<String, Object> first = server.table("private_msgs").values().stream()
				.filter(m -> "明天取车可以吗".equals(m.get("msg"))).findFirst().get();
		Map<String, Object> answer = server.table("private_msgs").values().stream()
				.filter(m -> "可以".equals(m.get("msg"))).findFirst().get();
		// Opening the chat marks the first message read. The reply is sent in the same
		// conversation to the first user.
		assertEquals("1", first.get("is_read"));
		assertEquals(first.get("conversation_hash"), answer.get("conversation_hash"));
		assertEquals(String.valueOf(a), answer.get("to_user_id"));
	}

	@Test
	public void emptyChatMessageIsNotSent() throws Exception {
		account("15100000005", "pw5");
		account("15100000006", "pw6");
		int a = userId("15100000005");
		int b = userId("15100000006");
		StartJobsTest.logIn("15100000005", "pw5");
		Intent intent = new Intent().putExtra("userId", String.valueOf(b)).putExtra("conversation_hash", Utils.getHash(a, b));
		ChatActivity chat = open(ChatActivity.class, intent);
		waitFor(() -> true);
		// Counts the private messages once the chat has opened, so that only a send from this
		// point can change the count.
		int before = server.table("private_msgs").size();
		((EditText) chat.findViewById(R.id.et_chat_msg)).setText("   ");
		chat.findViewById(R.id.btn_send).performClick();
		assertEquals("请输入私信内容!", toast());
		waitFor(() -> true);
		assertEquals(before, server.table("private_msgs").size());
	}

	@Test
	public void networkUpBindsPushAndSendsTheIdsToTheServer() throws Exception {
		account("15100000007", "pw7");
		StartJobsTest.logIn("15100000007", "pw7");
		Application app = RuntimeEnvironment.getApplication();
		// A connectivity broadcast makes the app request NorrorenService.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> true);
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(NorrorenService.class.getName(), start.getComponent().getClassName());
		// Robolectric only records the requested service, so the test builds it with that intent
		// and runs its create and start command itself.
		NorrorenService service = Robolectric.buildService(NorrorenService.class, start).create().startCommand(0, 1).get();
		Map<String, Object> user = server.get("users", userId("15100000007"));
		// The service writes the push user id and channel id to the user's row. They must match
		// the ids kept in shared preferences, and the client type is "android".
		waitFor(() -> user.get("baidu_push_user_id") != null);
		SharePreferenceUtil push = NorrorenApplication.getContext().getSpUtil();
		assertTrue(!push.getUserId().isEmpty());
		assertEquals(push.getUserId(), user.get("baidu_push_user_id"));
		assertEquals(push.getChannelId(), user.get("baidu_push_channel_id"));
		assertEquals("android", user.get("baidu_push_client_type"));
		// Once the ids are stored, the service stops itself.
		waitFor(() -> shadowOf(service).isStoppedBySelf());
	}
}
