/*
 * Jackson target for a banner reply: a string code and a list of banners, each with image source,
 * width and height, all kept as strings. It does not extend BaseBean, so its code is a String here
 * while BaseBean's is an int.
 */
package com.norroren.android.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BannerListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Compare as text, for example "0", since this code is not parsed to a number.
	 */
	private String code;// 状态码
	private List<BannerBean> banner_list;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List<BannerBean> getBanner_list() {
		return banner_list;
	}

	public void setBanner_list(List<BannerBean> banner_list) {
		this.banner_list = banner_list;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class BannerBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private String image_src;
		/**
		 * Width and height arrive as strings and must be parsed before any size arithmetic.
		 */
		private String image_w;
		private String image_h;

		public String getImage_src() {
			return image_src;
		}

		public void setImage_src(String image_src) {
			this.image_src = image_src;
		}

		public String getImage_w() {
			return image_w;
		}

		public void setImage_w(String image_w) {
			this.image_w = image_w;
		}

		public String getImage_h() {
			return image_h;
		}

		public void setImage_h(String image_h) {
			this.image_h = image_h;
		}
	}
}
