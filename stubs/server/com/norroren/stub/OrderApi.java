/*
 * Stub server: rental orders (bean.OrderDetail records in "orders") and the transaction messages
 * each step writes to the other party (api.md §4).
 */
package com.norroren.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class OrderApi {

	private static final Random RANDOM = new Random();

	static void register(StubServer s) {
		// the renter books a share (ConfirmOrderActivity): a new order at status 0 for the share's
		// owner, whose transaction message ("0"/"insert") opens TransactionOwnersActivity
		s.route("Order/insert", call -> {
			Map<String, Object> renter = call.user();
			if (renter == null) {
				return StubServer.fail(401, "请先登录");
			}
			if (!"2".equals(renter.get("verify_status"))) {
				return StubServer.fail(1201, "您还没有获得租客权限");
			}
			Map<String, Object> share = s.get("carshares", call.str("share_id"));
			if (share == null || !"1".equals(share.get("active"))) {
				return StubServer.fail(1202, "共享不存在");
			}
			if (renter.get("id").equals(share.get("user_id"))) {
				return StubServer.fail(1203, "不能预订自己的车");
			}
			String appoint = String.valueOf(call.str("appoint_time"));
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			format.setLenient(false);
			Date time;
			try {
				time = format.parse(appoint);
			} catch (Exception e) {
				return StubServer.fail(1204, "提车时间不正确");
			}
			if (!time.after(new Date())) {
				return StubServer.fail(1204, "提车时间不能早于当前时间");
			}
			if (!Arrays.asList(String.valueOf(share.get("time")).split(",")).contains(appoint.substring(0, 10))) {
				return StubServer.fail(1205, "车主当天不出租");
			}
			int days;
			try {
				days = Integer.parseInt(call.str("time_limit"));
			} catch (Exception e) {
				days = 0;
			}
			if (days < 1) {
				return StubServer.fail(1206, "租赁期限不正确");
			}
			Map<String, Object> car = s.get("cars", share.get("car_id"));
			Map<String, Object> owner = s.get("users", share.get("user_id"));
			Map<String, Object> order = new LinkedHashMap<>();
			order.put("order_status", "0");
			order.put("order_action", "insert");
			order.put("owner_id", owner.get("id"));
			order.put("owner_nick", owner.get("nickname"));
			order.put("owner_head", owner.get("head_image"));
			order.put("renter_id", renter.get("id"));
			order.put("renter_nick", renter.get("nickname"));
			order.put("renter_head", renter.get("head_image"));
			order.put("car_id", car.get("id"));
			order.put("car_brand", car.get("brand"));
			order.put("car_model", car.get("model"));
			order.put("share_id", share.get("id"));
			order.put("appoint_addr", share.get("address"));
			order.put("appoint_time", appoint);
			order.put("time_limit", String.valueOf(days));
			order.put("price_per_day", share.get("price"));
			order.put("price_extra", "0");
			order.put("price_total", String.valueOf(Math.round(Double.parseDouble((String) share.get("price")) * days)));
			String pledge = (String) car.get("price_pledge");
			order.put("price_pledge", pledge == null || pledge.isEmpty() ? "0" : pledge);
			for (String key : new String[] { "rental_begin_time", "rental_end_time", "owner_msg", "renter_msg",
					"dashboard_begin", "dashboard_end", "images_begin", "images_end", "bill_time" }) {
				order.put(key, "");
			}
			for (String key : new String[] { "bill_rent_total", "bill_rent_extra", "bill_penalty", "ticket_num",
					"comment_1st", "comment_2nd" }) {
				order.put(key, "0");
			}
			order.put("verify_code_begin", String.format("%03d", RANDOM.nextInt(1000)));
			order.put("verify_code_end", String.format("%03d", RANDOM.nextInt(1000)));
			order.put("create_time", StubServer.now());
			order.put("update_time", StubServer.now());
			int id = s.insert("orders", order);
			Map<String, Object> extra = new LinkedHashMap<>();
			extra.put("order_id", id);
			extra.put("order_status", 0);
			extra.put("order_action", "insert");
			MsgApi.write(s, owner.get("id"), "2", "新订单", renter.get("nickname") + "预订了您的" + car.get("brand")
					+ car.get("model") + "，提车时间" + appoint + "，租期" + days + "天", extra);
			return StubServer.ok();
		});
		s.route("Order/detail", call -> step(s, call, null, null, (user, order) -> {
			Map<String, Object> answer = StubServer.ok();
			answer.put("detail", detail(order, user.get("id")));
			return answer;
		}));
		// the owner agrees: the order stays at 0 and the renter's message ("0"/"confirm_by_owner")
		// opens TransactionTenantActivity
		s.route("Order/confirm_by_owner", call -> step(s, call, "owner_id", "0", (user, order) -> {
			order.put("confirm_by_owner", "1");
			move(order, "0", "confirm_by_owner");
			tell(s, order, "renter_id", "confirm_by_owner", false, "车主已确认订单", user.get("nickname") + "已确认您的订单，请查看并签署合同");
			return StubServer.ok();
		}));
		// the owner changes the terms: the total is the new price per day times the new days
		s.route("Order/update_by_owner", call -> step(s, call, "owner_id", "0", (user, order) -> {
			String price = call.str("price_per_day");
			String extra = call.str("price_extra") == null || call.str("price_extra").isEmpty() ? "0" : call.str("price_extra");
			if (price == null || !price.matches("\\d+") || !extra.matches("\\d+")) {
				return StubServer.fail(1207, "价格不正确");
			}
			String appoint = String.valueOf(call.str("appoint_time"));
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			format.setLenient(false);
			try {
				if (!format.parse(appoint).after(new Date())) {
					return StubServer.fail(1204, "提车时间不能早于当前时间");
				}
			} catch (Exception e) {
				return StubServer.fail(1204, "提车时间不正确");
			}
			int days = call.str("time_limit") == null || !call.str("time_limit").matches("\\d+") ? 0 : Integer.parseInt(call.str("time_limit"));
			if (days < 1) {
				return StubServer.fail(1206, "租赁期限不正确");
			}
			if (call.str("appoint_addr") == null || call.str("appoint_addr").trim().isEmpty()) {
				return StubServer.fail(1208, "取车地点不能为空");
			}
			order.put("price_per_day", price);
			order.put("price_extra", extra);
			order.put("appoint_time", appoint);
			order.put("time_limit", String.valueOf(days));
			order.put("appoint_addr", call.str("appoint_addr"));
			order.put("price_total", String.valueOf(Integer.parseInt(price) * days));
			order.put("update_by_owner", "1");
			move(order, "0", "update_by_owner");
			tell(s, order, "renter_id", "update_by_owner", false, "车主修改了订单", user.get("nickname") + "修改了订单：" + price + "元/天，租期" + days
					+ "天，合计" + order.get("price_total") + "元，请查看并确认");
			return StubServer.ok();
		}));
		s.route("Order/refuse_by_owner", call -> step(s, call, "owner_id", "0", (user, order) -> {
			move(order, "100", "refuse_by_owner");
			tell(s, order, "renter_id", "refuse_by_owner", true, "订单关闭", user.get("nickname") + "拒绝了您的订单");
			// the app shows "拒绝" + message
			Map<String, Object> answer = StubServer.ok();
			answer.put("message", "订单成功");
			return answer;
		}));
		// the renter accepts the terms the owner confirmed or set (the update_time shown), then signs
		s.route("Order/confirm_by_renter", call -> step(s, call, "renter_id", "0", (user, order) -> {
			if (!"confirm_by_owner".equals(order.get("order_action")) && !"update_by_owner".equals(order.get("order_action"))) {
				return StubServer.fail(1212, "车主尚未确认订单");
			}
			if (call.str("update_time") != null && !call.str("update_time").equals(order.get("update_time"))) {
				return StubServer.fail(1213, "订单已被修改，请重新查看");
			}
			move(order, "1", "confirm_by_renter");
			tell(s, order, "owner_id", "confirm_by_renter", true, "租客已确认订单", user.get("nickname") + "已确认订单，正在签署合同");
			return StubServer.ok();
		}));
		// either party closes an order not yet picked up; funds frozen for it go back to the renter
		s.route("Order/close", call -> step(s, call, null, "0,1,2,3,4", (user, order) -> {
			if ("4".equals(order.get("order_status"))) {
				Map<String, Object> renter = s.get("users", order.get("renter_id"));
				int amount = Integer.parseInt((String) order.get("freeze_amount"));
				synchronized (renter) {
					AccountApi.add(renter, "balance_frozen", -amount);
					AccountApi.add(renter, "balance", amount);
				}
				AccountApi.log(s, renter.get("id"), "2", amount, order.get("owner_head"));
			}
			move(order, "100", "close");
			boolean owner = user.get("id").equals(order.get("owner_id"));
			tell(s, order, owner ? "renter_id" : "owner_id", "close", true, "订单关闭", user.get("nickname") + "关闭了订单");
			return StubServer.ok();
		}));
		s.route("Order/contract", call -> step(s, call, null, null, (user, order) -> contract(s, order)));
		// the renter signs (the app sends it twice): status 2, the owner's message opens his signing
		s.route("Order/sign_by_renter", call -> step(s, call, "renter_id", "1,2", (user, order) -> {
			if ("1".equals(order.get("order_status"))) {
				order.put("sign_by_renter", "1");
				order.put("contract_renter", call.str("contract_renter"));
				move(order, "2", "sign_by_renter");
				tell(s, order, "owner_id", "sign_by_renter", false, "租客已签署合同", user.get("nickname") + "已签署合同，请签署");
			}
			return StubServer.ok();
		}));
		// the owner signs: the contract is in force and the renter's message opens the prepaid freeze
		s.route("Order/sign_by_owner", call -> step(s, call, "owner_id", "2", (user, order) -> {
			order.put("sign_by_owner", "1");
			order.put("contract_owner", call.str("contract_owner"));
			move(order, "3", "sign_by_owner");
			tell(s, order, "renter_id", "sign_by_owner", false, "合同已生效", "双方已签署合同，请预付冻结租金及押金");
			return StubServer.ok();
		}));
		// the contract goes to a mail address; no mail can be sent here, so it is recorded in "mails"
		s.route("Order/mail_contract", call -> step(s, call, null, null, (user, order) -> {
			String to = call.str("to");
			if (to == null || !to.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				return StubServer.fail(1214, "邮件地址不正确");
			}
			Map<String, Object> mail = new LinkedHashMap<>();
			mail.put("order_id", order.get("id"));
			mail.put("user_id", user.get("id"));
			mail.put("to", to);
			mail.put("subject", "汽车租赁合同（订单" + order.get("id") + "）");
			mail.put("content", contract(s, order));
			mail.put("create_time", StubServer.now());
			s.insert("mails", mail);
			return StubServer.ok();
		}));
		// the renter freezes rent, extra and pledge out of the available balance (ledger type 1)
		s.route("Order/confirm_freeze", call -> step(s, call, "renter_id", "3", (user, order) -> {
			int amount = Integer.parseInt((String) order.get("price_total")) + Integer.parseInt((String) order.get("price_extra"))
					+ Integer.parseInt((String) order.get("price_pledge"));
			synchronized (user) {
				if (AccountApi.add(user, "balance", -amount) == null) {
					return StubServer.fail(1215, "可用余额不足，请先充值");
				}
				AccountApi.add(user, "balance_frozen", amount);
			}
			AccountApi.log(s, user.get("id"), "1", -amount, order.get("owner_head"));
			order.put("freeze_amount", String.valueOf(amount));
			move(order, "4", "confirm_freeze");
			tell(s, order, "renter_id", "confirm_freeze_renter", false, "预付冻结成功", "已冻结" + amount + "元，提车时请向车主索取提车确认码并提车报备");
			tell(s, order, "owner_id", "confirm_freeze_owner", false, "租客已预付冻结", user.get("nickname") + "已预付冻结，提车确认码请在订单中查看");
			return StubServer.ok();
		}));
		// the renter's pick-up report: with the owner's pick-up code the rental starts (status 5)
		// and the owner's message opens the return report
		s.route("Order/check_car_by_renter", call -> step(s, call, "renter_id", "4", (user, order) -> {
			if (!order.get("verify_code_begin").equals(call.str("verify_code_begin"))) {
				return StubServer.fail(1216, "提车确认码错误");
			}
			order.put("renter_msg", text(call.str("renter_msg")));
			order.put("dashboard_begin", text(call.str("dashboard_begin")));
			order.put("images_begin", text(call.str("images_begin")));
			order.put("rental_begin_time", StubServer.now());
			move(order, "5", "check_car_by_renter");
			tell(s, order, "owner_id", "check_car_by_renter", false, "租客已提车", user.get("nickname") + "已提车，还车时请向租客索取还车确认码并还车报备");
			return StubServer.ok();
		}));
		// the owner's return report: with the renter's return code the rental ends (status 6); the
		// bill starts from the rent of the days used (at least the agreed ones) and the holiday extra
		s.route("Order/check_car_by_owner", call -> step(s, call, "owner_id", "5", (user, order) -> {
			if (!order.get("verify_code_end").equals(call.str("verify_code_end"))) {
				return StubServer.fail(1217, "还车确认码错误");
			}
			order.put("owner_msg", text(call.str("owner_msg")));
			order.put("dashboard_end", text(call.str("dashboard_end")));
			order.put("images_end", text(call.str("images_end")));
			order.put("rental_end_time", StubServer.now());
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long used = format.parse((String) order.get("rental_end_time")).getTime()
					- format.parse((String) order.get("rental_begin_time")).getTime();
			int days = Math.max(num(order, "time_limit"), (int) ((used + 86399999L) / 86400000L));
			order.put("bill_rent_total", String.valueOf(num(order, "price_per_day") * days));
			order.put("bill_rent_extra", String.valueOf(num(order, "price_extra")));
			order.put("bill_penalty", "0");
			move(order, "6", "check_car_by_owner");
			tell(s, order, "renter_id", "check_car_by_owner", true, "车主已收车", user.get("nickname") + "已确认还车，账单生成后请支付");
			return StubServer.ok();
		}));
		// the owner's bill in yuan (empty for 0): status 7, the renter's message opens the payment
		s.route("Order/bill_for_renter", call -> step(s, call, "owner_id", "6", (user, order) -> {
			String[] keys = { "bill_rent_total", "bill_rent_extra", "bill_penalty" };
			for (String key : keys) {
				if (!text(call.str(key)).matches("\\d*")) {
					return StubServer.fail(1218, "账单金额不正确");
				}
			}
			for (String key : keys) {
				order.put(key, text(call.str(key)).isEmpty() ? "0" : call.str(key));
			}
			order.put("bill_time", StubServer.now());
			move(order, "7", "bill_for_renter");
			tell(s, order, "renter_id", "bill_for_renter", false, "账单已生成", user.get("nickname") + "已生成账单，合计" + bill(order) + "元，请支付");
			return StubServer.ok();
		}));
		// the renter pays the bill with the pay password: out of the money frozen for the order (the
		// rest out of the balance) to the owner, ledger 5 and 6; what is left of the pledge stays
		// frozen through the ticket-check period (status 10); the owner's message opens his evaluation
		s.route("Order/pay_bill", call -> step(s, call, "renter_id", "7", (user, order) -> {
			if (user.get("password_pay") == null) {
				return StubServer.fail(1401, "请先设置支付密码");
			}
			if (!user.get("password_pay").equals(call.str("password_pay"))) {
				return StubServer.fail(1402, "支付密码不正确");
			}
			if (!order.get("bill_time").equals(call.str("bill_time"))) {
				return StubServer.fail(1219, "账单已修改，请重新查看");
			}
			int sum = bill(order);
			int frozen = Math.min(sum, num(order, "freeze_amount"));
			synchronized (user) {
				if (AccountApi.add(user, "balance", frozen - sum) == null) {
					return StubServer.fail(1215, "可用余额不足，请先充值");
				}
				AccountApi.add(user, "balance_frozen", -frozen);
			}
			Map<String, Object> owner = s.get("users", order.get("owner_id"));
			AccountApi.add(owner, "balance", sum);
			AccountApi.log(s, user.get("id"), "5", -sum, order.get("owner_head"));
			AccountApi.log(s, owner.get("id"), "6", sum, order.get("renter_head"));
			order.put("freeze_amount", String.valueOf(num(order, "freeze_amount") - frozen));
			move(order, "10", "pay_bill");
			tell(s, order, "owner_id", "pay_bill", false, "账单已支付", user.get("nickname") + "已支付账单" + sum + "元，请评价租客");
			return StubServer.ok();
		}));
		// the renter disputes the bill: back to status 6, the owner's message opens the bill again
		s.route("Order/refuse_bill", call -> step(s, call, "renter_id", "7", (user, order) -> {
			move(order, "6", "refuse_bill");
			tell(s, order, "owner_id", "refuse_bill", false, "租客申请修改账单", user.get("nickname") + "对账单有异议，请重新生成账单");
			return StubServer.ok();
		}));
		// stub only: /stub/ticket_check_end?order_id=.. the ticket-check period of a paid order is
		// over (status 11): the owner's message opens the ticket report
		s.route("stub/ticket_check_end", call -> {
			Map<String, Object> order = s.get("orders", call.str("order_id"));
			if (order == null) {
				return StubServer.fail(1210, "订单不存在");
			}
			synchronized (order) {
				if (!"10".equals(order.get("order_status"))) {
					return StubServer.fail(1211, "订单当前状态不能进行此操作");
				}
				move(order, "11", "ticket_check_end");
				tell(s, order, "owner_id", "ticket_check_end", false, "违章反馈期", "违章核查期已满，请反馈租车期间的违章罚单数目");
			}
			return StubServer.ok();
		});
		// the owner reports the tickets: none ends the order and unfreezes the rest of the pledge,
		// any leaves them to the renter (status 12)
		s.route("Order/feedback_by_owner", call -> step(s, call, "owner_id", "11", (user, order) -> {
			String tickets = text(call.str("ticket_num"));
			if (!tickets.matches("\\d+")) {
				return StubServer.fail(1220, "罚单数目不正确");
			}
			order.put("ticket_num", tickets);
			if ("0".equals(tickets)) {
				unfreeze(s, order);
				move(order, "100", "feedback_by_owner");
				tell(s, order, "renter_id", "feedback_by_owner", false, "交易完成", user.get("nickname") + "反馈租车期间无违章，剩余冻结金已解冻，请追加评价");
			} else {
				move(order, "12", "feedback_by_owner");
				tell(s, order, "renter_id", "feedback_by_owner", false, "违章待处理", user.get("nickname") + "反馈租车期间有违章罚单" + tickets + "张，请处理");
			}
			return StubServer.ok();
		}));
		s.route("Order/feedback_by_renter", call -> step(s, call, "renter_id", "12", (user, order) -> {
			move(order, "13", "feedback_by_renter");
			tell(s, order, "owner_id", "feedback_by_renter", false, "违章已处理", user.get("nickname") + "已处理违章，请确认");
			return StubServer.ok();
		}));
		// the owner confirms the tickets are handled: the rest of the pledge is unfrozen (status 100)
		s.route("Order/feedback_done", call -> step(s, call, "owner_id", "13", (user, order) -> {
			unfreeze(s, order);
			move(order, "100", "feedback_done");
			tell(s, order, "renter_id", "feedback_done_renter", false, "交易完成", user.get("nickname") + "已确认违章处理完毕，剩余冻结金已解冻，请追加评价");
			return StubServer.ok();
		}));
		// each party's evaluation of the other: the 1st once the bill is paid, the 2nd once the order is done
		for (String role : new String[] { "owner", "renter" }) {
			for (String round : new String[] { "1st", "2nd" }) {
				s.route("Order/comment_by_" + role + "_" + round, call -> step(s, call, role + "_id",
						"1st".equals(round) ? "10,11,12,13,100" : "100", (user, order) -> comment(s, call, user, order, role, round)));
			}
		}
		// my orders, newest first (from max_id on when paging), each as I may see it, with the labels
		// the list shows and my own evaluation flags
		s.route("Order/query", call -> {
			Map<String, Object> user = call.user();
			if (user == null) {
				return StubServer.fail(401, "请先登录");
			}
			Object me = user.get("id");
			List<Map<String, Object>> mine = new ArrayList<>();
			int closed = 0;
			for (Map<String, Object> order : s.table("orders").values()) {
				if (me.equals(order.get("owner_id")) || me.equals(order.get("renter_id"))) {
					mine.add(order);
					closed += "100".equals(order.get("order_status")) ? 1 : 0;
				}
			}
			mine.sort(MsgApi.NEWEST_FIRST);
			int limit = call.str("limit") == null ? 20 : Integer.parseInt(call.str("limit"));
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> order : mine) {
				if (list.size() < limit && (call.str("max_id") == null || num(order, "id") <= Integer.parseInt(call.str("max_id")))) {
					String role = me.equals(order.get("owner_id")) ? "owner" : "renter";
					synchronized (order) {
						Map<String, Object> item = detail(order, me);
						item.put("comment_1st", "1".equals(order.get(role + "_comment_1st")) ? "1" : "0");
						item.put("comment_2nd", "1".equals(order.get(role + "_comment_2nd")) ? "1" : "0");
						item.put("extra", StubServer.JSON.writeValueAsString(labels(order, role)));
						list.add(item);
					}
				}
			}
			Map<String, Object> answer = StubServer.ok();
			answer.put("total_count", String.valueOf(mine.size()));
			answer.put("closed_count", String.valueOf(closed));
			answer.put("result_list", list);
			return answer;
		});
	}

	/** An integer field of a record; 0 where it is empty or unset. */
	static int num(Map<String, Object> record, String key) {
		String value = text((String) record.get(key));
		return value.isEmpty() ? 0 : Integer.parseInt(value);
	}

	private static String text(String value) {
		return value == null ? "" : value;
	}

	/** The bill's sum: rent, holiday extra and penalty. */
	static int bill(Map<String, Object> order) {
		return num(order, "bill_rent_total") + num(order, "bill_rent_extra") + num(order, "bill_penalty");
	}

	/** Gives the renter back what is still frozen for the order (ledger type 2). */
	static void unfreeze(StubServer s, Map<String, Object> order) {
		int rest = num(order, "freeze_amount");
		if (rest > 0) {
			Map<String, Object> renter = s.get("users", order.get("renter_id"));
			synchronized (renter) {
				AccountApi.add(renter, "balance_frozen", -rest);
				AccountApi.add(renter, "balance", rest);
			}
			AccountApi.log(s, renter.get("id"), "2", rest, order.get("owner_head"));
			order.put("freeze_amount", "0");
		}
	}

	private static final String[] LEVELS = { "好评", "中评", "差评" };

	/**
	 * A party's evaluation of the other, kept as the CommitListBean.CommitBean record from one to
	 * the other for the order (the 2nd fills its *_2nd fields): the other's reputation moves by
	 * the level (good +1, bad -1) and his message ("comment_1st"/"comment_2nd" at 100, as the
	 * router expects it) opens his evaluation list.
	 */
	static Object comment(StubServer s, Call call, Map<String, Object> user, Map<String, Object> order, String role,
			String round) throws Exception {
		if (text((String) order.get("bill_time")).isEmpty()) {
			return StubServer.fail(1211, "订单当前状态不能进行此操作");
		}
		if ("1".equals(order.get(role + "_comment_" + round))) {
			return StubServer.fail(1221, "您已评价过");
		}
		String level = text(call.str("level"));
		if (!level.matches("[012]")) {
			return StubServer.fail(1222, "请选择评价等级");
		}
		Object other = order.get("owner".equals(role) ? "renter_id" : "owner_id");
		Map<String, Object> comment = null;
		for (Map<String, Object> c : s.table("comments").values()) {
			if (order.get("id").equals(c.get("order_id")) && user.get("id").equals(c.get("from_user_id"))) {
				comment = c;
			}
		}
		if (comment == null) {
			comment = new LinkedHashMap<>();
			comment.put("order_id", order.get("id"));
			comment.put("car_id", order.get("car_id"));
			comment.put("from_user_id", user.get("id"));
			comment.put("to_user_id", other);
			for (String key : new String[] { "car_brand", "car_model", "rental_begin_time", "rental_end_time" }) {
				comment.put(key, order.get(key));
			}
			comment.put("comment_1st", "0");
			comment.put("comment_2nd", "0");
			comment.put("ctime", StubServer.now());
			s.insert("comments", comment);
		}
		comment.put("comment_" + round, "1");
		comment.put("level_" + round, level);
		comment.put("message_" + round, text(call.str("message")));
		comment.put("time_" + round, StubServer.now());
		String name = LEVELS[Integer.parseInt(level)];
		UserApi.reputation(s, other, "0".equals(level) ? 1 : "2".equals(level) ? -1 : 0, "订单" + order.get("id") + "获得" + name);
		order.put(role + "_comment_" + round, "1");
		Map<String, Object> extra = new LinkedHashMap<>();
		extra.put("order_id", Integer.parseInt((String) order.get("id")));
		extra.put("order_status", 100);
		extra.put("order_action", "comment_" + round);
		MsgApi.write(s, other, "2", "收到评价", user.get("nickname") + "给了您" + name, extra);
		return StubServer.ok();
	}

	/**
	 * The labels the order list shows the viewer (ExtraBean): the status, and whose turn it is
	 * ("订单关闭" for a refused or closed order, which the list does not open).
	 */
	static Map<String, Object> labels(Map<String, Object> order, String role) {
		String status = (String) order.get("order_status");
		String action = (String) order.get("order_action");
		Map<String, String> names = new LinkedHashMap<>();
		String[] pairs = { "0", "待确认", "1", "待签约", "2", "待签约", "3", "待冻结", "4", "待提车", "5", "租赁中", "6", "待结算",
				"7", "待支付", "10", "违章核查期", "11", "违章反馈", "12", "违章处理", "13", "违章确认", "100", "已完成" };
		for (int i = 0; i < pairs.length; i += 2) {
			names.put(pairs[i], pairs[i + 1]);
		}
		List<String> owners = Arrays.asList("2", "5", "6", "11", "13");
		List<String> renters = Arrays.asList("1", "3", "4", "7", "12");
		boolean mine = "0".equals(status) ? "insert".equals(action) == "owner".equals(role)
				: (owners.contains(status) && "owner".equals(role)) || (renters.contains(status) && "renter".equals(role));
		Map<String, Object> labels = new LinkedHashMap<>();
		if ("100".equals(status)) {
			boolean closed = "close".equals(action) || "refuse_by_owner".equals(action);
			labels.put("status", closed ? "已关闭" : names.get(status));
			labels.put("action", closed ? "订单关闭" : "交易完成");
		} else {
			labels.put("status", names.get(status));
			labels.put("action", "10".equals(status) ? "待评价" : mine ? "待我处理" : "等待对方处理");
		}
		return labels;
	}

	/** One step on an order the logged-in user takes part in. */
	interface Step {
		Object take(Map<String, Object> user, Map<String, Object> order) throws Exception;
	}

	/**
	 * Runs a step on the call's order ("id" in the body, else in the path) for its owner or renter
	 * (role "owner_id" / "renter_id", null for either) while its status is one of the listed ones
	 * (null for any).
	 */
	static Object step(StubServer s, Call call, String role, String statuses, Step step) throws Exception {
		Map<String, Object> user = call.user();
		if (user == null) {
			return StubServer.fail(401, "请先登录");
		}
		Map<String, Object> order = s.get("orders", call.str("id") != null ? call.str("id") : call.id());
		Object me = user.get("id");
		if (order == null || (role == null ? !me.equals(order.get("owner_id")) && !me.equals(order.get("renter_id"))
				: !me.equals(order.get(role)))) {
			return StubServer.fail(1210, "订单不存在");
		}
		synchronized (order) {
			if (statuses != null && !Arrays.asList(statuses.split(",")).contains(order.get("order_status"))) {
				return StubServer.fail(1211, "订单当前状态不能进行此操作");
			}
			return step.take(user, order);
		}
	}

	static void move(Map<String, Object> order, String status, String action) {
		order.put("order_status", status);
		order.put("order_action", action);
		order.put("update_time", StubServer.now());
	}

	/**
	 * Writes the party (role "owner_id" / "renter_id") the transaction message for the order's new
	 * status with the action TransactionService routes by; an informational one (nothing to open)
	 * is written as processed "2".
	 */
	static void tell(StubServer s, Map<String, Object> order, String role, String action, boolean informational, String title,
			String content) throws Exception {
		Map<String, Object> extra = new LinkedHashMap<>();
		extra.put("order_id", Integer.parseInt((String) order.get("id")));
		extra.put("order_status", Integer.parseInt((String) order.get("order_status")));
		extra.put("order_action", action);
		int id = MsgApi.write(s, order.get(role), "2", title, content, extra);
		if (informational) {
			s.get("msgs", id).put("processed", "2");
		}
	}

	/** The fields of bean.OrderDetail. */
	static final String[] DETAIL = { "id", "order_status", "order_action", "owner_id", "owner_nick", "owner_head",
			"renter_id", "renter_nick", "renter_head", "car_id", "car_brand", "car_model", "share_id", "owner_msg",
			"owner_comment_1st", "owner_comment_2nd", "renter_msg", "renter_comment_1st", "renter_comment_2nd",
			"appoint_addr", "appoint_time", "time_limit", "comment_1st", "comment_2nd", "rental_begin_time",
			"rental_end_time", "price_per_day", "price_extra", "price_total", "price_pledge", "contract_owner",
			"contract_renter", "confirm_by_owner", "update_by_owner", "sign_by_owner", "sign_by_renter",
			"dashboard_begin", "dashboard_end", "images_begin", "images_end", "bill_time", "bill_rent_total",
			"bill_rent_extra", "bill_penalty", "create_time", "update_time", "extra", "verify_code_begin",
			"verify_code_end", "ticket_num" };

	/**
	 * The order as the viewer may see it: the renter gets the pick-up code only from the owner at
	 * pick-up (status 5 on), the owner the return code only from the renter at return (6 on).
	 */
	static Map<String, Object> detail(Map<String, Object> order, Object viewerId) {
		Map<String, Object> detail = new LinkedHashMap<>();
		for (String key : DETAIL) {
			detail.put(key, order.get(key));
		}
		int status = Integer.parseInt((String) order.get("order_status"));
		if (viewerId.equals(order.get("renter_id")) && status < 5) {
			detail.put("verify_code_begin", "");
		}
		if (viewerId.equals(order.get("owner_id")) && status < 6) {
			detail.put("verify_code_end", "");
		}
		return detail;
	}

	/** The contract page built from the order, its car and the two parties. */
	static String contract(StubServer s, Map<String, Object> order) {
		Map<String, Object> car = s.get("cars", order.get("car_id"));
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>汽车租赁合同</title></head><body>");
		html.append("<h3>汽车租赁合同</h3>");
		html.append("<p>合同编号：").append(order.get("id")).append("</p>");
		html.append("<p>出租方（甲方）：").append(html(order.get("owner_nick"))).append("</p>");
		html.append("<p>承租方（乙方）：").append(html(order.get("renter_nick"))).append("</p>");
		html.append("<p>租赁车辆：").append(html(order.get("car_brand"))).append(" ").append(html(order.get("car_model")));
		if (car != null) {
			html.append("，车牌号").append(html(car.get("plate_number")));
		}
		html.append("</p>");
		html.append("<p>提车时间：").append(html(order.get("appoint_time"))).append("；提车地点：")
				.append(html(order.get("appoint_addr"))).append("；租期：").append(order.get("time_limit")).append("天</p>");
		html.append("<p>租金：").append(order.get("price_per_day")).append("元/天，合计").append(order.get("price_total"))
				.append("元；节假日加价：").append(order.get("price_extra")).append("元；押金：").append(order.get("price_pledge"))
				.append("元</p>");
		html.append("<p>乙方在提车前将租金、节假日加价及押金预付冻结于平台账户；还车并结清账单后，押金在违章核查期满后解冻。</p>");
		html.append("<p>甲方签署：").append("1".equals(order.get("sign_by_owner")) ? "已签署" : "未签署");
		html.append("；乙方签署：").append("1".equals(order.get("sign_by_renter")) ? "已签署" : "未签署").append("</p>");
		html.append("</body></html>");
		return html.toString();
	}

	private static String html(Object value) {
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
