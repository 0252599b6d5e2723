/*
 * Walks a renter through finding and ordering a car against the stub server. Users, cars, shares
 * and comments go straight into the server's tables, and the test taps through search, nearby, the
 * details, the owner's profile, evaluations and the order screen. It checks both what each screen
 * shows and what the server stored. The server is started once per class and shared by every test,
 * so each test uses its own phone numbers and mostly asserts on the positions of its own share
 * ids.
 */
package com.norroren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.norroren.android.activity.CarInfoActivity;
import com.norroren.android.activity.CarSearchActivity;
import com.norroren.android.activity.CarTradingEvaluationActivity;
import com.norroren.android.activity.MainTabActivity;
import com.norroren.android.activity.ToSignalActivity;
import com.norroren.android.activity.login.UserInfoActivity;
import com.norroren.android.activity.transaction.ConfirmOrderActivity;
import com.norroren.android.bean.CommitListBean;
import com.norroren.android.bean.ShareCarListBean;
import com.norroren.android.utils.AppConfigs;
import com.norroren.android.utils.MD5;
import com.norroren.android.view.pullrefresh.PullToRefreshListView;
import com.squareup.timessquare.CalendarPickerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Finding a car (search, nearby), its details, the owner's profile and evaluations, placing an order. */
public class FindJobsTest extends AppTestBase {

	private static String day(int daysAhead) {
		// Uses the default time zone. For example, 1 gives tomorrow as yyyy-MM-dd, and -1, as the
		// refused-order test uses, gives yesterday.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, daysAhead);
		return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
	}

	/** The share dates: today and the next three days. */
	private static final String DATES = day(0) + "," + day(1) + "," + day(2) + "," + day(3);

	/** Opens an account with a nickname; gives back the user's id. */
	private static String user(String phone, String nickname) throws Exception {
		// Every account gets the password secret9, passed through MD5.Md5 as the app sends it. The
		// nickname is URL-encoded because it is Chinese text.
		stub("/stub/user?phone=" + phone + "&password=" + MD5.Md5("secret9") + "&nickname="
				+ URLEncoder.encode(nickname, "UTF-8"), null);
		// Finds the new row by phone, because the stub call's answer is not read. The test fails
		// when no row matches.
		for (Map<String, Object> user : server.table("users").values()) {
			if (phone.equals(user.get("phone"))) {
				return (String) user.get("id");
			}
		}
		throw new AssertionError("no user " + phone);
	}

	/** A renter the reviewer has verified, logged in. */
	private static MainTabActivity verifiedRenter(String phone) throws Exception {
		// The nickname takes the phone's last four digits; for example, 15090000003 gives 租客0003.
		// The review passes before the login through StartJobsTest.logIn.
		stub("/stub/review?user_id=" + user(phone, "租客" + phone.substring(7)) + "&result=pass", null);
		return StartJobsTest.logIn(phone, "secret9");
	}

	/**
	 * Setup straight into the server's tables: the owner's approved car and its active share at a
	 * price and place (lat, lng), on DATES; gives back the share's id.
	 */
	private static String share(String ownerId, String brand, String model, String price, double lat, double lng)
			throws Exception {
		// The car's own price of 300 differs from the share's price, so a screen that shows the
		// share price proves it read the share. price_pledge 3000 is the deposit that the details
		// test expects.
		Map<String, Object> car = new LinkedHashMap<>();
		car.put("user_id", ownerId);
		car.put("brand", brand);
		car.put("model", model);
		car.put("gearbox", "自动");
		car.put("displacement", "1.6L");
		car.put("plate_number", "沪B" + ownerId);
		car.put("age", "3");
		car.put("config", "1,0,1,0");
		car.put("insurance", "1");
		car.put("images", "");
		car.put("cover_image", "0");
		car.put("price", "300");
		car.put("price_pledge", "3000");
		car.put("verify_status", "2");
		car.put("carshare_count", "0");
		server.insert("cars", car);
		Map<String, Object> share = new LinkedHashMap<>();
		share.put("user_id", ownerId);
		// Relies on insert having put the new row's id into the car map.
		share.put("car_id", car.get("id"));
		share.put("time", DATES);
		share.put("price", price);
		share.put("address", "上海市" + brand + "取车点");
		share.put("latitude", String.valueOf(lat));
		share.put("longitude", String.valueOf(lng));
		share.put("require", "不可吸烟");
		share.put("msg", "车况良好");
		share.put("tags", "");
		share.put("active", "1");
		// Links the car back to its share. The id is stored as a String, so it compares equal to
		// the ids that ids() reads from the list beans.
		car.put("carshare_id", String.valueOf(server.insert("carshares", share)));
		return (String) car.get("carshare_id");
	}

