/*
 * Event object carrying a string-to-string map; the map reference is stored as given.
 */
package com.norroren.android.event;

import java.util.Map;

public class UserUpdateEvent {

	private Map<String, String> map;

	public UserUpdateEvent(Map<String, String> map) {
		this.map = map;
	}

	public Map<String, String> getMap() {
		return map;
	}
}
