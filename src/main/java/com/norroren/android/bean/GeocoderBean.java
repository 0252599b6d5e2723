/*
 * Jackson target for a geocoding reply nested as code, result, location and then lat and lng.
 * Callers reach the coordinates through getResult().getLocation() and must null-check each level,
 * since a missing key leaves that level null. Unknown keys are ignored at every level.
 */
package com.norroren.android.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GeocoderBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int code;
	private ResultBean result;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public ResultBean getResult() {
		return result;
	}

	public void setResult(ResultBean result) {
		this.result = result;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class ResultBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private LocationBean location;

		public LocationBean getLocation() {
			return location;
		}

		public void setLocation(LocationBean location) {
			this.location = location;
		}
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class LocationBean implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Primitive doubles, so an absent lat or lng reads as 0.0, not null.
		 */
		private double lat;
		private double lng;

		public double getLat() {
			return lat;
		}

		public void setLat(double lat) {
			this.lat = lat;
		}

		public double getLng() {
			return lng;
		}

		public void setLng(double lng) {
			this.lng = lng;
		}
	}
}
