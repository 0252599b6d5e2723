/*
 * Stub server: rental orders (bean.OrderDetail records in "orders") and the transaction messages
 * each step writes to the other party (api.md §4).
 */
package com.norroren.stub;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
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