	/** The share ids the list shows, in order. */
	private static List<String> ids(ListView list) {
		List<String> ids = new ArrayList<>();
		// Every adapter item is cast to ShareCarBean, so a list holding any other kind of item
		// fails here.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ids.add(((ShareCarListBean.ShareCarBean) list.getAdapter().getItem(i)).getId());
		}
		return ids;
	}

	/** Taps the list's item of the given share. */
	private static void tap(ListView list, String shareId) {
		// Fails when the share isn't listed. The row view is built fresh, and the position is also
		// passed as the item id.
		int position = ids(list).indexOf(shareId);
		assertTrue(position >= 0);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The car's details screen once the share, the car and the owner have loaded. */
	private static CarInfoActivity loaded(CarInfoActivity info) {
		// Polls, within the base class's ten-second limit, until the owner avatar has a click
		// listener. This test uses that as the sign that the details have finished loading.
		waitFor(() -> info.findViewById(R.id.iv_car_info_user_image).hasOnClickListeners());
		return info;
	}

	private static CarInfoActivity details(String shareId) {
		// Opens the details directly with the car_share_id extra, without going through search.
		return loaded(open(CarInfoActivity.class, new Intent().putExtra("car_share_id", shareId)));
	}

	@Test
	public void searchListsTheSharesNewestCheapestAndBestReputedFirst() throws Exception {
		String owner1 = user("15090000001", "车主甲");
		// Only the first owner gets 50 reputation points, so the reputation sort must put the
		// dearer share first.
		stub("/stub/reputation?phone=15090000001&points=50&msg=" + URLEncoder.encode("好评", "UTF-8"), null);
		String dear = share(owner1, "宝马", "320i", "450", 31.23, 121.47);
		String cheap = share(user("15090000002", "车主乙"), "大众", "朗逸", "120", 31.24, 121.48);
		MainTabActivity main = verifiedRenter("15090000003");
		main.findViewById(R.id.ll_have_car).performClick();
		CarSearchActivity search = next(main, CarSearchActivity.class);
		ListView list = (ListView) search.findViewById(R.id.lv_share_car);
		settle();
		// The default order lists the cheaper share, inserted later, ahead of the dearer one.
		assertEquals(cheap, ids(list).get(0));
		assertEquals(dear, ids(list).get(1));

		search.findViewById(R.id.btn_sort_price).performClick();
		settle();
		// Starting from 0 lets the first price pass. Each later price must be no smaller, as in
		// 120 followed by 450.
		double last = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			double price = Double.parseDouble(((ShareCarListBean.ShareCarBean) list.getAdapter().getItem(i)).getPrice());
			assertTrue(price >= last);
			last = price;
		}
		assertTrue(ids(list).indexOf(cheap) < ids(list).indexOf(dear));

		search.findViewById(R.id.btn_sort_reputation).performClick();
		settle();
		assertTrue(ids(list).indexOf(dear) < ids(list).indexOf(cheap));
		tap(list, dear);
		CarInfoActivity info = next(search, CarInfoActivity.class);
		loaded(info);
		// The title is brand plus model, and the price comes from the share, not from the car.
		assertEquals("宝马320i", text(info, R.id.header_title_textview));
		assertEquals("450元/天", text(info, R.id.tv_share_yajing));
	}

	@Test
	public void nearbyListsTheSharesAroundTheRenterNearestFirst() throws Exception {
		String owner = user("15090000011", "车主丙");
		String mid = share(owner, "丰田", "卡罗拉", "200", 31.120, 121.220);
		String near = share(owner, "本田", "飞度", "150", 31.101, 121.201);
		String far = share(owner, "别克", "英朗", "180", 31.200, 121.300);
		MainTabActivity main = verifiedRenter("15090000012");
		// The renter's location comes from these properties. They are set after the login and
		// before the nearby screen opens.
		System.setProperty("stub.location.latitude", "31.100");
		System.setProperty("stub.location.longitude", "121.200");
		System.setProperty("stub.location.address", "上海市松江区");
		try {
			main.findViewById(R.id.rl_rent_address).performClick();
			ToSignalActivity nearby = next(main, ToSignalActivity.class);
			ListView list = (ListView) nearby.findViewById(R.id.lv_share_car);
			// First waits for any rows, then for the loading dialog to close, so the list reflects
			// the location request.
			waitFor(() -> list.getAdapter().getCount() > 0);
			settle();
			assertEquals("上海市松江区", text(nearby, R.id.tv_location));
			assertTrue(ids(list).indexOf(near) >= 0);
			// near is 0.001° off in each axis and mid is 0.02° off, so near must come first. far,
			// 0.1° off in each axis, must not be listed.
			assertTrue(ids(list).indexOf(near) < ids(list).indexOf(mid));
			assertFalse(ids(list).contains(far));
			tap(list, near);
			assertEquals("本田飞度", text(loaded(next(nearby, CarInfoActivity.class)), R.id.header_title_textview));
		} finally {
			// Cleared even when an assertion fails, so later tests don't see a fixed location.
			System.clearProperty("stub.location.latitude");
			System.clearProperty("stub.location.longitude");
			System.clearProperty("stub.location.address");
		}
	}

	@Test
	public void detailsShowThePriceDepositPlaceAndFreeDates() throws Exception {
		String shareId = share(user("15090000021", "车主丁"), "奥迪", "A4L", "260", 31.2, 121.4);
		CarInfoActivity info = details(shareId);
		assertEquals("260元/天", text(info, R.id.tv_share_yajing));
		// The deposit comes from the car's price_pledge.
		assertEquals("，押金3000元", text(info, R.id.tv_share_yajing2));
		// Only the first two of the four share dates are expected in this text.
		assertEquals(day(0) + "," + day(1), text(info, R.id.tv_car_share_time));
		assertEquals("上海市奥迪取车点", text(info, R.id.tv_car_share_address));
		assertEquals("车主丁", text(info, R.id.tv_cz_nick));
		assertEquals("品牌:奥迪", text(info, R.id.tv_car_info_1));

		// the availability calendar offers the share's dates, month by month
		info.findViewById(R.id.iv_car_cal).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		CalendarPickerView calendar = (CalendarPickerView) dialog.findViewById(R.id.calendar_view);
		assertEquals(datesInMonth(0), shown(calendar));
		// right_button moves the same calendar to the next month. datesInMonth(1) is empty unless
		// the four days cross the end of a month.
		dialog.findViewById(R.id.right_button).performClick();
		assertEquals(datesInMonth(1), shown(calendar));
	}

	@Test
	public void detailsShowADateListedTwice() throws Exception {
		String shareId = share(user("15090000023", "车主丁二"), "奥迪", "A6L", "360", 31.2, 121.4);
		// Changes the stored row in place so that one day appears twice. The check pins only the
		// start of the text, so it doesn't fix whether the repeated day is shown again.
		server.get("carshares", shareId).put("time", day(1) + "," + day(2) + "," + day(2));
		CarInfoActivity info = details(shareId);
		assertTrue(text(info, R.id.tv_car_share_time).startsWith(day(1) + "," + day(2)));
	}

	/** The share's dates in this month (0) or the next (1). */
	private static List<String> datesInMonth(int month) {
		Calendar cal = Calendar.getInstance();
		// A month offset from today. The yyyy-MM prefix selects the DATES entries in that month;
		// for example, all four when no month end falls within the next three days.
		cal.add(Calendar.MONTH, month);
		String prefix = new SimpleDateFormat("yyyy-MM").format(cal.getTime());
		List<String> dates = new ArrayList<>();
		for (String date : DATES.split(",")) {
			if (date.startsWith(prefix)) {
				dates.add(date);
			}
		}
		return dates;
	}

	private static List<String> shown(CalendarPickerView calendar) {
		List<String> dates = new ArrayList<>();
		// The dates the calendar has selected, in the same yyyy-MM-dd format as DATES.
		for (Date date : calendar.getSelectedDates()) {
			dates.add(new SimpleDateFormat("yyyy-MM-dd").format(date));
		}
		return dates;
	}

	@Test
	public void ownerProfileShowsTheOwnersSharedCarsAndOpensThem() throws Exception {
		String owner = user("15090000031", "车主戊");
		String first = share(owner, "福特", "福克斯", "220", 31.2, 121.4);
		String second = share(owner, "日产", "轩逸", "230", 31.2, 121.4);
		// A third approved car whose carshare_id is 0. The profile must list only the two shared
		// cars, so the third row stays GONE.
		Map<String, Object> unshared = new LinkedHashMap<>();
		unshared.put("user_id", owner);
		unshared.put("brand", "雪佛兰");
		unshared.put("model", "科鲁兹");
		unshared.put("verify_status", "2");
		unshared.put("carshare_id", "0");
		server.insert("cars", unshared);
		CarInfoActivity info = details(first);
		info.findViewById(R.id.iv_car_info_user_image).performClick();
		UserInfoActivity profile = next(info, UserInfoActivity.class);
		// The nickname appearing is the sign that the profile has loaded.
		waitFor(() -> text(profile, R.id.tv_user_name).equals("车主戊"));
		assertEquals("是", text(profile, R.id.tv_user_mes_4));
		assertEquals(View.VISIBLE, profile.findViewById(R.id.rl_car_2).getVisibility());
		assertEquals(View.GONE, profile.findViewById(R.id.rl_car_3).getVisibility());
		assertEquals("福特福克斯", text(profile, R.id.tv_car_1));
		assertEquals("日产轩逸", text(profile, R.id.tv_car_2));
		// Tapping the second car must open the details of that car's share.
		profile.findViewById(R.id.tv_car_2).performClick();
		assertEquals("日产轩逸", text(loaded(next(profile, CarInfoActivity.class)), R.id.header_title_textview));
	}

	@Test
	public void evaluationsListTheCommentsTheOwnerReceived() throws Exception {
		String owner = user("15090000041", "车主己");
		String renter = user("15090000042", "老租客");
		String shareId = share(owner, "现代", "朗动", "160", 31.2, 121.4);
		// setup: the comment a finished rental left (written by the order's evaluation step)
		Map<String, Object> comment = new LinkedHashMap<>();
		comment.put("order_id", "0");
		comment.put("from_user_id", renter);
		comment.put("to_user_id", owner);
		comment.put("car_brand", "现代");
		comment.put("car_model", "朗动");
		comment.put("rental_begin_time", "2024-05-01 10:00:00");
		comment.put("rental_end_time", "2024-05-03 10:00:00");
		// level_1st 0 is the level the row must show as 好评, which is checked at the end.
		comment.put("level_1st", "0");
		comment.put("message_1st", "车很干净");
		comment.put("time_1st", "2024-05-03 12:00:00");
		comment.put("comment_2nd", "0");
		server.insert("comments", comment);
		CarInfoActivity info = details(shareId);
		info.findViewById(R.id.tv_carinfo_trading_evaluation).performClick();
		CarTradingEvaluationActivity list = next(info, CarTradingEvaluationActivity.class);
		// "共1条" confirms that the count covers this one comment.
		waitFor(() -> text(list, R.id.tv_commit_count).equals("共1条"));
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lv_pull_refresh_list)).getRefreshableView();
		ListAdapter adapter = rows.getAdapter();
		View row = null;
		// Keeps the last row whose item is a CommitBean and skips any other items. If there is
		// none, row stays null and the assertions fail.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof CommitListBean.CommitBean) {
				row = adapter.getView(i, null, rows);
			}
		}
		assertEquals("老租客 评价了你", ((TextView) row.findViewById(R.id.tv_user_name)).getText().toString());
		assertEquals("车很干净", ((TextView) row.findViewById(R.id.tv_commit_lst_content)).getText().toString());
		assertEquals("好评", ((TextView) row.findViewById(R.id.tv_level)).getText().toString());
	}

	/** "下单" on the details → the order screen, with the owner looked up. */
	private static ConfirmOrderActivity order(CarInfoActivity info) {
		info.findViewById(R.id.iv_place_the_order).performClick();
		ConfirmOrderActivity confirm = next(info, ConfirmOrderActivity.class);
		// Waits until the owner lookup answers and the loading dialog closes.
		settle();
		return confirm;
	}

	/** Picks the pick-up time on the wheel, enters the days and submits. */
	private static void submit(ConfirmOrderActivity confirm, int daysAhead, String days) {
		confirm.findViewById(R.id.get_time_layout).performClick();
		AlertDialog wheel = ShadowAlertDialog.getLatestAlertDialog();
		// The title confirms that the wheel dialog opened, not some other dialog.
		assertEquals("选择时间", String.valueOf(shadowOf(wheel).getTitle()));
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, daysAhead);
		((DatePicker) wheel.findViewById(R.id.date_picker)).updateDate(cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		((TimePicker) wheel.findViewById(R.id.time_picker)).setHour(10);
		((TimePicker) wheel.findViewById(R.id.time_picker)).setMinute(30);
		// The positive button hands the picked moment to the order screen.
		wheel.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// WheelMain.getTime zeroes the seconds and formats as yyyy-MM-dd HH:mm:ss, which gives the
		// " 10:30:00" suffix after the picked date.
		waitFor(() -> text(confirm, R.id.get_time_textview).equals(day(daysAhead) + " 10:30:00"));
		((EditText) confirm.findViewById(R.id.day_textview)).setText(days);
		confirm.findViewById(R.id.submit_button).performClick();
	}

	private static Map<String, Object> orderOf(String shareId) {
		// The first order for the share, or null when none was stored.
		for (Map<String, Object> order : server.table("orders").values()) {
			if (shareId.equals(order.get("share_id"))) {
				return order;
			}
		}
		return null;
	}

	@Test
	public void orderPlacedIsHeldForTheOwnerAndReturnsToHome() throws Exception {
		String owner = user("15090000051", "车主庚");
		String shareId = share(owner, "马自达", "昂克赛拉", "240", 31.2, 121.4);
		MainTabActivity main = verifiedRenter("15090000052");
		main.findViewById(R.id.ll_have_car).performClick();
		CarSearchActivity search = next(main, CarSearchActivity.class);
		ListView list = (ListView) search.findViewById(R.id.lv_share_car);
		settle();
		tap(list, shareId);
		CarInfoActivity info = loaded(next(search, CarInfoActivity.class));
		ConfirmOrderActivity confirm = order(info);
		// Orders from tomorrow at 10:30 for 2 days.
		submit(confirm, 1, "2");
		// the screen closes once the server has answered, so the order and its message are stored
		waitFor(confirm::isFinishing);
		Map<String, Object> order = orderOf(shareId);
		assertEquals("0", order.get("order_status"));
		assertEquals(owner, order.get("owner_id"));
		assertEquals(String.valueOf(ProjectDataManage.getInstance().getLoginUserId()), order.get("renter_id"));
		assertEquals(day(1) + " 10:30:00", order.get("appoint_time"));
		assertEquals("2", order.get("time_limit"));
		// The total is the share price times the days: 240 × 2 = 480.
		assertEquals("480", order.get("price_total"));
		Map<String, Object> message = null;
		// Keeps the last type-2 message sent to the owner, the one whose extra carries the order
		// JSON.
		for (Map<String, Object> msg : server.table("msgs").values()) {
			if (owner.equals(msg.get("to_user_id")) && "2".equals(msg.get("type"))) {
				message = msg;
			}
		}
		assertEquals("{\"order_id\":" + order.get("id") + ",\"order_status\":0,\"order_action\":\"insert\"}",
				message.get("extra"));

		// the result goes back through the details and the search to the home tab
		assertEquals(AppConfigs.order_state_result_ok, shadowOf(confirm).getResultCode());
		// Feeds the order screen's result to the details screen, which must then finish with the
		// same code. The search screen is checked the same way one step higher.
		shadowOf(info).receiveResult(confirm.getIntent(), AppConfigs.order_state_result_ok, null);
		assertTrue(info.isFinishing());
		assertEquals(AppConfigs.order_state_result_ok, shadowOf(info).getResultCode());
		shadowOf(search).receiveResult(info.getIntent(), AppConfigs.order_state_result_ok, null);
		assertTrue(search.isFinishing());
		assertEquals(AppConfigs.order_state_result_ok, shadowOf(search).getResultCode());
	}

	@Test
	public void pickUpTimeInThePastIsRefused() throws Exception {
		String shareId = share(user("15090000061", "车主辛"), "起亚", "K3", "170", 31.2, 121.4);
		verifiedRenter("15090000062");
		ConfirmOrderActivity confirm = order(details(shareId));
		// Picks yesterday at 10:30, which the order screen must refuse.
		submit(confirm, -1, "1");
		waitFor(() -> "提车时间不能小于当前北京时间！".equals(toast()));
		// Lets any pending request answer before checking that no order row exists and that the
		// screen stayed open.
		settle();
		assertEquals(null, orderOf(shareId));
		assertFalse(confirm.isFinishing());
	}
}
