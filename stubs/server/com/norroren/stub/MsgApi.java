/*
 * Stub server: messages (system, transaction and private) for the logged-in user.
 */
package com.norroren.stub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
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
		s.route("Msg/select", call -> {
			int me = call.userId();
			if (me == 0) {
				return StubServer.fail(401, "请先登录");
			}
			List<Map<String, Object>> mine = new ArrayList<>();
			for (Map<String, Object> msg : s.table("msgs").values()) {
				if (String.valueOf(me).equals(msg.get("to_user_id")) && msg.get("type").equals(call.str("type"))) {
					mine.add(msg);
				}
			}
			mine.sort(NEWEST_FIRST);
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> msg : page(mine, call)) {
				Map<String, Object> item = new LinkedHashMap<>();
				for (String key : NOTIFICATION) {
					item.put(key, msg.get(key));
				}
				item.put("to_user_nick", s.get("users", me).get("nickname"));
				list.add(item);
			}
			Map<String, Object> answer = StubServer.ok();
			answer.put("unread_count", unread(s, "msgs", me, call.str("type")));
			answer.put("result_list", list);
			return answer;
		});
		s.route("Msg/mark_as_read", call -> mark(s, call, "is_read"));
		s.route("Msg/mark_as_processed", call -> mark(s, call, "processed"));
		s.route("Msg/send_private_msg", call -> {
			int me = call.userId();
			if (me == 0) {
				return StubServer.fail(401, "请先登录");
			}
			Map<String, Object> to = s.get("users", call.str("to_user_id"));
			if (to == null || to.get("id").equals(String.valueOf(me))) {
				return StubServer.fail(1401, "收信人不存在");
			}
			if (call.str("conversation_hash") == null || call.str("msg") == null || call.str("msg").trim().isEmpty()) {
				return StubServer.fail(1402, "私信内容不能为空");
			}
			Map<String, Object> msg = new LinkedHashMap<>();
			msg.put("conversation_hash", call.str("conversation_hash"));
			msg.put("from_user_id", String.valueOf(me));
			msg.put("to_user_id", to.get("id"));
			msg.put("msg", call.str("msg"));
			msg.put("is_read", "0");
			msg.put("mtime", StubServer.now());
			s.insert("private_msgs", msg);
			return StubServer.ok();
		});
		s.route("Msg/conversation", call -> {
			int me = call.userId();
			if (me == 0) {
				return StubServer.fail(401, "请先登录");
			}
			// the last message of each conversation the user is in, newest conversation first
			Map<String, Map<String, Object>> last = new LinkedHashMap<>();
			List<Map<String, Object>> all = new ArrayList<>(s.table("private_msgs").values());
			all.sort(NEWEST_FIRST);
			for (Map<String, Object> msg : all) {
				if (party(msg, me) && !last.containsKey(msg.get("conversation_hash"))) {
					last.put((String) msg.get("conversation_hash"), msg);
				}
			}
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> msg : page(new ArrayList<>(last.values()), call)) {
				Object other = String.valueOf(me).equals(msg.get("to_user_id")) ? msg.get("from_user_id") : msg.get("to_user_id");
				Map<String, Object> item = privateItem(s, msg, other);
				int unread = 0;
				for (Map<String, Object> m : all) {
					if (m.get("conversation_hash").equals(msg.get("conversation_hash"))
							&& String.valueOf(me).equals(m.get("to_user_id")) && "0".equals(m.get("is_read"))) {
						unread++;
					}
				}
				item.put("unread", String.valueOf(unread));
				list.add(item);
			}
			Map<String, Object> answer = StubServer.ok();
			answer.put("result_list", list);
			return answer;
		});
		s.route("Msg/conversation_msg", call -> {
			int me = call.userId();
			if (me == 0) {
				return StubServer.fail(401, "请先登录");
			}
			// the newest page of the conversation, shown oldest first; what the user receives is now read
			List<Map<String, Object>> msgs = new ArrayList<>();
			for (Map<String, Object> msg : s.table("private_msgs").values()) {
				if (msg.get("conversation_hash").equals(call.str("conversation_hash")) && party(msg, me)) {
					msgs.add(msg);
				}
			}
			msgs.sort(NEWEST_FIRST);
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> msg : page(msgs, call)) {
				list.add(0, privateItem(s, msg, msg.get("to_user_id")));
				if (String.valueOf(me).equals(msg.get("to_user_id"))) {
					msg.put("is_read", "1");
				}
			}
			Map<String, Object> answer = StubServer.ok();
			answer.put("result_list", list);
			return answer;
		});
		// stub only: POST /stub/msg?to_user_id=..&type=1|2&title=..&content=..&extra=<json> writes a
		// system (1) or transaction (2) message to a user, as the server does on a review or order step
		s.route("stub/msg", call -> {
			if (s.get("users", call.str("to_user_id")) == null) {
				return StubServer.fail(1401, "收信人不存在");
			}
			Map<String, Object> extra = new LinkedHashMap<>();
			if (call.str("extra") != null) {
				extra.putAll(StubServer.JSON.readValue(call.str("extra"), Map.class));
			}
			Map<String, Object> answer = StubServer.ok();
			answer.put("id", write(s, call.str("to_user_id"), call.str("type"), call.str("title"), call.str("content"), extra));
			return answer;
		});
	}

	/** The fields of a message the app reads (UserMessageBean.NotificationBean). */
	static final String[] NOTIFICATION = { "id", "type", "title", "content", "is_read", "processed", "extra",
			"create_time" };

	static final Comparator<Map<String, Object>> NEWEST_FIRST = Comparator
			.comparing((Map<String, Object> m) -> Integer.parseInt((String) m.get("id"))).reversed();

	/** The records from "offset", at most "limit" of them. */
	static List<Map<String, Object>> page(List<Map<String, Object>> list, Call call) {
		int offset = call.str("offset") == null ? 0 : Integer.parseInt(call.str("offset"));
		int limit = call.str("limit") == null ? 10 : Integer.parseInt(call.str("limit"));
		return list.subList(Math.min(offset, list.size()), Math.min(offset + limit, list.size()));
	}

	/** Sets a flag to "1" on each of the user's messages whose id is in the comma list. */
	static Map<String, Object> mark(StubServer s, Call call, String flag) {
		int me = call.userId();
		if (me == 0) {
			return StubServer.fail(401, "请先登录");
		}
		for (String id : String.valueOf(call.id()).split(",")) {
			Map<String, Object> msg = s.get("msgs", id.trim());
			if (msg != null && String.valueOf(me).equals(msg.get("to_user_id"))) {
				msg.put(flag, "1");
			}
		}
		return StubServer.ok();
	}

	static boolean party(Map<String, Object> msg, int userId) {
		return String.valueOf(userId).equals(msg.get("from_user_id")) || String.valueOf(userId).equals(msg.get("to_user_id"));
	}

	/** A private message as PrivateMesBean.MesBean, with "to_user" the given user. */
	static Map<String, Object> privateItem(StubServer s, Map<String, Object> msg, Object toUserId) {
		Map<String, Object> to = s.get("users", toUserId);
		Map<String, Object> item = new LinkedHashMap<>();
		item.put("id", msg.get("id"));
		item.put("conversation_hash", msg.get("conversation_hash"));
		item.put("to_user_id", toUserId);
		item.put("to_user_nick", to.get("nickname"));
		item.put("to_user_head", to.get("head_image"));
		item.put("msg", msg.get("msg"));
		item.put("mtime", msg.get("mtime"));
		return item;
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
