/*
 * Jackson target for a list of car shares, and the entry shape that ShareCarByIDBean also uses.
 * Each ShareCarBean keeps every value as a string: share id, owner id and head image, car id,
 * brand, model and images, price, address, requirement, message and time. Unknown keys are skipped
 * on both levels, and any key a reply leaves out stays null.
 */
package com.norroren.android.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShareCarListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * There is no code field, so this class does not read a reply's status.
	 */
	private List<ShareCarBean> result_list;

	public List<ShareCarBean> getResult_list() {
		return result_list;
	}

	public void setResult_list(List<ShareCarBean> result_list) {
		this.result_list = result_list;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class ShareCarBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private String id;
		private String user_id;
		private String user_head_image;
		private String car_id;
		private String car_brand;
		private String car_model;
		/**
		 * A single string rather than a list, so the class does not split several images.
		 */
		private String car_images;
		/**
		 * Kept as text, so it must be parsed before arithmetic or ordering; as strings, "100"
		 * sorts before "20".
		 */
		private String price;
		private String address;
		private String require;
		private String msg;
		/**
		 * The raw time string from the reply, not parsed here.
		 */
		private String time;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getUser_id() {
			return user_id;
		}

		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}

		public String getUser_head_image() {
			return user_head_image;
		}

		public void setUser_head_image(String user_head_image) {
			this.user_head_image = user_head_image;
		}

		public String getCar_id() {
			return car_id;
		}

		public void setCar_id(String car_id) {
			this.car_id = car_id;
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

		public String getCar_images() {
			return car_images;
		}

		public void setCar_images(String car_images) {
			this.car_images = car_images;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getRequire() {
			return require;
		}

		public void setRequire(String require) {
			this.require = require;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}
	}
}
