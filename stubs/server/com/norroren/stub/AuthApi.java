/*
 * Stub server: log in and the stub-only path that opens an account for tries and tests.
 */
package com.norroren.stub;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

class AuthApi {

	/** How long a login lasts on the app's side, in milliseconds. */
	static final long SESSION_LIFETIME = 2 * 60 * 60 * 1000L;

	static void register(StubServer s) {
		s.route("Auth/token", call -> {
			Map<String, Object> answer = StubServer.ok();
			answer.put("token", UUID.randomUUID().toString());
			return answer;
		});
		s.route("Auth/login", call -> {
			Map<String, Object> user = UserApi.byName(s, call.str("name"));
			if (user == null || !user.get("password").equals(call.str("password"))) {
				return StubServer.fail(1001, "用户名或密码错误");
			}
			int id = Integer.parseInt((String) user.get("id"));
			call.login(id);
			Map<String, Object> answer = StubServer.ok();
			answer.put("user_id", id);
			answer.put("has_pay_password", user.get("password_pay") != null);
			answer.put("session_lifetime", SESSION_LIFETIME);
			return answer;
		});
		// stub only: /stub/user?phone=..&password=<md5>[&nickname=..] opens an account
		s.route("stub/user", call -> {
			if (UserApi.byName(s, call.str("phone")) != null) {
				return StubServer.fail(1002, "该手机号已注册");
			}
			Map<String, Object> answer = StubServer.ok();
			answer.put("user_id", UserApi.create(s, call.str("phone"), call.str("password"), call.str("nickname")));
			return answer;
		});
	}
}
