/*
 * Exercises the later stages of a rental order: the renter's pick-up report, the owner's return
 * report and bill, payment or a dispute of the bill, the traffic-ticket stage, evaluations and the
 * my-orders list. Each test writes its starting state straight into the server's tables with
 * order, pickedUp and billed, each building on the one before. It then drives the screens by
 * clicks and typed text and asserts on order_status, balances, log rows and routed messages.
 * Photos go through photo, which sends a generated PNG through the gallery pick and the cropper
 * and compares the uploaded bytes with the cropped file. The message helpers come from
 * OrderJobsTest.
 */
package com.norroren.android;

import static com.norroren.android.OrderJobsTest.fromMessages;
import static com.norroren.android.OrderJobsTest.message;
import static com.norroren.android.OrderJobsTest.newest;
import static com.norroren.android.OrderJobsTest.routed;
import static com.norroren.android.OrderJobsTest.serve;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.norroren.android.activity.CarTradingEvaluationActivity;
import com.norroren.android.activity.CarWgfkqActivity;
import com.norroren.android.activity.CarWgfkqCZActivity;
import com.norroren.android.activity.CarWgfkqZKActivity;
import com.norroren.android.activity.MainTabActivity;
import com.norroren.android.activity.ZoomActivity;
import com.norroren.android.activity.login.CropperImageActivity;
import com.norroren.android.activity.transaction.ContractSigningActivity;
import com.norroren.android.activity.transaction.GetCarFilingActivity;
import com.norroren.android.activity.transaction.PayOrderActivity;
import com.norroren.android.activity.transaction.ReturnCarFilingActivity;
import com.norroren.android.activity.transaction.SureOrderActivity;
import com.norroren.android.activity.transaction.TradingDetailActivity;
import com.norroren.android.activity.transaction.WriteTradingEvaluationActivity;
import com.norroren.android.activity.transaction.locked.GetCarFilingLockedActivity;
import com.norroren.android.activity.transaction.locked.ReturnCarFilingLockedActivity;
import com.norroren.android.fragment.MyPersonalTradingFragment;
import com.norroren.android.service.TransactionService;
import com.norroren.android.utils.MD5;
import com.norroren.android.view.pullrefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Orders, part 2: pick-up and return reports, the bill, payment or dispute, the traffic-ticket
 * period, evaluations and my orders.
 */
public class TradeJobsTest extends AppTestBase {

	/**
	 * The password passed to OrderJobsTest.order for the accounts it creates, and used for every
	 * login in this class.
	 */
	private static final String PW = "pw12";

	private static Map<String, Object> user(String phone) {
		// The user row is looked up by phone through MessageJobsTest's id lookup. Setup helpers
		// put values into the returned map, and that is how they change what the server holds.
		return server.get("users", MessageJobsTest.userId(phone));
	}

	private static Map<String, Object> order(int id) {
		return server.get("orders", id);
	}

	private static String time(long millisAgo) {
		// Formats the moment millisAgo before now in the yyyy-MM-dd HH:mm:ss form the order
		// columns hold, in the default time zone. For example, time(3600000) is one hour back and
		// time(0) is now.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - millisAgo));
	}

	/**
	 * Setup straight into the server's tables: the order of OrderJobsTest's setup (200 yuan a day for
	 * 2 days, pledge 2000, pick-up code 123, return code 456), appointed an hour ago, at a status,
	 * with the 2400 yuan of the prepaid freeze frozen on the renter's account; gives back its id.
	 */
	private static int order(String owner, String renter, String status, String action) throws Exception {
		int id = OrderJobsTest.order(owner, renter, PW, status, action);
		order(id).put("appoint_time", time(3600000));
		// The freeze follows from the terms: 200 a day for 2 days is 400 rent, and adding the 2000
		// pledge gives 2400.
		order(id).put("freeze_amount", "2400");
		// The renter's frozen balance is set to match the order's freeze, so the payment and
		// ticket tests start from 2400 held.
		user(renter).put("balance_frozen", "2400");
		return id;
	}

