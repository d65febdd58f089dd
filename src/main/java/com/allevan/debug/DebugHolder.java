/*
 * Lazily creates a single shared holder that owns one each of the possible-area, map-state and
 * wifi-scan debug holders, so every caller reads and writes the same instances.
 */
package com.allevan.debug;

public class DebugHolder {
	private static DebugHolder instance = null;
	public static DebugHolder getInstance() {
		if (instance == null) {
			instance = new DebugHolder();
		}
		return instance;
	}
	private DebugHolder() {
	}

	private PossibleAreaDebugHolder dbPossibleAreas = new PossibleAreaDebugHolder(); 
	private WifiAreaMapStateDebugHolder dbMapState = new WifiAreaMapStateDebugHolder();
	/**
	 * Both scans start as null until setScans is called.
	 */
	private WifiScanDebugHolder dbWifiScan = new WifiScanDebugHolder(null, null);
	public PossibleAreaDebugHolder getPossibleAreas() { return dbPossibleAreas; }
	public WifiAreaMapStateDebugHolder getMapState() { return dbMapState; }
	public WifiScanDebugHolder getWifiScan() { return dbWifiScan; } 
}
