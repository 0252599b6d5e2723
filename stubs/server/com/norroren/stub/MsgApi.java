/*
 * Stub server: messages (system, transaction and private) for the logged-in user.
 */
package com.norroren.stub;

import java.util.LinkedHashMap;
import java.util.Map;

class MsgApi {

	static void register(StubServer s) {
		s.route("Msg/unread_summary", call -> {
			int me = call.userId();
			if (me == 0) {
				return StubServer.fail(401, "请先登录");
			}
			Map<String, Object> answer = StubServer.ok();
			answer.put("system", unread(s, "msgs", me, "1"));
			answer.put("transaction", unread(s, "msgs", me, "2"));
			answer.put("private", unread(s, "private_msgs", me, null));
			return answer;
		});
	}

	/**
	 * Writes a message to a user, as the server does on each verification result (type "1",
	 * system) and order step (type "2", transaction); extra is the JSON the app routes by.
	 */
	static int write(StubServer s, Object toUserId, String type, String title, String content, Map<String, Object> extra)
			throws Exception {
		Map<String, Object> msg = new LinkedHashMap<>();
		msg.put("type", type);
		msg.put("to_user_id", String.valueOf(toUserId));
		msg.put("title", title);
		msg.put("content", content);
		msg.put("is_read", "0");
		msg.put("processed", "0");
		msg.put("extra", StubServer.JSON.writeValueAsString(extra));
		msg.put("create_time", StubServer.now());
		return s.insert("msgs", msg);
	}

	/** Unread messages to the user, of one type where the kind has types. */
	static int unread(StubServer s, String kind, int userId, String type) {
		int count = 0;
		for (Map<String, Object> msg : s.table(kind).values()) {
			if (String.valueOf(userId).equals(msg.get("to_user_id")) && "0".equals(msg.get("is_read"))
					&& (type == null || type.equals(msg.get("type")))) {
				count++;
			}
		}
		return count;
	}
}
