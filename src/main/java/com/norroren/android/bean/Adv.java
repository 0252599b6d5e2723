/*
 * Empty serializable type holding only its serialization version id.
 */
package com.norroren.android.bean;

import java.io.Serializable;

/**
 * 推送广告实体
 *
 */
public class Adv implements Serializable {
	
	private static final long serialVersionUID = 1L;
}
