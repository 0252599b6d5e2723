/*
 * Stub server: the user's own profile and other users' public profiles.
 */
package com.norroren.stub;

import java.util.LinkedHashMap;
import java.util.Map;

class UserApi {

	/** The profile fields the app reads, as the server answers them. */
	static final String[] DETAIL = { "user_id", "name", "nickname", "phone", "sex", "email", "region",
			"head_image", "verify_status", "reputation_points", "driving_age_in_days", "trade_count",
			"create_time" };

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
		s.route("User/detail", call -> {
			Map<String, Object> user = s.get("users", call.id());
			return user == null ? StubServer.fail(404, "用户不存在") : withDetail(s, user);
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
		user.put("create_time", StubServer.now());
		int id = s.insert("users", user);
		user.put("user_id", String.valueOf(id));
		return id;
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
