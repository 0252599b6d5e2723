/*
 * Robolectric tests of the order flow between a car's owner and its renter. Each test seeds the
 * accounts, the car and the order straight into the server's tables at a given status and action,
 * sometimes also writing the transaction message. It then drives the screen TransactionService
 * opens and asserts the new order_status, the related fields and the message flags. fromMessages
 * takes the whole path: log in, tap the newest message, run the service on the intent the tap
 * started, and open the screen it chose. routed rebuilds that service intent from the server's
 * message row to check where the other party's next message leads. The statuses seen go 0, 1, 2,
 * 3, 4 along the happy path, and 100 after a refusal or closing.
 */
package com.norroren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.norroren.android.activity.MainTabActivity;
import com.norroren.android.activity.transaction.ContractSigningActivity;
import com.norroren.android.activity.transaction.GetCarFilingActivity;
import com.norroren.android.activity.transaction.ModifyOrderActivity;
import com.norroren.android.activity.transaction.OrderConfirmationActivity;
import com.norroren.android.activity.transaction.PrepaidFreezeActivity;
import com.norroren.android.activity.transaction.QMoneyOrderActivity;
import com.norroren.android.activity.transaction.SendMailActivity;
import com.norroren.android.activity.transaction.owners.TransactionOwnersActivity;
import com.norroren.android.activity.transaction.tenant.TransactionTenantActivity;
import com.norroren.android.service.TransactionService;
import com.norroren.android.utils.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

/** Orders, part 1: the owner accepts, modifies or refuses; the renter confirms; both sign; mail; freeze. */
public class OrderJobsTest extends AppTestBase {

	/**
	 * One password shared by every account these tests create.
	 */
	private static final String PW = "pw11";

	/**
	 * Looks the row up by id through MessageJobsTest.userId; the freeze tests write balance into
	 * the map it returns before the screen reads it.
	 */
	private static Map<String, Object> user(String phone) {
		return server.get("users", MessageJobsTest.userId(phone));
	}