	/** Setup: the order picked up an hour ago with the renter's report. */
	private static void pickedUp(int id) {
		order(id).put("rental_begin_time", time(3600000));
		// The remark is the text the return report and the locked records later expect to show.
		order(id).put("renter_msg", "左前门有划痕");
		order(id).put("dashboard_begin", "7");
		// File ids are written as a comma list with no file rows made here. The return-report test
		// expects the enlarged other photo to point at id 9, the last of this list.
		order(id).put("images_begin", "8,9");
	}

	/** Setup: the car returned now with the owner's report and his bill of 400 rent and 100 penalty. */
	private static void billed(int id) {
		// Builds on pickedUp, so a billed order also carries the pick-up report. The 400 rent plus
		// the 100 penalty makes the 500 that the payment screen shows.
		pickedUp(id);
		order(id).put("rental_end_time", time(0));
		order(id).put("owner_msg", "油量已加满");
		order(id).put("bill_rent_total", "400");
		order(id).put("bill_penalty", "100");
		order(id).put("bill_time", time(0));
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Adds a photo to a report slot as the user does: the slot, 从相册, a picture, the cropper's
	 * save; checks that the server stored the cropped picture and gives back its file id.
	 */
	private static String photo(Activity screen, int slot) throws Exception {
		// The count is taken first because the upload is expected to get id files + 1. This relies
		// on the files table numbering new rows on from its size.
		int files = server.table("files").size();
		screen.findViewById(slot).performClick();
		screen.findViewById(R.id.from_photo_button).performClick();
		// The gallery intent that the slot's button started is answered with a file URI for a
		// freshly written 320x240 PNG, and the screen then starts the cropper.
		Intent pick = shadowOf(screen).getNextStartedActivity();
		File picture = File.createTempFile("report", ".png");
		ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "png", picture);
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		CropperImageActivity crop = next(screen, CropperImageActivity.class);
		ViewGroup cropView = (ViewGroup) crop.findViewById(R.id.cropImageView);
		waitFor(() -> ((ImageView) cropView.getChildAt(0)).getDrawable() != null);
		crop.findViewById(R.id.save).performClick();
		// The cropper's result is handed back to the report screen by hand, since Robolectric does
		// not pass results between activities by itself.
		shadowOf(screen).receiveResult(crop.getIntent(), Activity.RESULT_OK, shadowOf(crop).getResultIntent());
		waitFor(() -> server.table("files").size() == files + 1);
		settle();
		// The cropper's data extra holds the path of its output. Those bytes must equal what the
		// server serves for the new id.
		byte[] cropped = Files.readAllBytes(new File(shadowOf(crop).getResultIntent().getStringExtra("data")).toPath());
		try (InputStream stored = new URL("https://v1.carshare.example/carshare/File/download/file_id/" + (files + 1)).openStream()) {
			assertArrayEquals(cropped, stored.readAllBytes());
		}
		// The id is returned as a string, the form in which the order columns store it.
		return String.valueOf(files + 1);
	}

	/** Deletes the photo of a report slot: the slot, 删除. */
	private static void delete(Activity screen, int slot) {
		// The tests use this to check that a deleted photo does not reach the stored image list.
		screen.findViewById(slot).performClick();
		screen.findViewById(R.id.from_delete_button).performClick();
	}

	/** 我的 → 交易: my orders, once the rows are there. */
	private static ListView myOrders(MainTabActivity main, int rows) {
		// Opens the personal tab and then its trading sub-tab.
		main.findViewById(R.id.tab_personal).performClick();
		waitFor(() -> main.findViewById(R.id.release_menu_tab2) != null);
		main.findViewById(R.id.release_menu_tab2).performClick();
		waitFor(() -> ProfileJobsTest.personalTab(main) instanceof MyPersonalTradingFragment);
		View view = ProfileJobsTest.personalTab(main).getView();
		ListView list = ((PullToRefreshListView) view.findViewById(R.id.lv_pull_refresh_list)).getRefreshableView();
		// The list must reach rows + 1 items, because position 0 is a summary header and order
		// rows start at position 1.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows + 1);
		return list;
	}

	private static View row(ListView list, int pos) {
		// A fresh row view is built from the adapter instead of reading an on-screen child, so
		// this works whether or not the list has been laid out.
		return list.getAdapter().getView(pos, null, list);
	}

