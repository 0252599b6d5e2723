package com.norroren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norroren.android.activity.MainTabActivity;
import com.norroren.android.activity.ShareActivity;
import com.norroren.android.activity.authcar.CarReleaseActivity;
import com.norroren.android.activity.authcar.GarageActivity;
import com.norroren.android.utils.Preferences;
import com.squareup.timessquare.CalendarCellView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

/** Publishing a car for sharing, editing and withdrawing the share, promoting the car. */
public class ShareJobsTest extends AppTestBase {

	private MainTabActivity main;
	private Map<String, Object> car;

	/** A new owner logs in; the reviewer has approved the owner's car. */
	private void ownerWithApprovedCar(String phone) throws Exception {
		account(phone, "secret8");
		main = StartJobsTest.logIn(phone, "secret8");
		car = new LinkedHashMap<>();
		car.put("user_id", String.valueOf(ProjectDataManage.getInstance().getLoginUserId()));
		car.put("nick", phone);
		car.put("brand", "大众");
		car.put("model", "朗逸");
		car.put("gearbox", "自动");
		car.put("displacement", "1.6L");
		car.put("plate_number", "沪A12345");
		car.put("age", "3");
		car.put("config", "1,0,1,0");
		car.put("images", "");
		car.put("cover_image", "0");
		car.put("price", "300");
		car.put("price_pledge", "3000");
		// Status "2" is the approved state named in the javadoc. A carshare_id of "0" means no
		// share: the refused-price and withdraw tests expect it to stay at, or return to, "0".
		car.put("verify_status", "2");
		car.put("carshare_id", "0");
		car.put("carshare_count", "0");
		// Later steps read car.get("id") and car.get("carshare_id") after the app has acted, so
		// they rely on this map being the stored row itself.
		server.insert("cars", car);
	}

	/** Home "我的车库" → GarageActivity with the car in slot 1. */
	private GarageActivity garage() {
		main.findViewById(R.id.layout01).performClick();
		GarageActivity garage = next(main, GarageActivity.class);
		// The release button's tag carries the share state the tests check: "1" once published,
		// "2" when approved and not published. Reading the garage before it is set would race the
		// server reply.
		waitFor(() -> garage.findViewById(R.id.release1_button).getTag() != null);
		return garage;
	}

