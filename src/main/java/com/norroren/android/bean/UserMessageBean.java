/*
 * Holds a parsed message-list response. Jackson fills result_list with one NotificationBean per
 * entry and skips JSON keys that have no matching property in either class. Every notification
 * field, including the flags and the time, is kept as the raw String from the response, so callers
 * parse or compare those values themselves.
 */
package com.norroren.android.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * Unknown keys are skipped instead of failing the whole parse. The nested class carries its own
 * copy of the annotation because the class-level setting does not reach it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserMessageBean extends BaseBean {
    /**
     * Fixed version id; changing it makes instances serialized earlier unreadable.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Jackson binds this to the JSON key result_list through the accessor names, so renaming
     * getResult_list or setResult_list changes the key it expects.
     */
    private List<NotificationBean> result_list;

    /**
     * Returns null when the response had no result_list, so check before iterating.
     */
    public List<NotificationBean> getResult_list() {
        return result_list;
    }

    public void setResult_list(List<NotificationBean> result_list) {
        this.result_list = result_list;
    }

    /**
     * Static nested, so Jackson can create entries without an outer instance. It is Serializable
     * on its own, so list entries can be serialized.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class NotificationBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private String id;
        private String type;
        private String from_user_id;
        private String from_user_nick;
        private String to_user_id;
        private String to_user_nick;
        private String title;
        private String content;
        /**
         * The delete and read states stay as strings, and this class does not interpret their
         * values.
         */
        private String is_from_del;
        private String is_to_del;
        private String is_read;
        private String processed;
        /**
         * Free-form payload, kept unparsed.
         */
        private String extra;
        /**
         * Result fields are stored exactly as received, with no interpretation here.
         */
        private String norroren_result;
        private String baidu_result;
        /**
         * Kept as the response string; no date parsing happens in this class.
         */
        private String create_time;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getFrom_user_id() {
            return from_user_id;
        }

        public void setFrom_user_id(String from_user_id) {
            this.from_user_id = from_user_id;
        }

        public String getFrom_user_nick() {
            return from_user_nick;
        }

        public void setFrom_user_nick(String from_user_nick) {
            this.from_user_nick = from_user_nick;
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

    }

}
