/*
 * Stub server: the user's own profile, reputation and feedback, and other users' public profiles.
 */
package com.norroren.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class UserApi {

	/** The profile fields the app reads, as the server answers them. */
	static final String[] DETAIL = { "user_id", "name", "nickname", "phone", "sex", "email", "region",
			"head_image", "verify_status", "reputation_points", "driving_age_in_days", "trade_count",
			"create_time" };

	/** The fields of a comment the evaluation list reads (CommitListBean.CommitBean). */
	static final String[] COMMENT = { "from_user_nick", "from_user_head", "car_brand", "car_model",
			"rental_begin_time", "rental_end_time", "level_1st", "message_1st", "time_1st", "comment_2nd",
			"level_2nd", "message_2nd", "time_2nd" };

	/** The profile fields User/update_info may change. */
	static final String[] UPDATABLE = { "nickname", "sex", "email", "region", "head_image", "baidu_push_user_id",
			"baidu_push_channel_id", "baidu_push_client_type" };

	static void register(StubServer s) {
		s.route("User/info", call -> {
			Map<String, Object> user = call.user();
			return user == null ? StubServer.fail(401, "请先登录") : withDetail(s, user);
		});
		s.route("User/update_info", call -> {
			Map<String, Object> user = call.user();
			if (user == null) {
				return StubServer.fail(401, "请先登录");
			}
			if (call.body.containsKey("password_new")) {
				if (!user.get("password").equals(call.str("password_curr"))) {
					return StubServer.fail(1003, "当前密码不正确");
				}
				user.put("password", call.str("password_new"));
			}
			for (String key : UPDATABLE) {
				if (call.body.containsKey(key)) {
					user.put(key, call.str(key));
				}
			}
			return StubServer.ok();
		});
		s.route("User/reputation_list", call -> {
			int userId = call.userId();
			if (userId == 0) {
				return StubServer.fail(401, "请先登录");
			}
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> log : s.table("reputation_logs").values()) {
				if (String.valueOf(userId).equals(log.get("user_id"))) {
					rows.add(log);
				}
			}
			rows.sort((a, b) -> Integer.parseInt((String) b.get("id")) - Integer.parseInt((String) a.get("id")));
			int offset = call.str("offset") == null ? 0 : Integer.parseInt(call.str("offset"));
			int limit = call.str("limit") == null ? 10 : Integer.parseInt(call.str("limit"));
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> log : rows.subList(Math.min(offset, rows.size()), Math.min(offset + limit, rows.size()))) {
				Map<String, Object> item = new LinkedHashMap<>();
				item.put("msg", log.get("msg"));
				item.put("ctime", log.get("ctime"));
				item.put("points", log.get("points"));
				list.add(item);
			}
			Map<String, Object> answer = StubServer.ok();
			answer.put("result_list", list);
			return answer;
		});
		// stub only: /stub/reputation?phone=..&points=..&msg=.. an operator's adjustment of a user's reputation
		s.route("stub/reputation", call -> {
			Map<String, Object> user = byName(s, call.str("phone"));
			if (user == null) {
				return StubServer.fail(404, "用户不存在");
			}
			reputation(s, user.get("id"), Integer.parseInt(call.str("points")), call.str("msg"));
			return StubServer.ok();
		});
		s.route("User/feedback", call -> {
			if (call.str("content") == null || call.str("content").isEmpty()) {
				return StubServer.fail(1301, "反馈内容不能为空");
			}
			Map<String, Object> feedback = new LinkedHashMap<>();
			feedback.put("user_id", String.valueOf(call.userId()));
			feedback.put("title", call.str("title"));
			feedback.put("content", call.str("content"));
			feedback.put("create_time", StubServer.now());
			s.insert("feedbacks", feedback);
			return StubServer.ok();
		});
		// the renter's verification photos; with the verify intent the user is pending review ("1")
		s.route("User/update_image", call -> {
			Map<String, Object> user = call.user();
			if (user == null) {
				return StubServer.fail(401, "请先登录");
			}
			for (String key : new String[] { "identity_card_image", "driver_license_image" }) {
				if (call.body.containsKey(key + "s")) {
					user.put(key, call.str(key + "s"));
				}
			}
			if ("norroren.renter.verify".equals(call.str("intent"))) {
				user.put("verify_status", "1");
			}
			return StubServer.ok();
		});
		// the pay password (md5): set once while none is set, after that only with the current one
		s.route("User/update_password_pay", call -> {
			Map<String, Object> user = call.user();
			if (user == null) {
				return StubServer.fail(401, "请先登录");
			}
			if (user.get("password_pay") != null && !user.get("password_pay").equals(call.str("password_pay_curr"))) {
				return StubServer.fail(1411, "当前支付密码不正确");
			}
			if (call.str("password_pay_new") == null || call.str("password_pay_new").isEmpty()) {
				return StubServer.fail(1412, "支付密码不能为空");
			}
			user.put("password_pay", call.str("password_pay_new"));
			return StubServer.ok();
		});
		// a forgotten pay password: the SMS code and the last 8 digits of the reviewed ID card;
		// checking does not use the code up, resetpass_pay sends it again
		s.route("User/check_identity_card", call -> {
			Map<String, Object> error = identityError(s, call);
			return error != null ? error : StubServer.ok();
		});
		s.route("User/resetpass_pay", call -> {
			Map<String, Object> error = identityError(s, call);
			if (error != null) {
				return error;
			}
			if (call.str("password_pay") == null || call.str("password_pay").isEmpty()) {
				return StubServer.fail(1412, "支付密码不能为空");
			}
			s.table("verifycodes").remove(AuthApi.codeId(s, call.str("phone")));
			byName(s, call.str("phone")).put("password_pay", call.str("password_pay"));
			return StubServer.ok();
		});
		s.route("User/detail", call -> {
			Map<String, Object> user = s.get("users", call.id());
			if (user == null) {
				return StubServer.fail(404, "用户不存在");
			}
			// with the user's cars (UserInfo.CarBean), oldest first: the owner's profile lists the shared ones
			Map<String, Object> answer = withDetail(s, user);
			List<Map<String, Object>> cars = new ArrayList<>();
			for (Map<String, Object> car : new TreeMap<>(s.table("cars")).values()) {
				if (user.get("id").equals(car.get("user_id"))) {
					Map<String, Object> item = new LinkedHashMap<>();
					for (String key : new String[] { "id", "brand", "model", "verify_status", "carshare_id" }) {
						item.put(key, car.get(key));
					}
					cars.add(item);
				}
			}
			((Map<String, Object>) answer.get("detail")).put("car_list", cars);
			return answer;
		});
		// the evaluations a user has received (CarTradingEvaluationActivity), newest first, or those of
		// one order; comments are CommitListBean.CommitBean records in "comments"
		s.route("User/comment_list", call -> {
			List<Map<String, Object>> comments = new ArrayList<>();
			for (Map<String, Object> comment : s.table("comments").values()) {
				if (String.valueOf(comment.get("to_user_id")).equals(call.str("to_user_id"))
						&& (call.str("order_id") == null || call.str("order_id").equals(comment.get("order_id")))) {
					comments.add(comment);
				}
			}
			comments.sort(MsgApi.NEWEST_FIRST);
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> comment : comments) {
				Map<String, Object> item = new LinkedHashMap<>();
				for (String key : COMMENT) {
					item.put(key, comment.get(key));
				}
				Map<String, Object> from = s.get("users", comment.get("from_user_id"));
				if (from != null) {
					item.put("from_user_nick", from.get("nickname"));
					item.put("from_user_head", from.get("head_image"));
				}
				list.add(item);
			}
			Map<String, Object> answer = StubServer.ok();
			answer.put("total_count", String.valueOf(list.size()));
			answer.put("result_list", list);
			return answer;
		});
	}

	static int create(StubServer s, String phone, String password, String nickname) {
		Map<String, Object> user = new LinkedHashMap<>();
		user.put("name", phone);
		user.put("phone", phone);
		user.put("password", password);
		user.put("nickname", nickname == null ? phone : nickname);
		user.put("sex", "0");
		user.put("email", "");
		user.put("region", "");
		user.put("head_image", "0");
		user.put("verify_status", "0");
		user.put("reputation_points", "0");
		user.put("driving_age_in_days", "0");
		user.put("trade_count", "0");
		for (String key : AccountApi.MONEY) {
			user.put(key, "0");
		}
		user.put("create_time", StubServer.now());
		int id = s.insert("users", user);
		user.put("user_id", String.valueOf(id));
		return id;
	}

	/**
	 * Changes a user's reputation by points and writes the row User/reputation_list shows, as the
	 * server does on each evaluation.
	 */
	static void reputation(StubServer s, Object userId, int points, String msg) {
		Map<String, Object> user = s.get("users", userId);
		user.put("reputation_points", String.valueOf(Integer.parseInt((String) user.get("reputation_points")) + points));
		Map<String, Object> log = new LinkedHashMap<>();
		log.put("user_id", String.valueOf(userId));
		log.put("msg", msg);
		log.put("points", String.valueOf(points));
		log.put("ctime", StubServer.now());
		s.insert("reputation_logs", log);
	}

	/** Why a pay-password reset is refused (wrong SMS code, ID digits not the reviewed card's), or null. */
	static Map<String, Object> identityError(StubServer s, Call call) {
		if (!AuthApi.codeValid(s, call)) {
			return StubServer.fail(1005, "验证码错误或已过期");
		}
		Map<String, Object> user = byName(s, call.str("phone"));
		String last8 = call.str("idcard_last8digit");
		Object card = user == null ? null : user.get("identity_card_id");
		if (card == null || last8 == null || last8.length() != 8 || !String.valueOf(card).toUpperCase().endsWith(last8.toUpperCase())) {
			return StubServer.fail(1413, "身份证号后8位不正确");
		}
		return null;
	}

	static Map<String, Object> byName(StubServer s, String name) {
		for (Map<String, Object> user : s.table("users").values()) {
			if (user.get("name").equals(name) || user.get("phone").equals(name)) {
				return user;
			}
		}
		return null;
	}

	static Map<String, Object> withDetail(StubServer s, Map<String, Object> user) {
		Map<String, Object> detail = new LinkedHashMap<>();
		for (String key : DETAIL) {
			detail.put(key, user.get(key));
		}
		Map<String, Object> answer = StubServer.ok();
		answer.put("detail", detail);
		return answer;
	}
}
