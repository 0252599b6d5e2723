/*
 * Serializable class with no fields; because every key is ignored, Jackson maps any JSON object to
 * it and keeps nothing.
 */
package com.norroren.android.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginTokenBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
