/*
 * Robolectric tests that drive the logged-in app's money screens against the in-process server and
 * then read its tables back: recharge, the ledger header, setting and resetting the pay password,
 * withdrawal and refund. The helpers chain together. moneyTab finds the fragment, and header and
 * ledger read its list. rechargeFrom builds the recharge screen from the intent the previous
 * screen started, pay drives that screen until it finishes, and credit joins the two. Each test
 * checks both what a screen shows and the rows the server holds in users, recharges and
 * account_logs.
 */
package com.norroren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norroren.android.activity.MainTabActivity;
import com.norroren.android.activity.UserWithdrawalActivity;
import com.norroren.android.activity.UserWithdrawalCardActivity;
import com.norroren.android.activity.more.ResetPayPwdActivity;
import com.norroren.android.activity.more.SetPayPwdActivity;
import com.norroren.android.activity.transaction.PayOrderActivity;
import com.norroren.android.activity.transaction.QMoneyOrderActivity;
import com.norroren.android.fragment.MyPersonalMoneyFragment;
import com.norroren.android.utils.MD5;
import com.norroren.android.view.pullrefresh.PullToRefreshListView;
import com.qmoney.ui.PayService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Balance and ledger, recharge, withdrawal, refund and the pay password. */
public class MoneyJobsTest extends AppTestBase {

	/** 我的 → 资金. */
	static MyPersonalMoneyFragment moneyTab(MainTabActivity main) {
		// The two waits poll until the submenu view exists and the personal tab holds the money
		// fragment, so the cast on return never meets a fragment that is still being swapped.
		main.findViewById(R.id.tab_personal).performClick();
		waitFor(() -> main.findViewById(R.id.release_menu_tab3) != null);
		main.findViewById(R.id.release_menu_tab3).performClick();
		waitFor(() -> ProfileJobsTest.personalTab(main) instanceof MyPersonalMoneyFragment);
		return (MyPersonalMoneyFragment) ProfileJobsTest.personalTab(main);
	}

	static ListView ledger(MyPersonalMoneyFragment money) {
		// The pull-to-refresh wrapper is not itself the list; getRefreshableView unwraps the
		// ListView whose adapter holds the header and the ledger rows.
		return ((PullToRefreshListView) money.getView().findViewById(R.id.lv_pull_refresh_list)).getRefreshableView();
	}

