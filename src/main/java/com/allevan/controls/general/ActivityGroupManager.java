/*
 * Process-wide registry that maps string keys to GOinActivity instances; the single instance is
 * created on the first getInstance call.
 */
package com.allevan.controls.general;

import java.util.TreeMap;

public class ActivityGroupManager {
	private static ActivityGroupManager instance;

	public static ActivityGroupManager getInstance() {
		if (instance == null) {
			instance = new ActivityGroupManager();
		}
		return instance;
	}

	private ActivityGroupManager() {

	}

	private TreeMap<String, GOinActivity> list = new TreeMap<String, GOinActivity>();

	public GOinActivity getGroup(String key) {
		return (list.containsKey(key) ? list.get(key) : null);
	}

	/**
	 * Replaces any activity already under the key; unregistering an absent key does nothing, and
	 * getGroup returns null for it.
	 */
	public void register(String key, GOinActivity group) {
		if (list.containsKey(key)) {
			list.remove(key);
		}
		list.put(key, group);
	}

	public void unregister(String key) {
		if (list.containsKey(key)) {
			list.remove(key);
		}
	}
}
