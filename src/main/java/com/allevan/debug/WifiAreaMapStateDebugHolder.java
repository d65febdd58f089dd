package com.allevan.debug;

public class WifiAreaMapStateDebugHolder {
	/**
	 * Starts at -1; package-private, so only classes in com.allevan.debug reach it.
	 */
	int locationID = -1;

	private static WifiAreaMapStateDebugHolder instance = null;
	public static WifiAreaMapStateDebugHolder getInstance() {
		if (instance == null) {
			instance = new WifiAreaMapStateDebugHolder();
		}
		return instance;
	}
}