	/**
	 * Setup straight into the server's tables: the owner's car and the renter's order on it (200
	 * yuan a day for 2 days, pledge 2000, pick-up tomorrow) at a status; gives back its id.
	 */
	static int order(String owner, String renter, String password, String status, String action) throws Exception {
		account(owner, password);
		account(renter, password);
		Map<String, Object> o = user(owner);
		Map<String, Object> r = user(renter);
		Map<String, Object> car = new LinkedHashMap<>();
		car.put("user_id", o.get("id"));
		car.put("brand", "大众");
		car.put("model", "朗逸");
		car.put("gearbox", "自动");
		car.put("displacement", "1.6L");
		// Uses the phone's digits from index 6, so each owner gets its own plate: "15110000001"
		// gives "沪A00001".
		car.put("plate_number", "沪A" + owner.substring(6));
		car.put("images", "");
		car.put("cover_image", "0");
		car.put("price", "200");
		car.put("price_pledge", "2000");
		car.put("verify_status", "2");
		server.insert("cars", car);
		// The pick-up date is computed from the clock as tomorrow at 10:00, so it always lies
		// after the run.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		Map<String, Object> order = new LinkedHashMap<>();
		order.put("order_status", status);
		order.put("order_action", action);
		order.put("owner_id", o.get("id"));
		order.put("owner_nick", o.get("nickname"));
		order.put("owner_head", o.get("head_image"));
		order.put("renter_id", r.get("id"));
		order.put("renter_nick", r.get("nickname"));
		order.put("renter_head", r.get("head_image"));
		order.put("car_id", car.get("id"));
		order.put("car_brand", "大众");
		order.put("car_model", "朗逸");
		order.put("share_id", "0");
		order.put("appoint_addr", "上海市徐汇区取车点");
		order.put("appoint_time", new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()) + " 10:00:00");
		order.put("time_limit", "2");
		order.put("price_per_day", "200");
		order.put("price_extra", "0");
		// 400 is 200 a day × 2 days; the pledge of 2000 is kept apart, and the freeze test later
		// expects 400 + 2000 = 2400.
		order.put("price_total", "400");
		order.put("price_pledge", "2000");
		// Fields for steps not yet reached are set, the text ones to empty strings and the amounts
		// and counts to "0".
		for (String key : new String[] { "rental_begin_time", "rental_end_time", "owner_msg", "renter_msg",
				"dashboard_begin", "dashboard_end", "images_begin", "images_end", "bill_time" }) {
			order.put(key, "");
		}
		for (String key : new String[] { "bill_rent_total", "bill_rent_extra", "bill_penalty", "ticket_num",
				"comment_1st", "comment_2nd" }) {
			order.put(key, "0");
		}
		order.put("verify_code_begin", "123");
		order.put("verify_code_end", "456");
		order.put("create_time", "2024-05-01 09:00:00");
		order.put("update_time", "2024-05-01 09:00:00");
		return server.insert("orders", order);
	}

	/** The server writes the user the transaction message of an order step. */
	static int message(String phone, int orderId, int status, String action) throws Exception {
		// Type "2" marks a transaction message. The extra JSON carries order id, status and
		// action, which routed parses back; order 7 at status 0 with "insert" gives
		// {"order_id":7,"order_status":0,"order_action":"insert"}.
		return MessageJobsTest.message(phone, "2", "订单" + orderId, "{\"order_id\":" + orderId + ",\"order_status\":"
				+ status + ",\"order_action\":\"" + action + "\"}");
	}

	/** Runs TransactionService on the intent; gives back the screen it opened, of the class expected. */
	static Intent serve(Intent service, Class<?> expected) {
		// Creates the service and runs one start command with start id 1, then takes the next
		// activity the application started, which fails the test when nothing was opened or the
		// class differs.
		Robolectric.buildService(TransactionService.class, service).create().startCommand(0, 1);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("TransactionService opened nothing", started);
		assertEquals(expected.getName(), started.getComponent().getClassName());
		return started;
	}

	/** Logs in and taps the newest transaction message: the screen TransactionService opens for it. */
	static <T extends Activity> T fromMessages(String phone, String password, Class<T> expected) throws Exception {
		MainTabActivity main = StartJobsTest.logIn(phone, password);
		ListView list = MessageJobsTest.messages(main, 0, 1);
		MessageJobsTest.tap(list, 0);
		// The tap starts TransactionService, not the screen itself, so serve runs the service and
		// open builds the screen from the intent it produced.
		return open(expected, serve(shadowOf(main).getNextStartedService(), expected));
	}

	/** The user's newest transaction message, as the server wrote it. */
	static Map<String, Object> newest(String phone) {
		Map<String, Object> newest = null;
		// Keeps the user's type "2" message with the highest id. Ids are stored as strings, so
		// they are parsed before comparing, making "10" beat "9".
		for (Map<String, Object> msg : server.table("msgs").values()) {
			if (user(phone).get("id").equals(msg.get("to_user_id")) && "2".equals(msg.get("type")) && (newest == null
					|| Integer.parseInt((String) msg.get("id")) > Integer.parseInt((String) newest.get("id")))) {
				newest = msg;
			}
		}
		assertNotNull("no transaction message", newest);
		return newest;
	}

	/** Checks that a tap on the user's newest transaction message (as MessageFragment hands it on) opens the screen. */
	static Intent routed(String phone, Class<?> expected) throws Exception {
		Map<String, Object> msg = newest(phone);
		// Jackson reads small JSON integers as Integer, which is what the casts on order_id and
		// order_status rely on.
		Map<?, ?> extra = new ObjectMapper().readValue((String) msg.get("extra"), Map.class);
		Intent service = new Intent(RuntimeEnvironment.getApplication(), TransactionService.class).putExtra("type", 0)
				.putExtra("orderId", (Integer) extra.get("order_id")).putExtra("transState", (Integer) extra.get("order_status"))
				.putExtra("order_action", (String) extra.get("order_action")).putExtra("mes_id", (String) msg.get("id"));
		return serve(service, expected);
	}

	private static Map<String, Object> order(int id) {
		return server.get("orders", id);
	}

	private static void confirmDialog() {
		// Presses the positive button of the latest alert, the confirmation asked for by refuse
		// and close.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void ownerAcceptsANewOrderFromTheMessagesTab() throws Exception {
		int id = order("15110000001", "15110000002", PW, "0", "insert");
		int msg = message("15110000001", id, 0, "insert");
		TransactionOwnersActivity owners = fromMessages("15110000001", PW, TransactionOwnersActivity.class);
		waitFor(() -> text(owners, R.id.carmodel_textview).contains("朗逸"));
		assertEquals("15110000002", text(owners, R.id.tenant_nickname_textview));
		owners.findViewById(R.id.sure_button).performClick();
		waitFor(owners::isFinishing);
		assertEquals("订单已确定，等待15110000002签署合同", toast());
		// Accepting keeps order_status at 0 and sets confirm_by_owner; the owner's message is
		// marked processed asynchronously, hence the wait.
		assertEquals("0", order(id).get("order_status"));
		assertEquals("1", order(id).get("confirm_by_owner"));
		waitFor(() -> "1".equals(server.get("msgs", msg).get("processed")));
		routed("15110000002", TransactionTenantActivity.class);
	}

	@Test
	public void ownerModifiesTheOrderAndTheTotalIsRecomputed() throws Exception {
		int id = order("15110000003", "15110000004", PW, "0", "insert");
		int msg = message("15110000003", id, 0, "insert");
		TransactionOwnersActivity owners = fromMessages("15110000003", PW, TransactionOwnersActivity.class);
		waitFor(() -> text(owners, R.id.carmodel_textview).contains("朗逸"));
		owners.findViewById(R.id.modify_button).performClick();
		// The intent is peeked and kept before next takes it, so the result can later be handed
		// back with receiveResult.
		Intent toModify = shadowOf(owners).peekNextStartedActivity();
		ModifyOrderActivity modify = next(owners, ModifyOrderActivity.class);
		assertEquals("200", ((EditText) modify.findViewById(R.id.et_price)).getText().toString());
		((EditText) modify.findViewById(R.id.et_price)).setText("150");
		((EditText) modify.findViewById(R.id.et_holiday_price)).setText("20");
		((EditText) modify.findViewById(R.id.day_textview)).setText("3");
		modify.findViewById(R.id.submit_button).performClick();
		Intent toConfirm = shadowOf(modify).peekNextStartedActivity();
		OrderConfirmationActivity confirm = next(modify, OrderConfirmationActivity.class);
		waitFor(() -> text(confirm, R.id.tenant_nickname_textview).equals("15110000004"));
		assertEquals("150元／天", text(confirm, R.id.car_price_textview));
		confirm.findViewById(R.id.submit_button).performClick();
		waitFor(confirm::isFinishing);
		// 150 a day × 3 days gives 450, so the holiday extra of 20 is stored apart and not added
		// to the total.
		assertEquals("450", order(id).get("price_total"));
		assertEquals("20", order(id).get("price_extra"));
		assertEquals("3", order(id).get("time_limit"));
		assertEquals("0", order(id).get("order_status"));
		waitFor(() -> "1".equals(server.get("msgs", msg).get("processed")));
		// The chain of results is handed back by hand: the confirm screen's code finishes the
		// modify screen, and the modify screen's code finishes the owner screen.
		shadowOf(modify).receiveResult(toConfirm, shadowOf(confirm).getResultCode(), null);
		assertTrue(modify.isFinishing());
		shadowOf(owners).receiveResult(toModify, shadowOf(modify).getResultCode(), null);
		assertTrue(owners.isFinishing());
		routed("15110000004", TransactionTenantActivity.class);
	}

	@Test
	public void ownerRefusesTheOrder() throws Exception {
		int id = order("15110000005", "15110000006", PW, "0", "insert");
		int msg = message("15110000005", id, 0, "insert");
		StartJobsTest.logIn("15110000005", PW);
		TransactionOwnersActivity owners = open(TransactionOwnersActivity.class,
				new Intent().putExtra("orderId", id).putExtra("mes_id", String.valueOf(msg)));
		// Lets the order load before the refuse button is tapped.
		settle();
		owners.findViewById(R.id.refuse_button).performClick();
		confirmDialog();
		waitFor(owners::isFinishing);
		assertEquals("拒绝订单成功", toast());
		assertEquals("100", order(id).get("order_status"));
		// After a refusal the renter's newest message carries processed "2", not "1".
		assertEquals("2", newest("15110000006").get("processed"));
	}

	@Test
	public void renterConfirmsAndSignsTheContract() throws Exception {
		int id = order("15110000007", "15110000008", PW, "0", "confirm_by_owner");
		message("15110000008", id, 0, "confirm_by_owner");
		TransactionTenantActivity tenant = fromMessages("15110000008", PW, TransactionTenantActivity.class);
		waitFor(() -> text(tenant, R.id.order_num_textview).equals(String.valueOf(id)));
		settle();
		tenant.findViewById(R.id.contract_signing_button).performClick();
		waitFor(() -> shadowOf(tenant).peekNextStartedActivity() != null);
		// Tapping the signing button has already moved the order to status 1 by the time the
		// contract screen is started.
		assertEquals("1", order(id).get("order_status"));
		ContractSigningActivity signing = next(tenant, ContractSigningActivity.class);
		WebView page = (WebView) signing.findViewById(R.id.wb_contract);
		// The contract is loaded as HTML data into the WebView, so the test reads the last data
		// the shadow recorded and checks the renter line and the 400 total.
		waitFor(() -> shadowOf(page).getLastLoadData() != null);
		String contract = shadowOf(page).getLastLoadData().data;
		assertTrue(contract, contract.contains("承租方（乙方）：15110000008") && contract.contains("合计400元"));
		settle();
		((CheckBox) signing.findViewById(R.id.cb_contract)).setChecked(true);
		// Only the count of toasts is compared, asserting that exactly one toast appears on
		// signing without fixing its text.
		int toasts = ShadowToast.shownToastCount();
		signing.findViewById(R.id.signed_button).performClick();
		waitFor(signing::isFinishing);
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("2", order(id).get("order_status"));
		assertEquals("我是租客签订的合同", order(id).get("contract_renter"));
		// The owner's next message opens the signing screen with type 1.
		assertEquals(1, routed("15110000007", ContractSigningActivity.class).getIntExtra("type", 0));
	}

	@Test
	public void renterClosesTheOrder() throws Exception {
		// Closing works from the update_by_owner action with no message and no mes_id; the order
		// goes to 100 and the owner's newest message gets processed "2".
		int id = order("15110000009", "15110000010", PW, "0", "update_by_owner");
		StartJobsTest.logIn("15110000010", PW);
		TransactionTenantActivity tenant = open(TransactionTenantActivity.class, new Intent().putExtra("orderId", id));
		settle();
		tenant.findViewById(R.id.close_order_button).performClick();
		confirmDialog();
		waitFor(tenant::isFinishing);
		assertEquals("订单已关闭", toast());
		assertEquals("100", order(id).get("order_status"));
		assertEquals("2", newest("15110000009").get("processed"));
	}

	@Test
	public void ownerSignsAndTheContractComesIntoForce() throws Exception {
		int id = order("15110000011", "15110000012", PW, "2", "sign_by_renter");
		int msg = message("15110000011", id, 2, "sign_by_renter");
		ContractSigningActivity signing = fromMessages("15110000011", PW, ContractSigningActivity.class);
		settle();
		((CheckBox) signing.findViewById(R.id.cb_contract)).setChecked(true);
		signing.findViewById(R.id.signed_button).performClick();
		waitFor(signing::isFinishing);
		assertEquals("双方已签署,合同生效！请等待15110000012预付冻结", toast());
		assertEquals("3", order(id).get("order_status"));
		assertEquals("1", order(id).get("sign_by_owner"));
		waitFor(() -> "1".equals(server.get("msgs", msg).get("processed")));
		routed("15110000012", PrepaidFreezeActivity.class);
	}

	@Test
	public void contractIsMailed() throws Exception {
		int id = order("15110000013", "15110000014", PW, "1", "confirm_by_renter");
		StartJobsTest.logIn("15110000014", PW);
		ContractSigningActivity signing = open(ContractSigningActivity.class,
				new Intent().putExtra("orderId", id).putExtra("type", 2));
		settle();
		signing.findViewById(R.id.header_right_imageview).performClick();
		SendMailActivity mail = next(signing, SendMailActivity.class);
		((EditText) mail.findViewById(R.id.email_address_edittext)).setText("renter14@example.com");
		mail.findViewById(R.id.btn_send).performClick();
		waitFor(mail::isFinishing);
		assertEquals("发送成功，请检查邮件", toast());
		Map<String, Object> sent = server.table("mails").values().stream()
				.filter(m -> String.valueOf(id).equals(m.get("order_id"))).findFirst().get();
		assertEquals("renter14@example.com", sent.get("to"));
		assertTrue(((String) sent.get("content")).contains("承租方（乙方）：15110000014"));
		// The address is also kept in preferences under car_last_email.
		assertEquals("renter14@example.com", Preferences.getSharedPreferences(mail, "car_last_email", ""));
	}

	@Test
	public void renterFreezesThePrepaymentAndDeposit() throws Exception {
		int id = order("15110000015", "15110000016", PW, "3", "sign_by_owner");
		user("15110000016").put("balance", "5000");
		message("15110000016", id, 3, "sign_by_owner");
		PrepaidFreezeActivity freeze = fromMessages("15110000016", PW, PrepaidFreezeActivity.class);
		// The screen shows the 5000 balance and a total of 2400, the 400 rent plus the 2000
		// pledge.
		waitFor(() -> text(freeze, R.id.tv_use_money).equals("5000") && text(freeze, R.id.total_textview).equals("2400 元"));
		settle();
		freeze.findViewById(R.id.submit_button).performClick();
		waitFor(() -> MoneyJobsTest.shown("预付冻结成功") != null);
		assertEquals("4", order(id).get("order_status"));
		// 5000 − 2400 leaves 2600 available, the 2400 moves to balance_frozen, and one type 1 log
		// row records −2400.
		assertEquals("2600", user("15110000016").get("balance"));
		assertEquals("2400", user("15110000016").get("balance_frozen"));
		assertTrue(server.table("account_logs").values().stream().anyMatch(l -> user("15110000016").get("id")
				.equals(l.get("user_id")) && "1".equals(l.get("log_type")) && "-2400".equals(l.get("income_expense"))));
		MoneyJobsTest.shown("预付冻结成功").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(freeze::isFinishing);
		routed("15110000016", GetCarFilingActivity.class);
		// The renter's next message opens GetCarFilingActivity, while the owner's opens the main
		// screen at tab index 1.
		assertEquals(1, routed("15110000015", MainTabActivity.class).getIntExtra("tabIndex", 0));
	}

	@Test
	public void freezingWithTooLittleBalanceIsRefusedAndOffersRecharge() throws Exception {
		int id = order("15110000017", "15110000018", PW, "3", "sign_by_owner");
		user("15110000018").put("balance", "100");
		StartJobsTest.logIn("15110000018", PW);
		PrepaidFreezeActivity freeze = open(PrepaidFreezeActivity.class, new Intent().putExtra("orderId", id));
		waitFor(() -> text(freeze, R.id.tv_use_money).equals("100"));
		settle();
		freeze.findViewById(R.id.submit_button).performClick();
		// With 100 against a 2400 total the freeze is refused, and status, balance and frozen
		// balance all stay as seeded.
		waitFor(() -> "可用余额不足，请先充值".equals(toast()));
		assertEquals("3", order(id).get("order_status"));
		assertEquals("100", user("15110000018").get("balance"));
		assertEquals("0", user("15110000018").get("balance_frozen"));
		freeze.findViewById(R.id.btn_sufficient).performClick();
		Intent recharge = shadowOf(freeze).getNextStartedActivity();
		assertEquals(QMoneyOrderActivity.class.getName(), recharge.getComponent().getClassName());
		// The recharge offer passes the current available amount on as an extra.
		assertEquals("100", recharge.getStringExtra("available_money"));
	}

	@Test
	public void pushWithAnUnlistedActionOpensNothingAndStopsTheService() throws Exception {
		account("15110000019", PW);
		StartJobsTest.logIn("15110000019", PW);
		// Robolectric then checks each activity start against the manifest.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Intent push = new Intent(RuntimeEnvironment.getApplication(), TransactionService.class).putExtra("orderId", 1)
				.putExtra("transState", 0).putExtra("order_action", "close");
		TransactionService service = Robolectric.buildService(TransactionService.class, push).create().startCommand(0, 1).get();
		// With the unlisted action "close", the service is expected to stop itself after one start
		// command.
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