	/** The showing dialog with the given title (not the loading one). */
	private static AlertDialog dialog(String title) {
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// ProgressDialog is a kind of AlertDialog, so the loading dialog has to be ruled out.
			// The title goes through String.valueOf, so a dialog with no title becomes "null" and
			// never matches.
			return d != null && !(d instanceof ProgressDialog) && d.isShowing()
					&& title.equals(String.valueOf(shadowOf(d).getTitle()));
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String day(Calendar cal) {
		// This pattern matches the share's stored "time" column, a comma-separated list of these
		// days.
		return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
	}

	/** Taps the calendar cell of the given day of the month shown. */
	private static void tapDay(CarReleaseActivity release, Calendar cal) {
		// The calendar fills its cells after the screen opens, so the cell is looked up again once
		// it exists rather than kept from the wait.
		waitFor(() -> cell(release.findViewById(R.id.calendar_view), cal) != null);
		cell(release.findViewById(R.id.calendar_view), cal).performClick();
	}

	private static View cell(View view, Calendar cal) {
		if (view instanceof CalendarCellView) {
			CalendarCellView cell = (CalendarCellView) view;
			boolean same = cell.getDayOfMonthTextView().getText().toString()
					.equals(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
			// Only selectable cells of the month shown count. Otherwise a greyed day of the
			// neighbouring month with the same number could be tapped first.
			return cell.isCurrentMonth() && cell.isSelectable() && same ? cell : null;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = cell(((ViewGroup) view).getChildAt(i), cal);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Picks a day some days ahead (going to the next month if needed); gives back the dates selected then. */
	private static String pickDayAhead(CarReleaseActivity release, int days) {
		Calendar today = Calendar.getInstance();
		Calendar ahead = Calendar.getInstance();
		ahead.add(Calendar.DATE, days);
		// When the day ahead falls in the next month, the calendar is moved forward and only that
		// day is picked, so only that day is given back. In the same month, today stays selected
		// too, giving "today,ahead". For example, the 30th of a 31-day month plus 2 lands on the
		// 1st.
		if (ahead.get(Calendar.MONTH) != today.get(Calendar.MONTH)) {
			release.findViewById(R.id.right_button).performClick();
			tapDay(release, ahead);
			return day(ahead);
		}
		tapDay(release, ahead);
		return day(today) + "," + day(ahead);
	}

	/** Enters the price and the pick-up place on their tabs. */
	private static void enter(CarReleaseActivity release, String price, String place) {
		View tabs = release.findViewById(R.id.tabs);
		// The price and place fields sit on separate tabs, found by the Integer tags 1 and 2. Each
		// tab is opened before its field is filled.
		tabs.findViewWithTag(1).performClick();
		((EditText) release.findViewById(R.id.price_edittext)).setText(price);
		tabs.findViewWithTag(2).performClick();
		((EditText) release.findViewById(R.id.place_edittext)).setText(place);
	}

	/** Garage "发布" → dates, price and place → "确定" → "发布成功!". */
	private CarReleaseActivity publish(GarageActivity garage, String price, String place) {
		garage.findViewById(R.id.release1_button).performClick();
		CarReleaseActivity release = next(garage, CarReleaseActivity.class);
		String dates = pickDayAhead(release, 2);
		enter(release, price, place);
		release.findViewById(R.id.sure_button).performClick();
		dialog("发布成功!");
		// The dates selected on the calendar must come back unchanged as the share's stored
		// "time".
		assertEquals(dates, server.get("carshares", car.get("carshare_id")).get("time"));
		return release;
	}

	@Test
	public void publishKeepsTheShareWithItsDatesPriceAndPlace() throws Exception {
		ownerWithApprovedCar("15080000001");
		CarReleaseActivity release = publish(garage(), "280", "上海市黄浦区人民广场");
		Map<String, Object> share = server.get("carshares", car.get("carshare_id"));
		assertEquals("280", share.get("price"));
		assertEquals("上海市黄浦区人民广场", share.get("address"));
		// The published place gets these coordinates. After an edit, the edit test expects
		// latitude "0.0".
		assertEquals("31.238068", share.get("latitude"));
		assertEquals("121.482", share.get("longitude"));
		// The share row points at the car row through the id given on insert.
		assertEquals(car.get("id"), share.get("car_id"));
		dialog("发布成功!").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		next(release, ShareActivity.class);
		GarageActivity garage = garage();
		assertEquals("1", garage.findViewById(R.id.release1_button).getTag());
		assertEquals("已发布", ((TextView) garage.findViewById(R.id.status1_textview)).getText().toString());
	}

	@Test
	public void publishingWithNoDateChosenSharesToday() throws Exception {
		ownerWithApprovedCar("15080000002");
		GarageActivity garage = garage();
		garage.findViewById(R.id.release1_button).performClick();
		CarReleaseActivity release = next(garage, CarReleaseActivity.class);
		// The no-date case is set up by tapping today's cell, which pickDayAhead treats as already
		// selected. The share must still get today as its only date.
		tapDay(release, Calendar.getInstance());
		enter(release, "200", "上海市徐家汇");
		release.findViewById(R.id.sure_button).performClick();
		dialog("发布成功!");
		assertEquals(day(Calendar.getInstance()), server.get("carshares", car.get("carshare_id")).get("time"));
	}

	@Test
	public void publishingWithAnUnreadablePriceIsRefused() throws Exception {
		ownerWithApprovedCar("15080000006");
		GarageActivity garage = garage();
		garage.findViewById(R.id.release1_button).performClick();
		CarReleaseActivity release = next(garage, CarReleaseActivity.class);
		enter(release, ".", "上海市徐家汇");
		release.findViewById(R.id.sure_button).performClick();
		waitFor(() -> toast() != null && toast().startsWith("共享价格"));
		assertEquals("共享价格必须在[0.0~10000.0]元之间", toast());
		// A refused price creates no share, so the car keeps carshare_id "0".
		assertEquals("0", car.get("carshare_id"));
	}

	@Test
	public void editingTheShareKeepsItsDatesAndSavesTheNewPriceAndPlace() throws Exception {
		ownerWithApprovedCar("15080000003");
		publish(garage(), "280", "上海市黄浦区人民广场");
		Object shareId = car.get("carshare_id");
		// on another phone: nothing from the last publish to fill in
		Preferences.setEditor(main, "car_last_price", "");
		Preferences.setEditor(main, "car_last_palce", "");
		GarageActivity garage = garage();
		garage.findViewById(R.id.release1_button).performClick();
		// With a share already out, the release button asks in a 提示 dialog. The negative button
		// edits (car_share_update 1); the positive one withdraws, as the next test shows.
		dialog("提示").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> shadowOf(garage).peekNextStartedActivity() != null);
		Intent intent = shadowOf(garage).peekNextStartedActivity();
		assertEquals(1, intent.getIntExtra("car_share_update", 0));
		CarReleaseActivity release = next(garage, CarReleaseActivity.class);
		EditText price = (EditText) release.findViewById(R.id.price_edittext);
		// The edit screen fills its fields from the server's share after it opens, so the test
		// waits for the price before reading it.
		waitFor(() -> price.getText().length() > 0);
		assertEquals("280", price.getText().toString());
		assertEquals("上海市黄浦区人民广场", ((EditText) release.findViewById(R.id.place_edittext)).getText().toString());
		// The dates are read before the edit so the test can show that saving keeps them
		// untouched.
		String dates = (String) server.get("carshares", shareId).get("time");
		enter(release, "260", "上海市某某路1号");
		release.findViewById(R.id.sure_button).performClick();
		dialog("更新成功!");
		Map<String, Object> share = server.get("carshares", shareId);
		assertEquals(shareId, car.get("carshare_id"));
		assertEquals(dates, share.get("time"));
		assertEquals("260", share.get("price"));
		assertEquals("上海市某某路1号", share.get("address"));
		assertEquals("0.0", share.get("latitude"));
	}

	@Test
	public void withdrawingTheShareShowsTheCarUnpublished() throws Exception {
		ownerWithApprovedCar("15080000004");
		publish(garage(), "280", "上海市黄浦区人民广场");
		Object shareId = car.get("carshare_id");
		GarageActivity garage = garage();
		garage.findViewById(R.id.release1_button).performClick();
		dialog("提示").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Withdrawing returns the car to tag "2" with the status 审核通过. The share row stays, marked
		// inactive with "active" "0".
		waitFor(() -> "2".equals(garage.findViewById(R.id.release1_button).getTag()));
		assertEquals("审核通过", ((TextView) garage.findViewById(R.id.status1_textview)).getText().toString());
		assertEquals("0", car.get("carshare_id"));
		assertEquals("0", server.get("carshares", shareId).get("active"));
	}

	@Test
	public void promotingTheCarStartsTheShareIntent() throws Exception {
		ownerWithApprovedCar("15080000005");
		GarageActivity garage = garage();
		garage.findViewById(R.id.share1_button).performClick();
		ShareActivity share = next(garage, ShareActivity.class);
		share.findViewById(R.id.btn_share).performClick();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The share text joins brand and model with no space between them.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("大众朗逸"));
	}
}