	/** The summary header, the ledger's first row. */
	static View header(MyPersonalMoneyFragment money) {
		ListView list = ledger(money);
		// The header view is built again from adapter position 0 on every call, so a read inside
		// waitFor sees the adapter's current data; ledger entries start at position 1.
		return list.getAdapter().getView(0, null, list);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static void type(View parent, int id, String text) {
		((EditText) parent.findViewById(id)).setText(text);
	}

	/** The recharge screen the given one started, kept by its controller to hand it the payment's result. */
	static ActivityController<QMoneyOrderActivity> rechargeFrom(android.app.Activity from) {
		// getNextStartedActivity consumes the recorded intent, and the assertion makes sure the
		// previous screen really started the recharge screen.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(QMoneyOrderActivity.class.getName(), intent.getComponent().getClassName());
		// setup runs the lifecycle up to resumed, and the controller is returned so pay can later
		// deliver the payment result through newIntent.
		ActivityController<QMoneyOrderActivity> recharge = Robolectric.buildActivity(QMoneyOrderActivity.class, intent).setup();
		TextView number = (TextView) recharge.get().findViewById(R.id.tv_orderNumberId);
		// The order number is filled in asynchronously, and pay needs it to build the bank notice,
		// so this waits until it is non-empty.
		waitFor(() -> number.getText().length() > 0);
		return recharge;
	}

	/** Pays a recharge through the 99bill stand-in, answering as given, and hands its result back. */
	static void pay(ActivityController<QMoneyOrderActivity> recharge, String amount, String result, boolean bankNotice)
			throws Exception {
		type(recharge.get().getWindow().getDecorView(), R.id.editOrderAmountId, amount);
		// The payment service answers with whatever was set here, and the finally block puts back
		// the fail answer so a click that throws cannot leave success in place for later tests.
		PayService.setPayResultForTest(result);
		try {
			recharge.get().findViewById(R.id.btnPayId).performClick();
		} finally {
			PayService.setPayResultForTest(PayService.PAY_RESULT_FAIL);
		}
		// Only with bankNotice does the server receive the recharge notice for this order number
		// and amount; the unpaid test passes false and the recharge row stays at status 0.
		if (bankNotice) {
			stub("/stub/recharge?order_id=" + text(recharge.get().getWindow().getDecorView(), R.id.tv_orderNumberId)
					+ "&amount=" + amount, null);
		}
		// The payment result comes back as a new intent addressed to QMoneyOrderActivity itself,
		// so it is handed to the same instance as onNewIntent, and the screen finishes once it has
		// handled it.
		Intent result99bill = shadowOf(recharge.get()).getNextStartedActivity();
		assertEquals(QMoneyOrderActivity.class.getName(), result99bill.getComponent().getClassName());
		recharge.newIntent(result99bill);
		waitFor(() -> recharge.get().isFinishing());
	}

	/** Money in the account: a paid recharge the bank's notice credits. */
	static void credit(MainTabActivity main, String amount) throws Exception {
		// Starts the recharge screen straight from the main activity instead of the money tab, and
		// rechargeFrom then picks up that intent.
		main.startActivity(new Intent(main, QMoneyOrderActivity.class));
		pay(rechargeFrom(main), amount, PayService.PAY_RESULT_SUCCESS, true);
	}

	/** Sets the first pay password on SetPayPwdActivity. */
	static void setPayPassword(SetPayPwdActivity set, String password) {
		// Both fields get the same text so the match check passes; the screen finishes only after
		// the password is accepted, which the wait covers.
		type(set.getWindow().getDecorView(), R.id.et_pwd, password);
		type(set.getWindow().getDecorView(), R.id.et_pwd_again, password);
		set.findViewById(R.id.btn_sure).performClick();
		waitFor(set::isFinishing);
	}

	/** The showing dialog whose message holds the text, or null. */
	static AlertDialog shown(String message) {
		// Only AlertDialogs that are still showing are considered. String.valueOf turns a null
		// message into text so contains does not throw, and the first match in shown order is
		// returned.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && dialog.isShowing()
					&& String.valueOf(shadowOf((AlertDialog) dialog).getMessage()).contains(message)) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	static Map<String, Object> user(String phone) {
		// Scans the users table row by row for the phone and returns null when no row has it.
		for (Map<String, Object> user : server.table("users").values()) {
			if (phone.equals(user.get("phone"))) {
				return user;
			}
		}
		return null;
	}

	static int logRows(String phone, String type) {
		int count = 0;
		for (Map<String, Object> row : server.table("account_logs").values()) {
			// Counts the user's account_logs rows of one log_type. The tests expect 0 rows of type
			// 0 after an unpaid recharge, 1 of type 7 after a withdrawal and 1 of type 8 after a
			// refund.
			if (user(phone).get("id").equals(row.get("user_id")) && type.equals(row.get("log_type"))) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void balanceAndLedgerShowTheCreditedRecharge() throws Exception {
		account("15130000001", "secret1");
		MainTabActivity main = StartJobsTest.logIn("15130000001", "secret1");
		MyPersonalMoneyFragment money = moneyTab(main);
		header(money).findViewById(R.id.btn_recharge).performClick();
		pay(rechargeFrom(main), "500", PayService.PAY_RESULT_SUCCESS, true);
		// Waits for both the total and a count of 2 (the header plus one recharge row), because
		// the tab refreshes after the recharge screen has finished.
		waitFor(() -> text(header(money), R.id.tv_my_total_money).equals("500 元") && ledger(money).getCount() == 2);
		assertEquals("500 元", text(header(money), R.id.tv_my_available_money));
		assertEquals("500 元", text(header(money), R.id.tv_my_advisable_money));
		View row = ledger(money).getAdapter().getView(1, null, ledger(money));
		assertEquals("充值", text(row, R.id.trans_msg_textview));
		assertEquals("+500", text(row, R.id.trans_money_textview));
	}

	@Test
	public void rechargeAnsweredUnpaidCreditsNothing() throws Exception {
		account("15130000002", "secret2");
		MainTabActivity main = StartJobsTest.logIn("15130000002", "secret2");
		header(moneyTab(main)).findViewById(R.id.btn_recharge).performClick();
		ActivityController<QMoneyOrderActivity> recharge = rechargeFrom(main);
		// The number is read before pay, because pay leaves the screen finishing.
		String number = text(recharge.get().getWindow().getDecorView(), R.id.tv_orderNumberId);
		pay(recharge, "300", PayService.PAY_RESULT_FAIL, false);
		assertEquals("订单号：" + number + "，支付结果：支付失败", toast());
		assertEquals("0", server.get("recharges", number).get("status"));
		assertEquals("0", user("15130000002").get("balance"));
		assertEquals(0, logRows("15130000002", "0"));
	}

	/**
	 * With no pay password yet, the turn-out button leads to SetPayPwdActivity. The server stores
	 * the MD5 of the password, and only after that does the same button open the withdrawal
	 * screen.
	 */
	@Test
	public void payPasswordIsSetAndThenWithdrawalOpens() throws Exception {
		account("15130000003", "secret3");
		MainTabActivity main = StartJobsTest.logIn("15130000003", "secret3");
		MyPersonalMoneyFragment money = moneyTab(main);
		header(money).findViewById(R.id.btn_turn_out).performClick();
		setPayPassword(next(main, SetPayPwdActivity.class), "135790");
		assertEquals(MD5.Md5("135790"), user("15130000003").get("password_pay"));
		header(money).findViewById(R.id.btn_turn_out).performClick();
		next(main, UserWithdrawalActivity.class);
	}

	@Test
	public void withdrawalChecksThePayPasswordAndMovesTheBalance() throws Exception {
		account("15130000004", "secret4");
		MainTabActivity main = StartJobsTest.logIn("15130000004", "secret4");
		credit(main, "500");
		// The password screen is opened directly here rather than through the turn-out button.
		setPayPassword(open(SetPayPwdActivity.class, null), "246810");
		MyPersonalMoneyFragment money = moneyTab(main);
		// Waits for the header to show the credited 500 before tapping, since the withdrawal
		// screen's available line is asserted to read 500.
		waitFor(() -> text(header(money), R.id.tv_my_advisable_money).equals("500 元"));
		header(money).findViewById(R.id.btn_turn_out).performClick();
		UserWithdrawalActivity withdraw = next(main, UserWithdrawalActivity.class);
		assertEquals("可提现金额：500元", text(withdraw.getWindow().getDecorView(), R.id.tv_user_price));
		type(withdraw.getWindow().getDecorView(), R.id.et_use_price, "200");
		withdraw.findViewById(R.id.tv_withdrawal).performClick();
		UserWithdrawalCardActivity card = next(withdraw, UserWithdrawalCardActivity.class);
		View screen = card.getWindow().getDecorView();
		// For a withdrawal of 200 the card screen shows a fee of 2.00元.
		assertEquals("手续费：2.00元", text(screen, R.id.tv_use_poundage));
		card.findViewById(R.id.iv_btn_right).performClick();
		// Picks the second entry of the bank list dialog, and the bank field then reads 中国农业银行.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("中国农业银行", text(screen, R.id.et_user_card_from));
		type(screen, R.id.et_user_card_number, "6228480000000000000");
		type(screen, R.id.et_user_name, "张三");

		card.findViewById(R.id.tv_submit).performClick();
		// The submit button opens a password dialog, which is the latest alert at this point.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.et_user_input_pwd)).setText("111111");
		dialog.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> "支付密码不正确".equals(toast()));
		// A wrong pay password only produces a toast; the balance row stays at 500.
		assertEquals("500", user("15130000004").get("balance"));

		// A second submit opens a new dialog, so getLatestAlertDialog now returns that one and not
		// the first.
		card.findViewById(R.id.tv_submit).performClick();
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) again.findViewById(R.id.et_user_input_pwd)).setText("246810");
		again.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> "支付成功".equals(toast()));
		// 500 − 200 leaves 300 in the balance row, with exactly one type 7 log row.
		assertEquals("300", user("15130000004").get("balance"));
		assertEquals(1, logRows("15130000004", "7"));
		waitFor(() -> text(header(money), R.id.tv_my_total_money).equals("300 元"));
	}

	@Test
	public void refundOfARechargeMovesTheBalance() throws Exception {
		account("15130000005", "secret5");
		MainTabActivity main = StartJobsTest.logIn("15130000005", "secret5");
		credit(main, "400");
		setPayPassword(open(SetPayPwdActivity.class, null), "864200");
		MyPersonalMoneyFragment money = moneyTab(main);
		waitFor(() -> text(header(money), R.id.tv_my_advisable_money).equals("400 元"));
		header(money).findViewById(R.id.btn_turn_out).performClick();
		UserWithdrawalActivity withdraw = next(main, UserWithdrawalActivity.class);
		type(withdraw.getWindow().getDecorView(), R.id.et_use_price, "150");
		// The no-withdrawal button asks for a refund of the typed 150 instead of a withdrawal, so
		// 400 − 150 leaves 250 and one type 8 log row.
		withdraw.findViewById(R.id.tv_no_withdrawal).performClick();
		waitFor(() -> shown("充值退款请求已发送") != null);
		assertEquals("250", user("15130000005").get("balance"));
		assertEquals(1, logRows("15130000005", "8"));
		waitFor(() -> text(header(money), R.id.tv_my_total_money).equals("250 元"));
		// Closing the refund dialog with its positive button finishes the withdrawal screen.
		shown("充值退款请求已发送").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(withdraw::isFinishing);
	}

	@Test
	public void withdrawalUnder100IsRefused() throws Exception {
		account("15130000006", "secret6");
		StartJobsTest.logIn("15130000006", "secret6");
		// Opened directly with available_money 500, so the limit checks run without any credit on
		// the server.
		UserWithdrawalActivity withdraw = open(UserWithdrawalActivity.class,
				new Intent().putExtra("available_money", "500"));
		type(withdraw.getWindow().getDecorView(), R.id.et_use_price, "99");
		withdraw.findViewById(R.id.tv_withdrawal).performClick();
		assertEquals("提取金额不能小于100元！", toast());
		// A refused amount starts no card screen, which the null next intent confirms.
		assertNull(shadowOf(withdraw).getNextStartedActivity());
		// a number beyond what the app counts in
		type(withdraw.getWindow().getDecorView(), R.id.et_use_price, "99999999999");
		withdraw.findViewById(R.id.tv_withdrawal).performClick();
		assertEquals("请输入正确的金额！", toast());
		assertNull(shadowOf(withdraw).getNextStartedActivity());
	}

	@Test
	public void forgottenPayPasswordIsResetWithSmsCodeAndIdDigits() throws Exception {
		account("15130000007", "secret7");
		MainTabActivity main = StartJobsTest.logIn("15130000007", "secret7");
		setPayPassword(open(SetPayPwdActivity.class, null), "111111");
		// The server marks the user's identity review as passed. The eight digits typed later are
		// the tail of this identity number.
		stub("/stub/review?user_id=" + user("15130000007").get("id")
				+ "&result=pass&realname=%E5%BC%A0%E4%B8%89&identity_card_id=110105194912310021", null);

		// a bill to pay, as its message opens it: 支付 → 忘记密码
		PayOrderActivity bill = open(PayOrderActivity.class, new Intent().putExtra("orderId", 1));
		// Paying order 1 opens the pay-password dialog, and its forgot link leads to the reset
		// screen.
		bill.findViewById(R.id.submit_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_forget_pwd).performClick();
		ResetPayPwdActivity reset = next(bill, ResetPayPwdActivity.class);
		View screen = reset.getWindow().getDecorView();
		assertEquals("15130000007", text(screen, R.id.et_myphone));
		reset.findViewById(R.id.btn_retrieve_code).performClick();
		waitFor(() -> "短信验证码发送成功,请注意接收!".equals(toast()));
		// The server's sms stub answers JSON whose verifycode is the code just sent to this phone.
		String code = new JSONObject(stub("/stub/sms?phone=15130000007", null)).getString("verifycode");
		type(screen, R.id.et_verify_mes, code);
		type(screen, R.id.et_id_last8, "12310021");
		reset.findViewById(R.id.btn_sure).performClick();
		// The check after btn_sure completes asynchronously, so the test waits until a screen has
		// been started before taking it.
		waitFor(() -> shadowOf(reset).peekNextStartedActivity() != null);
		SetPayPwdActivity set = next(reset, SetPayPwdActivity.class);
		assertEquals("重置支付密码", text(set.getWindow().getDecorView(), R.id.header_title_textview));
		setPayPassword(set, "222222");
		assertEquals(MD5.Md5("222222"), user("15130000007").get("password_pay"));
	}
}
