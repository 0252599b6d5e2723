/*
 * Reply for private messages: BaseBean's code and message plus result_list of MesBean entries.
 * ChatActivity parses it straight from the response body and shows each entry as a row. It
 * compares to_user_id with the logged-in id to choose the side, shows msg as the text and uses
 * mtime for the time label.
 */
package com.norroren.android.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PrivateMesBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private List<MesBean> result_list;

	public List<MesBean> getResult_list() {
		return result_list;
	}

	public void setResult_list(List<MesBean> result_list) {
		this.result_list = result_list;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class MesBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private String id;
		private String conversation_hash;
		/**
		 * Kept as a string. ChatActivity compares it with String.valueOf of the int user id, so
		 * "12" matches user 12 but "012" or " 12" does not.
		 */
		private String to_user_id;
		private String to_user_nick;
		private String to_user_head;
		private String msg;
		/**
		 * Passed unchanged to TimeUtil.getChatTime for display.
		 */
		private String mtime;
		/**
		 * A string, not a boolean; callers must compare its text.
		 */
		private String unread;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getConversation_hash() {
			return conversation_hash;
		}

		public void setConversation_hash(String conversation_hash) {
			this.conversation_hash = conversation_hash;
		}

		public String getTo_user_id() {
			return to_user_id;
		}

		public void setTo_user_id(String to_user_id) {
			this.to_user_id = to_user_id;
		}

		public String getTo_user_nick() {
			return to_user_nick;
		}

		public void setTo_user_nick(String to_user_nick) {
			this.to_user_nick = to_user_nick;
		}

		public String getTo_user_head() {
			return to_user_head;
		}

		public void setTo_user_head(String to_user_head) {
			this.to_user_head = to_user_head;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public String getMtime() {
			return mtime;
		}

		public void setMtime(String mtime) {
			this.mtime = mtime;
		}

		public String getUnread() {
			return unread;
		}

		public void setUnread(String unread) {
			this.unread = unread;
		}
	}
}
