/*
 * Stub server: messages (system, transaction and private) for the logged-in user.
 */
package com.norroren.stub;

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
