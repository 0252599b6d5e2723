/*
 * Stub server: log in, registration by SMS code, password reset, and the stub-only paths that open
 * an account and give out the SMS code sent to a phone.
 */
package com.norroren.stub;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

class AuthApi {

	/** How long a login lasts on the app's side, in milliseconds. */
	static final long SESSION_LIFETIME = 2 * 60 * 60 * 1000L;

	/** How long an SMS code stays valid, in milliseconds. */
	static final long CODE_LIFETIME = 10 * 60 * 1000L;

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
		s.route("User/checkphone", call -> {
			return UserApi.byName(s, call.str("phone")) != null ? StubServer.fail(1002, "该手机号已注册") : StubServer.ok();
		});
		s.route("User/verifycode", call -> {
			String phone = call.str("mobile");
			if (phone == null || !phone.matches("1\\d{10}")) {
				return StubServer.fail(1004, "手机号格式不正确");
			}
			// a new code replaces the one sent to the phone before
			s.table("verifycodes").remove(codeId(s, phone));
			Map<String, Object> code = new LinkedHashMap<>();
			code.put("phone", phone);
			code.put("verifycode", String.format("%06d", ThreadLocalRandom.current().nextInt(1000000)));
			code.put("expire", String.valueOf(System.currentTimeMillis() + CODE_LIFETIME));
			s.insert("verifycodes", code);
			return StubServer.ok();
		});
		// checking a code does not use it up: bindphone and resetpass send it again
		s.route("User/checkverifycode", call -> {
			return codeValid(s, call) ? StubServer.ok() : StubServer.fail(1005, "验证码错误或已过期");
		});
		s.route("User/bindphone", call -> {
			if (!codeValid(s, call)) {
				return StubServer.fail(1005, "验证码错误或已过期");
			}
			if (UserApi.byName(s, call.str("phone")) != null) {
				return StubServer.fail(1002, "该手机号已注册");
			}
			s.table("verifycodes").remove(codeId(s, call.str("phone")));
			int id = UserApi.create(s, call.str("phone"), call.str("password"), null);
			if ("1".equals(call.str("auto_login"))) {
				call.login(id);
			}
			return StubServer.ok();
		});
		s.route("User/resetpass", call -> {
			if (!codeValid(s, call)) {
				return StubServer.fail(1005, "验证码错误或已过期");
			}
			Map<String, Object> user = UserApi.byName(s, call.str("phone"));
			if (user == null) {
				return StubServer.fail(1006, "该手机号未注册");
			}
			s.table("verifycodes").remove(codeId(s, call.str("phone")));
			user.put("password", call.str("password"));
			return StubServer.ok();
		});
		// stub only: /stub/sms?phone=.. the code last sent to the phone by SMS
		s.route("stub/sms", call -> {
			Map<String, Object> code = s.table("verifycodes").get(codeId(s, call.str("phone")));
			if (code == null) {
				return StubServer.fail(404, "没有发给该手机号的验证码");
			}
			Map<String, Object> answer = StubServer.ok();
			answer.put("verifycode", code.get("verifycode"));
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

	/** The id of the code record kept for the phone, or 0. */
	static int codeId(StubServer s, String phone) {
		for (Map<String, Object> code : s.table("verifycodes").values()) {
			if (code.get("phone").equals(phone)) {
				return Integer.parseInt((String) code.get("id"));
			}
		}
		return 0;
	}

	/** Whether the call's verifycode is the live one sent to its phone. */
	static boolean codeValid(StubServer s, Call call) {
		Map<String, Object> code = s.table("verifycodes").get(codeId(s, call.str("phone")));
		return code != null && code.get("verifycode").equals(call.str("verifycode"))
				&& Long.parseLong((String) code.get("expire")) > System.currentTimeMillis();
	}
}
