/*
 * Stub server: the logged-in user's money (summary and ledger), recharge orders, withdrawals and
 * refunds, and the stub-only path by which the bank's notice credits a paid recharge.
 * Money lives on the user record as integer strings of yuan under AccountListBean.AccountBean's
 * names; ledger rows are AccountLogBean.AccountLog in "account_logs". Other areas (orders) move
 * money with add() and write its row with log().
 */
package com.norroren.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class AccountApi {

	/** The money fields of a user record. */
	static final String[] MONEY = { "balance", "balance_frozen", "balance_locked", "balance_frozen_others" };

	/** The ledger fields the app reads. */
	static final String[] LOG = { "log_type", "income_expense", "ctime", "ui_head" };

	static void register(StubServer s) {
		s.route("Account/summary", call -> {
			Map<String, Object> user = call.user();
			if (user == null) {
				return StubServer.fail(401, "请先登录");
			}
			Map<String, Object> summary = new LinkedHashMap<>();
			synchronized (user) {
				for (String key : MONEY) {
					summary.put(key, String.valueOf(money(user, key)));
				}
				int balance = money(user, "balance");
				int frozen = money(user, "balance_frozen");
				summary.put("ui_total", balance + frozen);
				summary.put("ui_frozen", frozen);
				summary.put("ui_available", balance);
				summary.put("ui_cash", balance);
			}
			Map<String, Object> answer = StubServer.ok();
			answer.put("summary", summary);
			return answer;
		});
		s.route("Account/log_select", call -> {
			int userId = call.userId();
			if (userId == 0) {
				return StubServer.fail(401, "请先登录");
			}
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> log : s.table("account_logs").values()) {
				if (String.valueOf(userId).equals(log.get("user_id"))) {
					rows.add(log);
				}
			}
			rows.sort((a, b) -> Integer.parseInt((String) b.get("id")) - Integer.parseInt((String) a.get("id")));
			int offset = call.str("offset") == null ? 0 : Integer.parseInt(call.str("offset"));
			int limit = call.str("limit") == null ? 20 : Integer.parseInt(call.str("limit"));
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> log : rows.subList(Math.min(offset, rows.size()), Math.min(offset + limit, rows.size()))) {
				Map<String, Object> item = new LinkedHashMap<>();
				for (String key : LOG) {
					item.put(key, log.get(key));
				}
				item.put("ui_head", Integer.parseInt((String) log.get("ui_head")));
				list.add(item);
			}
			Map<String, Object> answer = StubServer.ok();
			answer.put("result_list", list);
			return answer;
		});
		// a recharge order: its number goes with the payment to the bank, whose notice credits it
		s.route("Account/generateOrder", call -> {
			int userId = call.userId();
			if (userId == 0) {
				return StubServer.fail(401, "请先登录");
			}
			Map<String, Object> order = new LinkedHashMap<>();
			order.put("user_id", String.valueOf(userId));
			order.put("status", "0");
			order.put("create_time", StubServer.now());
			Map<String, Object> answer = StubServer.ok();
			answer.put("id", String.valueOf(s.insert("recharges", order)));
			return answer;
		});
		s.route("Account/cash", call -> {
			Map<String, Object> user = call.user();
			if (user == null) {
				return StubServer.fail(401, "请先登录");
			}
			if (user.get("password_pay") == null) {
				return StubServer.fail(1401, "请先设置支付密码");
			}
			if (!user.get("password_pay").equals(call.str("password_pay"))) {
				return StubServer.fail(1402, "支付密码不正确");
			}
			int amount = amount(call.str("amt"));
			if (amount < 100) {
				return StubServer.fail(1403, "提现金额不能小于100元");
			}
			if (add(user, "balance", -amount) == null) {
				return StubServer.fail(1404, "可提现金额不足");
			}
			Map<String, Object> row = log(s, user.get("id"), "7", -amount, 0);
			row.put("bank", call.str("bank"));
			row.put("account", call.str("account"));
			row.put("realname", call.str("realname"));
			return StubServer.ok();
		});
		// a refund of recharged money back to the paying card: pending (log type 8) until the bank acts
		s.route("Account/refund", call -> {
			Map<String, Object> user = call.user();
			if (user == null) {
				return StubServer.fail(401, "请先登录");
			}
			int amount = amount(call.str("amount"));
			if (amount < 100) {
				return StubServer.fail(1403, "退款金额不能小于100元");
			}
			if (add(user, "balance", -amount) == null) {
				return StubServer.fail(1404, "可退款金额不足");
			}
			log(s, user.get("id"), "8", -amount, 0);
			return StubServer.ok();
		});
		// stub only: /stub/recharge?order_id=..&amount=<yuan> the bank's notice that a recharge order was paid
		s.route("stub/recharge", call -> {
			Map<String, Object> order = s.get("recharges", call.str("order_id"));
			if (order == null) {
				return StubServer.fail(404, "订单不存在");
			}
			int amount = amount(call.str("amount"));
			if (amount <= 0) {
				return StubServer.fail(1403, "金额不正确");
			}
			synchronized (order) {
				if (!"0".equals(order.get("status"))) {
					return StubServer.fail(1405, "订单已入账");
				}
				order.put("status", "1");
				order.put("amount", String.valueOf(amount));
			}
			add(s.get("users", order.get("user_id")), "balance", amount);
			log(s, order.get("user_id"), "0", amount, 0);
			return StubServer.ok();
		});
	}

	/** A money field of a user record in yuan; 0 where it was never set. */
	static int money(Map<String, Object> user, String key) {
		Object value = user.get(key);
		return value == null ? 0 : Integer.parseInt(String.valueOf(value));
	}

	/** Adds delta yuan to a money field; gives the new value, or null (and changes nothing) below 0. */
	static Integer add(Map<String, Object> user, String key, int delta) {
		synchronized (user) {
			int value = money(user, key) + delta;
			if (value < 0) {
				return null;
			}
			user.put(key, String.valueOf(value));
			return value;
		}
	}

	/** Writes a ledger row: type "0".."12" (StringUtils.getTitleState), signed yuan, counterparty head id. */
	static Map<String, Object> log(StubServer s, Object userId, String type, int amount, Object headId) {
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("user_id", String.valueOf(userId));
		row.put("log_type", type);
		row.put("income_expense", String.valueOf(amount));
		row.put("ctime", StubServer.now());
		row.put("ui_head", String.valueOf(headId));
		s.insert("account_logs", row);
		return row;
	}

	private static int amount(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
