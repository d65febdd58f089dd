/*
 * Exposes diagnostic readings through a lazily created singleton. Pressure height, GPS, pole dump
 * and settings are read from other singletons on each call. Scan results go through a Locator that
 * must first be supplied with setLocator.
 */
package com.zalvolio.android.locator;

class DevelopInterface {

	private static DevelopInterface instance = null;

	private Locator locator;

	public static DevelopInterface getInstance() {
		if (instance == null) {
			instance = new DevelopInterface();
		}
		return instance;
	}

	private DevelopInterface() {
	}
	
	public float getActPressureRelHeightInMeter() {

		// Subtracting the watcher's offset makes the pressure relative to that reference level,
		// and MathLocator converts the difference into meters.
		float pressureOffset = Pressure_ActScanResultProvider.getInstance().getPressureLevelWatcher().getPressureOffset();
		float actRelPressure = Pressure_ActScanResultProvider.getInstance().getPressure() - pressureOffset;
		return MathLocator.relPressureToHeight(actRelPressure);
	}

	public android.location.Location getGps() {
		return Gps_ActScanResultProvider.getInstance().getLocation();
	}

	public float getRelHeightToWorldZ() {
		return Pressure_ActScanResultProvider.getInstance().getPressureLevelWatcher().getRelHeightToWorldZ();
	}

	public float getHeightSlope() {
		// The slope is scaled down by ten, so a watcher slope of 5 is returned as 0.5.
		return Pressure_ActScanResultProvider.getInstance().getPressureLevelWatcher().getSlope() / 10.0f;
	}

	public float getPressure() {
		return Pressure_ActScanResultProvider.getInstance().getPressure();
	}

	public String[] getPoleDump() {
		return Pressure_ActScanResultProvider.getInstance().getPressureLevelWatcher().dumpPoles();
	}

	public long passiveTimeInSeconds() {
		return LocationServiceManager.getInstance().getPassiveTimeInSeconds();
	}

	public void setLocator(Locator locator) {
		this.locator = locator;
	}

	public String[] getScanResult() {
		// Until setLocator is called, this returns null and startGetScanResult does nothing.
		if (locator != null) {
			return locator.getScanResult();
		}
		return null;
	}
	
	public void startGetScanResult(){
		if (locator != null) {
			locator.serviceStartGetWifiScans();
		}
	}

	public String[] getSettings() {
		return Wifi_PositionCalcThread.getInstance().dumpSettings();
	}
}
