/*
 * Holds a list of comment records parsed by Jackson. Each CommitBean ties an order, a car and two
 * users to up to two comments, marked by the 1st and 2nd suffixes. Each side has its own text,
 * level, reply, credit score, auto state, time and points log id. A shared reputation score and a
 * creation time sit alongside them. Every CommitBean field is a String filled through a public
 * setter, and unknown JSON keys are ignored.
 */
package com.norroren.android.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * Ignoring unknown keys here covers only this class; the nested CommitBean repeats the annotation
 * for its own keys.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommitListBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays null when the JSON has no result_list key, while an empty JSON array gives an empty
	 * list, so callers handle both.
	 */
	private List<CommitBean> result_list;

	public List<CommitBean> getResult_list() {
		return result_list;
	}

	public void setResult_list(List<CommitBean> result_list) {
		this.result_list = result_list;
	}

	/**
	 * Static nested so Jackson can build it with its no-argument constructor without an enclosing
	 * instance.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class CommitBean implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * A new field needs a public setter, since Jackson does not reach these private fields
		 * directly. The setter name fixes the JSON key, e.g. setFrom_user_id reads "from_user_id".
		 */
		private String id;// 评论ID
		private String order_id; // 订单ID
		private String car_id; // 共享车辆ID
		private String from_user_id;// 评论者用户ID
		private String to_user_id;// 被评论者用户ID
		private String from_user_nick;// 评论者用户昵称
		private String from_user_head;// 评论者头像 ,评论人
		private String to_user_nick;// 被评论者用户昵称
		private String to_user_head;// 被评论者头像 ,被评论人
		private String car_model;// 车型
		private String car_brand;// 车辆品牌
		private String rental_begin_time;// 租赁起始时间
		private String rental_end_time;// 租赁结束时间
		private String comment_1st;// 车主评论内容
		/**
		 * A numeric JSON level such as 300 is coerced to "300", so comparisons against the listed
		 * levels use string equality.
		 */
		private String level_1st;// 车主评论级别:100差评;200中评;300好评
		private String message_1st;// 车主回应内容,回复消息
		private String reputation_points_1st;// 车主用户信用评分
		private String comment_2nd;// 车手评论内容
		private String level_2nd;// 车手评论级别:100差评;200中评;300好评
		private String message_2nd;// 车手回应内容
		private String reputation_points_2nd;// 车手用户信用评分
		private String ctime;// 创建时间
		private String auto_1st;// 车主自动评论的状态:0未发表;1自动发表;2系统发表
		private String auto_2nd;// 车手自动评论的状态:0未发表;1自动发表
		private String time_1st;// 车主评论时间
		private String time_2nd;// 车手评论时间
		/**
		 * Held apart from the two per-side scores; this class does not derive any one of them from
		 * the others.
		 */
		private String reputation_points;// 用户信用评分
		private String log_id_1st;// 车主评论积分日志ID
		private String log_id_2nd;// 车手评论积分日志ID


		/**
		 * Accessor order differs from field order, which does not affect Jackson because it binds
		 * by name.
		 */
		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getOrder_id() {
			return order_id;
		}

		public void setOrder_id(String order_id) {
			this.order_id = order_id;
		}

		public String getCar_id() {
			return car_id;
		}

		public void setCar_id(String car_id) {
			this.car_id = car_id;
		}

		public String getFrom_user_id() {
			return from_user_id;
		}

		public void setFrom_user_id(String from_user_id) {
			this.from_user_id = from_user_id;
		}

		public String getTo_user_id() {
			return to_user_id;
		}

		public void setTo_user_id(String to_user_id) {
			this.to_user_id = to_user_id;
		}

		public String getComment_1st() {
			return comment_1st;
		}

		public void setComment_1st(String comment_1st) {
			this.comment_1st = comment_1st;
		}

		public String getLevel_1st() {
			return level_1st;
		}

		public void setLevel_1st(String level_1st) {
			this.level_1st = level_1st;
		}

		public String getMessage_1st() {
			return message_1st;
		}

		public void setMessage_1st(String message_1st) {
			this.message_1st = message_1st;
		}

		public String getReputation_points_1st() {
			return reputation_points_1st;
		}

		public void setReputation_points_1st(String reputation_points_1st) {
			this.reputation_points_1st = reputation_points_1st;
		}

		public String getComment_2nd() {
			return comment_2nd;
		}

		public void setComment_2nd(String comment_2nd) {
			this.comment_2nd = comment_2nd;
		}

		public String getLevel_2nd() {
			return level_2nd;
		}

		public void setLevel_2nd(String level_2nd) {
			this.level_2nd = level_2nd;
		}

		public String getMessage_2nd() {
			return message_2nd;
		}

		public void setMessage_2nd(String message_2nd) {
			this.message_2nd = message_2nd;
		}

		public String getReputation_points_2nd() {
			return reputation_points_2nd;
		}

		public void setReputation_points_2nd(String reputation_points_2nd) {
			this.reputation_points_2nd = reputation_points_2nd;
		}

		public String getCtime() {
			return ctime;
		}

		public void setCtime(String ctime) {
			this.ctime = ctime;
		}

		public String getAuto_1st() {
			return auto_1st;
		}

		public void setAuto_1st(String auto_1st) {
			this.auto_1st = auto_1st;
		}

		public String getAuto_2nd() {
			return auto_2nd;
		}

		public void setAuto_2nd(String auto_2nd) {
			this.auto_2nd = auto_2nd;
		}

		public String getTime_1st() {
			return time_1st;
		}

		public void setTime_1st(String time_1st) {
			this.time_1st = time_1st;
		}

		public String getTime_2nd() {
			return time_2nd;
		}

		public void setTime_2nd(String time_2nd) {
			this.time_2nd = time_2nd;
		}

		public String getReputation_points() {
			return reputation_points;
		}

		public void setReputation_points(String reputation_points) {
			this.reputation_points = reputation_points;
		}

		public String getLog_id_1st() {
			return log_id_1st;
		}

		public void setLog_id_1st(String log_id_1st) {
			this.log_id_1st = log_id_1st;
		}

		public String getLog_id_2nd() {
			return log_id_2nd;
		}

		public void setLog_id_2nd(String log_id_2nd) {
			this.log_id_2nd = log_id_2nd;
		}

		/**
		 * Although these nick and head accessors come after the log ids, they still map to
		 * from_user_nick and the other keys of the same names.
		 */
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

		public String getCar_brand() {
			return car_brand;
		}

		public void setCar_brand(String car_brand) {
			this.car_brand = car_brand;
		}

		public String getCar_model() {
			return car_model;
		}

		public void setCar_model(String car_model) {
			this.car_model = car_model;
		}

		/**
		 * Rental times stay as raw strings, so duration or ordering checks need parsing by the
		 * caller.
		 */
		public String getRental_begin_time() {
			return rental_begin_time;
		}

		public void setRental_begin_time(String rental_begin_time) {
			this.rental_begin_time = rental_begin_time;
		}

		public String getRental_end_time() {
			return rental_end_time;
		}

		public void setRental_end_time(String rental_end_time) {
			this.rental_end_time = rental_end_time;
		}
	}
}