	private static void tap(ListView list, int pos) {
		// The position is passed as the item id as well.
		list.performItemClick(row(list, pos), pos, pos);
	}

	/** Long-presses a row and picks an item of the menu shown. */
	private static void longPress(ListView list, int pos, int item) {
		// The long-click listener is called directly. The newest alert dialog is taken as the menu
		// it showed, and the given item is clicked.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, pos), pos, pos);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void renterFilesThePickUpReportWithTheOwnersCode() throws Exception {
		// Status 4 with action confirm_freeze is the stage at which the renter files the pick-up.
		// The matching message is the one fromMessages follows to the filing screen.
		int id = order("15120000001", "15120000002", "4", "confirm_freeze");
		int msg = message("15120000002", id, 4, "confirm_freeze_renter");
		GetCarFilingActivity filing = fromMessages("15120000002", PW, GetCarFilingActivity.class);
		String dashboard = photo(filing, R.id.iv_dashboard);
		photo(filing, R.id.iv_bad_car);
		// Two photos go into the damage slot, and only the second is expected in images_begin, so
		// a later photo replaces the earlier one in the same slot.
		String damage = photo(filing, R.id.iv_bad_car);
		photo(filing, R.id.iv_other);
		// The other slot's photo is deleted again, and no id of it is expected in the stored
		// order.
		delete(filing, R.id.iv_other);
		// a gallery pick that resolves to no file opens no cropper with the last picture
		filing.findViewById(R.id.iv_other2).performClick();
		filing.findViewById(R.id.from_photo_button).performClick();
		shadowOf(filing).receiveResult(shadowOf(filing).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/99")));
		assertNull(shadowOf(filing).getNextStartedActivity());
		// The server tags each upload with a category chosen by the slot it came from.
		assertEquals("dashboard_image", server.get("files", dashboard).get("category"));
		assertEquals("car_damage_image", server.get("files", damage).get("category"));
		type(filing, R.id.msg_edittext, "左前门有划痕");
		// 123 is the pick-up code from OrderJobsTest's setup.
		type(filing, R.id.ed_verify_code, "123");
		filing.findViewById(R.id.submit_button).performClick();
		waitFor(filing::isFinishing);
		assertEquals("提车报备成功，交易开始计时", toast());
		// A successful submit moves the order from 4 to 5 and stores the report's ids, the remark
		// and a start time.
		assertEquals("5", order(id).get("order_status"));
		assertEquals(dashboard, order(id).get("dashboard_begin"));
		assertEquals(damage, order(id).get("images_begin"));
		assertEquals("左前门有划痕", order(id).get("renter_msg"));
		assertFalse(((String) order(id).get("rental_begin_time")).isEmpty());
		// The message is marked processed asynchronously, so it is polled for. The owner's next
		// message must then route to the return report.
		waitFor(() -> "1".equals(server.get("msgs", msg).get("processed")));
		routed("15120000001", ReturnCarFilingActivity.class);
	}

	@Test
	public void wrongPickUpCodeIsRefused() throws Exception {
		int id = order("15120000003", "15120000004", "4", "confirm_freeze");
		StartJobsTest.logIn("15120000004", PW);
		GetCarFilingActivity filing = open(GetCarFilingActivity.class, new Intent().putExtra("orderId", id));
		// 999 is not the setup's pick-up code 123.
		type(filing, R.id.ed_verify_code, "999");
		filing.findViewById(R.id.submit_button).performClick();
		waitFor(() -> "提车确认码错误".equals(toast()));
		assertFalse(filing.isFinishing());
		assertEquals("4", order(id).get("order_status"));
		// rental_begin_time stays the empty string, which shows that the refused submit changed
		// nothing.
		assertEquals("", order(id).get("rental_begin_time"));
	}

	@Test
	public void myOrdersShowTheOwnerThePickUpCodeAndTheRenterTheReturnCode() throws Exception {
		// The owner sees the pick-up code 123. Once the car is picked up, the renter sees the
		// return code 456. Each list holds one order row after the header.
		order("15120000005", "15120000006", "4", "confirm_freeze");
		ListView owners = myOrders(StartJobsTest.logIn("15120000005", PW), 1);
		tap(owners, 1);
		assertNotNull(MoneyJobsTest.shown("提车报备验证码:123"));
		int id = order("15120000007", "15120000008", "5", "check_car_by_renter");
		pickedUp(id);
		ListView renters = myOrders(StartJobsTest.logIn("15120000008", PW), 1);
		tap(renters, 1);
		assertNotNull(MoneyJobsTest.shown("还车报备验证码:456"));
	}

	@Test
	public void ownerFilesTheReturnReportAndGoesOnToTheBill() throws Exception {
		int id = order("15120000009", "15120000010", "5", "check_car_by_renter");
		pickedUp(id);
		message("15120000009", id, 5, "check_car_by_renter");
		ReturnCarFilingActivity filing = fromMessages("15120000009", PW, ReturnCarFilingActivity.class);
		// The renter's pick-up remark is waited for, so the order has been loaded before its
		// photos are tapped.
		waitFor(() -> text(filing, R.id.msg_textview).equals("左前门有划痕"));
		settle();
		filing.findViewById(R.id.iv_other_imageview).performClick();
		assertTrue(next(filing, ZoomActivity.class).getIntent().getStringExtra("url").endsWith("/File/download/file_id/9"));
		String dashboard = photo(filing, R.id.iv_dashboard);
		photo(filing, R.id.iv_bad_car);
		// The damage photo is removed again, so no damage ids are checked after the submit.
		delete(filing, R.id.iv_bad_car);
		photo(filing, R.id.iv_other);
		// Two photos go into the other slot, and only the second is expected in images_end.
		String other = photo(filing, R.id.iv_other);
		type(filing, R.id.msg_edittext, "油量已加满");
		// 456 is the return code from OrderJobsTest's setup.
		type(filing, R.id.ed_verify_code, "456");
		filing.findViewById(R.id.submit_button).performClick();
		waitFor(filing::isFinishing);
		assertEquals("6", order(id).get("order_status"));
		assertEquals(dashboard, order(id).get("dashboard_end"));
		assertEquals(other, order(id).get("images_end"));
		assertEquals("油量已加满", order(id).get("owner_msg"));
		// The 400 rent equals the agreed 200 a day for 2 days. A successful return moves the order
		// from 5 to 6 and leads straight to the bill.
		assertEquals("400", order(id).get("bill_rent_total"));
		SureOrderActivity bill = next(filing, SureOrderActivity.class);
		waitFor(() -> text(bill, R.id.et_price_textview).equals("400"));
		// The bill shows the same end time the server stored.
		assertEquals(order(id).get("rental_end_time"), text(bill, R.id.tv_end_time));
		// an order the server does not give: the renter's dashboard picture is not there to enlarge
		ReturnCarFilingActivity none = open(ReturnCarFilingActivity.class, new Intent().putExtra("orderId", 0));
		settle();
		none.findViewById(R.id.iv_dashboard_imageview).performClick();
		assertNull(shadowOf(none).getNextStartedActivity());
	}

	@Test
	public void ownerIssuesTheBillFromMyOrders() throws Exception {
		int id = order("15120000011", "15120000012", "6", "check_car_by_owner");
		pickedUp(id);
		order(id).put("rental_end_time", time(0));
		order(id).put("bill_rent_total", "400");
		MainTabActivity main = StartJobsTest.logIn("15120000011", PW);
		tap(myOrders(main, 1), 1);
		// The tap starts a service rather than an activity. serve takes that service intent and
		// the expected screen class, and the bill screen is opened with the intent it gives back.
		SureOrderActivity bill = open(SureOrderActivity.class, serve(shadowOf(main).getNextStartedService(), SureOrderActivity.class));
		waitFor(() -> text(bill, R.id.et_price_textview).equals("400"));
		settle();
		type(bill, R.id.et_car_damage, "100");
		// The total is the rent plus the typed damage: 400 + 100 = 500.
		assertEquals("500", text(bill, R.id.tv_total));
		bill.findViewById(R.id.submit_button).performClick();
		waitFor(bill::isFinishing);
		// Submitting the bill moves the order from 6 to 7, and the renter's message routes to
		// payment.
		assertEquals("7", order(id).get("order_status"));
		assertEquals("400", order(id).get("bill_rent_total"));
		assertEquals("100", order(id).get("bill_penalty"));
		assertFalse(((String) order(id).get("bill_time")).isEmpty());
		routed("15120000012", PayOrderActivity.class);
	}

	@Test
	public void renterPaysTheBillWithThePayPassword() throws Exception {
		int id = order("15120000013", "15120000014", "7", "bill_for_renter");
		billed(id);
		user("15120000014").put("balance", "1000");
		// The pay password is stored as its MD5, and the dialog below takes the plain digits.
		user("15120000014").put("password_pay", MD5.Md5("135790"));
		message("15120000014", id, 7, "bill_for_renter");
		PayOrderActivity pay = fromMessages("15120000014", PW, PayOrderActivity.class);
		waitFor(() -> text(pay, R.id.tv_pay_6).equals("500"));
		settle();
		pay.findViewById(R.id.submit_button).performClick();
		// Submit opens a password dialog, which is taken as the newest alert dialog.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.et_user_input_pwd)).setText("135790");
		dialog.findViewById(R.id.btn_submit).performClick();
		waitFor(pay::isFinishing);
		assertEquals("10", order(id).get("order_status"));
		// The 500 is paid out of the frozen 2400, leaving 1900 frozen and the free 1000 untouched.
		// The owner's balance becomes 500.
		assertEquals("1000", user("15120000014").get("balance"));
		assertEquals("1900", user("15120000014").get("balance_frozen"));
		assertEquals("500", user("15120000013").get("balance"));
		// Each side gets one money log row: type 5 for the renter and type 6 for the owner.
		assertEquals(1, MoneyJobsTest.logRows("15120000014", "5"));
		assertEquals(1, MoneyJobsTest.logRows("15120000013", "6"));
		// Both sides are led to an evaluation: the renter's screen opens with type 3, and the
		// owner's message routes with type 1.
		assertEquals(3, next(pay, WriteTradingEvaluationActivity.class).getIntent().getIntExtra("evaluation_type", 0));
		assertEquals(1, routed("15120000013", WriteTradingEvaluationActivity.class).getIntExtra("evaluation_type", 0));
	}

	@Test
	public void renterDisputesTheBillAndTheOwnerBillsAgain() throws Exception {
		int id = order("15120000015", "15120000016", "7", "bill_for_renter");
		billed(id);
		StartJobsTest.logIn("15120000016", PW);
		PayOrderActivity pay = open(PayOrderActivity.class, new Intent().putExtra("orderId", id));
		waitFor(() -> text(pay, R.id.tv_pay_6).equals("500"));
		settle();
		// btn_update sends a request to change the bill instead of paying it.
		pay.findViewById(R.id.btn_update).performClick();
		waitFor(pay::isFinishing);
		assertEquals("账单修改申请已发送至15120000015等待对方回复", toast());
		// The order goes back to 6, the owner's billing stage, and no money moves: the balance
		// stays 0 and the 2400 stays frozen.
		assertEquals("6", order(id).get("order_status"));
		assertEquals("0", user("15120000016").get("balance"));
		assertEquals("2400", user("15120000016").get("balance_frozen"));
		routed("15120000015", SureOrderActivity.class);
	}

	@Test
	public void ticketsAreReportedHandledAndThePledgeUnfrozen() throws Exception {
		int id = order("15120000017", "15120000018", "10", "pay_bill");
		billed(id);
		// After payment, 500 came out of the freeze, so 1900 is what remains frozen.
		order(id).put("freeze_amount", "1900");
		user("15120000018").put("balance_frozen", "1900");
		// Calling this stub ends the ticket-check period for the order, which the next assertion
		// shows as the move from 10 to 11.
		stub("/stub/ticket_check_end?order_id=" + id, null);
		assertEquals("11", order(id).get("order_status"));
		CarWgfkqActivity report = fromMessages("15120000017", PW, CarWgfkqActivity.class);
		waitFor(() -> text(report, R.id.tenant_nickname_textview).equals("15120000018"));
		settle();
		// A ticket count this large is refused with a toast before anything is sent.
		type(report, R.id.et_fkq_zzsj, "99999999999");
		report.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入正确的罚单数目！", toast());
		type(report, R.id.et_fkq_zzsj, "2");
		report.findViewById(R.id.btn_submit).performClick();
		// Submitting a valid count asks for confirmation first, and the positive button sends it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(report::isFinishing);
		assertEquals("违章待处理已发送至15120000018", toast());
		assertEquals("12", order(id).get("order_status"));
		assertEquals("2", order(id).get("ticket_num"));
		Intent toHandle = routed("15120000018", CarWgfkqZKActivity.class);
		StartJobsTest.logIn("15120000018", PW);
		// The renter opens the routed intent after logging in as the renter.
		CarWgfkqZKActivity handled = open(CarWgfkqZKActivity.class, toHandle);
		waitFor(() -> text(handled, R.id.tv_user_name).equals("租客在该段时间内有罚单 : 2张"));
		settle();
		handled.findViewById(R.id.btn_submit).performClick();
		waitFor(handled::isFinishing);
		assertEquals("13", order(id).get("order_status"));
		// the same message opened again: the server refuses, and the screen says so
		CarWgfkqZKActivity again = open(CarWgfkqZKActivity.class, toHandle);
		settle();
		again.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> "违章处理失败".equals(toast()));
		assertFalse(again.isFinishing());
		// Once the renter has handled the tickets, the owner's message routes to the closing
		// screen.
		Intent toClose = routed("15120000017", CarWgfkqCZActivity.class);
		StartJobsTest.logIn("15120000017", PW);
		CarWgfkqCZActivity close = open(CarWgfkqCZActivity.class, toClose);
		settle();
		close.findViewById(R.id.btn_submit).performClick();
		waitFor(close::isFinishing);
		// Closing sets status 100 and unfreezes the pledge: the 1900 moves from frozen to free
		// balance, with one log row of type 2.
		assertEquals("100", order(id).get("order_status"));
		assertEquals("0", user("15120000018").get("balance_frozen"));
		assertEquals("1900", user("15120000018").get("balance"));
		assertEquals(1, MoneyJobsTest.logRows("15120000018", "2"));
		// Both sides are led to an evaluation again, with types 2 and 4.
		assertEquals(2, next(close, WriteTradingEvaluationActivity.class).getIntent().getIntExtra("evaluation_type", 0));
		assertEquals(4, routed("15120000018", WriteTradingEvaluationActivity.class).getIntExtra("evaluation_type", 0));
	}

