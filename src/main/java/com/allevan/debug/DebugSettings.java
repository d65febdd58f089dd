/*
 * Keeps a shared map from debug key names to integer levels, with every access synchronized on the
 * single instance; absent keys count as level 0 and are never "debug".
 */
package com.allevan.debug;

import java.util.TreeMap;

public class DebugSettings {
	public final String KEY_WRITE_PROBABILITIES = "WRITE_PROBABILITIES";
	private static DebugSettings instance = null;

	public static DebugSettings getInstance() {
		if (instance == null) {
			instance = new DebugSettings();
		}
		return instance;
	}

	private DebugSettings() {
		// The field starts null, and reset creates the map in that case, so the constructor relies
		// on this call.
		reset();
	}

	TreeMap<String, Integer> debugEntries;

	public synchronized int getDebugLevel(String key) {
		if (!debugEntries.containsKey(key))
			return 0;
		return debugEntries.get(key).intValue();
	}

	public synchronized void setDebugLevel(String key, int level) {
		// A level of zero or below removes an existing key; for a key that is not yet present it
		// is stored as given.
		if (level <= 0 && debugEntries.containsKey(key)) {
			debugEntries.remove(key);
		} else {
			debugEntries.put(key, new Integer(level));
		}
	}

	/**
	 * True when the requested level is at least the stored one; e.g. with 2 stored, level 3 gives
	 * true, level 1 gives false.
	 */
	public synchronized boolean isDebug(String key, int level) {
		if (!debugEntries.containsKey(key))
			return false;
		return level >= debugEntries.get(key).intValue();
	}
	
	public synchronized void reset() {
		if (debugEntries != null)
			debugEntries.clear();
		else
			debugEntries = new TreeMap<String, Integer>();
	}
}
