/*
 * Holds one message record exchanged with the server. Jackson fills it from JSON, and it can be
 * passed around whole through Java serialization. Snake_case properties mirror the server's keys.
 * The camelCase ones (loginHeaderPath, message, msgType, comMeg, isNew) and a second sender-side
 * set (msg_type, msg_id, from_user_*, ctime) sit alongside them in the same object. There is no
 * logic: every property is a plain field read and written through its getter and setter, and
 * Jackson derives each JSON key from those accessor names.
 */
package com.norroren.android.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * JSON keys with no matching setter are skipped instead of failing the whole parse, so one bean
 * can be read from responses that carry only some of these properties.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageSerItemBean implements Serializable {
	/**
	 * Java deserialization compares this value with the one in the stream, so changing it makes
	 * previously written instances unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private static final String TAG = MessageSerItemBean.class.getSimpleName();

	/**
	 * Primitive fields stay 0 when their key is absent from the JSON, so a real 0 cannot be told
	 * apart from a missing value.
	 */
	private int id;
	private String type;
	private String to_user_id;
	private String to_user_nick;
	private String to_user_head;
	private String content;
	private String title;
	private String norroren_result;
	private String baidu_result;
	private String is_from_del;
	private String is_to_del;
	private String is_read;
	private String processed;
	private String extra;
	private String create_time;
	private String conversation_hash;

	private String loginHeaderPath;
	private String message;
	/**
	 * msgType and msg_type are separate properties with separate JSON keys, and setting one does
	 * not change the other.
	 */
	private int msgType;
	/**
	 * Starts as true, so a bean built by Jackson from JSON without a comMeg key, or by the
	 * implicit no-argument constructor, reports true.
	 */
	private boolean isComMeg = true;
	private int isNew;

	private int msg_type;
	private int msg_id;
	private int from_user_id;
	private String from_user_nick;
	private String from_user_head;
	private String ctime;

	/**
	 * Static constants are not instance state, so neither Jackson nor Java serialization writes
	 * them.
	 */
	public static final int MESSAGE_TYPE_TEXT = 1;
	public static final int MESSAGE_TYPE_IMG = 2;
	public static final int MESSAGE_TYPE_FILE = 3;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIs_from_del() {
		return is_from_del;
	}

	public void setIs_from_del(String is_from_del) {
		this.is_from_del = is_from_del;
	}

	public String getIs_to_del() {
		return is_to_del;
	}

	public void setIs_to_del(String is_to_del) {
		this.is_to_del = is_to_del;
	}

	public String getIs_read() {
		return is_read;
	}

	public void setIs_read(String is_read) {
		this.is_read = is_read;
	}

	public String getProcessed() {
		return processed;
	}

	public void setProcessed(String processed) {
		this.processed = processed;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
	
	public String getNorroren_result() {
		return norroren_result;
	}

	public void setNorroren_result(String norroren_result) {
		this.norroren_result = norroren_result;
	}

	public String getBaidu_result() {
		return baidu_result;
	}

	public void setBaidu_result(String baidu_result) {
		this.baidu_result = baidu_result;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getConversation_hash() {
		return conversation_hash;
	}

	public void setConversation_hash(String conversation_hash) {
		this.conversation_hash = conversation_hash;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getLoginHeaderPath() {
		return loginHeaderPath;
	}

	public void setLoginHeaderPath(String loginHeaderPath) {
		this.loginHeaderPath = loginHeaderPath;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Jackson strips the is and set prefixes here, so the JSON key for this flag is comMeg, not
	 * isComMeg.
	 */
	public boolean isComMeg() {
		return isComMeg;
	}

	public void setComMeg(boolean isComMeg) {
		this.isComMeg = isComMeg;
	}

	public int getIsNew() {
		return isNew;
	}

	public void setIsNew(int isNew) {
		this.isNew = isNew;
	}

	public int getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(int msg_type) {
		this.msg_type = msg_type;
	}

	public int getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(int msg_id) {
		this.msg_id = msg_id;
	}

	public int getFrom_user_id() {
		return from_user_id;
	}

	public void setFrom_user_id(int from_user_id) {
		this.from_user_id = from_user_id;
	}

	public String getFrom_user_nick() {
		return from_user_nick;
	}

	public void setFrom_user_nick(String from_user_nick) {
		this.from_user_nick = from_user_nick;
	}

	public String getFrom_user_head() {
		return from_user_head;
	}

	public void setFrom_user_head(String from_user_head) {
		this.from_user_head = from_user_head;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
}