	@Test
	public void ownerEvaluatesTheRenterWhoSeesItInHisList() throws Exception {
		int id = order("15120000019", "15120000020", "10", "pay_bill");
		billed(id);
		message("15120000019", id, 10, "pay_bill");
		WriteTradingEvaluationActivity write = fromMessages("15120000019", PW, WriteTradingEvaluationActivity.class);
		write.findViewById(R.id.ck_good).performClick();
		type(write, R.id.msg_edittext, "租客很守时");
		write.findViewById(R.id.submit_button).performClick();
		waitFor(write::isFinishing);
		assertEquals("已完成评价!", toast());
		// A good rating is stored as 1 in owner_comment_1st and raises the renter's reputation to
		// 1.
		assertEquals("1", order(id).get("owner_comment_1st"));
		assertEquals("1", user("15120000020").get("reputation_points"));
		Intent toList = routed("15120000020", CarTradingEvaluationActivity.class);
		StartJobsTest.logIn("15120000020", PW);
		CarTradingEvaluationActivity list = open(CarTradingEvaluationActivity.class, toList);
		waitFor(() -> text(list, R.id.tv_commit_count).equals("共1条"));
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lv_pull_refresh_list)).getRefreshableView();
		// The last adapter item that is not null is taken and its view is built, which skips null
		// entries such as a header.
		View row = null;
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (rows.getAdapter().getItem(i) != null) {
				row = rows.getAdapter().getView(i, null, rows);
			}
		}
		assertEquals("15120000019 评价了你", ((TextView) row.findViewById(R.id.tv_user_name)).getText().toString());
		assertEquals("租客很守时", ((TextView) row.findViewById(R.id.tv_commit_lst_content)).getText().toString());
		assertEquals("好评", ((TextView) row.findViewById(R.id.tv_level)).getText().toString());
	}

	@Test
	public void myOrdersListTheOrdersTapRoutesAndLongPressCloses() throws Exception {
		// One owner has three orders: status 2 signed by the renter, 100 closed, and 3 signed by
		// the owner. The header counts 2 current and 1 finished, and the rows follow the reverse
		// of creation order, so row 1 is the last one created.
		int signed = order("15120000021", "15120000022", "2", "sign_by_renter");
		order("15120000021", "15120000023", "100", "close");
		int open = order("15120000021", "15120000024", "3", "sign_by_owner");
		MainTabActivity main = StartJobsTest.logIn("15120000021", PW);
		ListView list = myOrders(main, 3);
		View header = row(list, 0);
		assertEquals("2", ((TextView) header.findViewById(R.id.tv_my_tr_ds)).getText().toString());
		assertEquals("1", ((TextView) header.findViewById(R.id.tv_my_old_tr_ds)).getText().toString());
		assertEquals("15120000024", ((TextView) row(list, 1).findViewById(R.id.tv_user_name)).getText().toString());
		assertEquals("订单关闭", ((TextView) row(list, 2).findViewById(R.id.tv_my_car_type)).getText().toString());
		assertEquals("待签约", ((TextView) row(list, 3).findViewById(R.id.tv_car_operation)).getText().toString());
		tap(list, 2);
		// Tapping a closed order starts no service.
		assertEquals(null, shadowOf(main).getNextStartedService());
		tap(list, 3);
		// The order signed by the renter routes to contract signing with type 1.
		Intent signing = serve(shadowOf(main).getNextStartedService(), ContractSigningActivity.class);
		assertEquals(signed, signing.getIntExtra("orderId", 0));
		assertEquals(1, signing.getIntExtra("type", 0));
		// Item 0 of the long-press menu closes this status-3 order. On the billed order in the
		// next test, item 0 opens the detail screen instead.
		longPress(list, 1, 0);
		waitFor(() -> "100".equals(order(open).get("order_status")));
		assertEquals("close", order(open).get("order_action"));
	}

	@Test
	public void orderDetailOpensTheLockedRecordsAndTheBillReadOnly() throws Exception {
		int id = order("15120000025", "15120000026", "7", "bill_for_renter");
		billed(id);
		MainTabActivity main = StartJobsTest.logIn("15120000025", PW);
		// Opened with no order id, the detail screen's pick-up record entry is disabled.
		assertFalse(open(TradingDetailActivity.class, new Intent()).findViewById(R.id.tv_order_detail_item3).isEnabled());
		longPress(myOrders(main, 1), 1, 0);
		TradingDetailActivity detail = next(main, TradingDetailActivity.class);
		detail.findViewById(R.id.tv_order_detail_item3).performClick();
		GetCarFilingLockedActivity pickUp = next(detail, GetCarFilingLockedActivity.class);
		waitFor(() -> text(pickUp, R.id.msg_edittext).equals("左前门有划痕"));
		// The locked records show the stored remarks together with the codes 123 and 456.
		assertEquals("123", text(pickUp, R.id.ed_verify_code));
		detail.findViewById(R.id.tv_order_detail_item4).performClick();
		ReturnCarFilingLockedActivity giveBack = next(detail, ReturnCarFilingLockedActivity.class);
		waitFor(() -> text(giveBack, R.id.msg_edittext).equals("油量已加满"));
		assertEquals("左前门有划痕", text(giveBack, R.id.msg_textview));
		assertEquals("456", text(giveBack, R.id.ed_verify_code));
		detail.findViewById(R.id.tv_order_detail_item5).performClick();
		SureOrderActivity bill = next(detail, SureOrderActivity.class);
		waitFor(() -> text(bill, R.id.et_car_damage).equals("100"));
		assertEquals("400", text(bill, R.id.et_price_textview));
		// A bill opened from the detail hides its bottom bar and disables the price, and the
		// status stays at 7.
		assertEquals(View.GONE, bill.findViewById(R.id.ll_bootom_view).getVisibility());
		assertFalse(bill.findViewById(R.id.et_price_textview).isEnabled());
		assertEquals("7", order(id).get("order_status"));
	}
}
