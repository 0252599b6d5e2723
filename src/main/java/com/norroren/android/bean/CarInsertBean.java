/*
 * Reply to a car insert: BaseBean's code and message plus the new car's id as a string.
 */
package com.norroren.android.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CarInsertBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String id;// 轿车ID

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
