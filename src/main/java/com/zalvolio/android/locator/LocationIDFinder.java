/*
 * Every five seconds works out which location the device is in from the current WiFi scan, once
 * through the local database and once through the server, and tells the service manager to switch
 * when a result differs from the active location. Both lookups report -1 when there is no scan or
 * the scan is older than five minutes.
 */
package com.zalvolio.android.locator;

import java.util.Date;

class LocationIDFinder implements Runnable {

	private Thread thread;

	private int LOCAION_OVERRIDE = 0;

	private static final int SCAN_VALID_TIMEOUT_IN_SEC = (5 * 60);

	private static LocationIDFinder instance = null;

	private volatile boolean stopFlag = false;

	private Wifi_ActScanResultProvider actScanResultProvider;

	/**
	 * Singelton
	 */
	private LocationIDFinder() {
		this.actScanResultProvider = Wifi_ActScanResultProvider.getInstance();
	}

	/**
	 * Singelton
	 */
	public static LocationIDFinder getInstance() {
		if (instance == null)
			instance = new LocationIDFinder();

		return instance;
	}

	public void start() {
		thread = new Thread(this);
		if (GlobalDataLocator.getInstance().isDebug())
			thread.setName("LocationIDFinder");
		thread.start();
	}

	public void stop() {
		this.stopFlag = true;
	}

	private int testLocationIdByDatabase() {

		// A nonzero override is returned by both lookups without looking at any scan.
		if (LOCAION_OVERRIDE != 0) {
			return LOCAION_OVERRIDE;
		}

		int localResultLID = -1;
		Wifi_ScanResult wsr = null;
		wsr = actScanResultProvider.getActScanResult();

		if (wsr != null) {
			long timeNowInSec = (new Date()).getTime() / 1000;
			// Example: a scan time of 1,000,000,000 divided by 1000 gives 1,000,000 s, so the scan
			// stays usable while now is below 1,000,300 s.
			long timeoutScanInSec = SCAN_VALID_TIMEOUT_IN_SEC
					+ wsr.timeStamp / 1000;

			if (timeoutScanInSec > timeNowInSec) {

				Wifi_MacAddress[] macAdrs = wsr.getScan().getUsedMacAdr();
				localResultLID = GlobalDataLocator.getInstance().getDB()
						.findLocation(macAdrs);

			}
		}

		return localResultLID;
	}

	private int testLocationByServer() {

		if (LOCAION_OVERRIDE != 0) {
			return LOCAION_OVERRIDE;
		}

		int globalResultLID = -1;
		Bundle_WifiServices service = new Bundle_WifiServices();

		Wifi_ScanResult wsr = null;
		wsr = actScanResultProvider.getActScanResult();

		if (wsr != null) {
			long timeNowInSec = (new Date()).getTime() / 1000;
			long timeoutScanInSec = SCAN_VALID_TIMEOUT_IN_SEC
					+ wsr.timeStamp / 1000;
			if (timeoutScanInSec > timeNowInSec) {

				Wifi_MacAddress[] macAdrs = wsr.getScan().getUsedMacAdr();
				GOinError errOut = new GOinError();
				globalResultLID = service.getLocationID(macAdrs, errOut);
			}
		}
		return globalResultLID;
	}

	/**
	 * Main Thread
	 */
	public void run() {

		LocationServiceManager theLocationServiceManager = LocationServiceManager
				.getInstance();

		while (!stopFlag) {

			try {
				// The wait comes first, so the first lookup happens five seconds after start, and
				// stop takes effect only after the current wait and lookups.
				Thread.sleep(5000);
			} catch (Exception e) {
			}

			int resultDB = testLocationIdByDatabase();
			int resultServer = testLocationByServer();

			// The else branch lets a differing database result switch location only when the
			// server found no location.
			int activeLocationId = theLocationServiceManager
					.getActiveLocationID();

			/// the server result has priority over the db result

			if (resultServer > 0 && // server found valid location and
					resultServer != activeLocationId) { // server result differs from current id => change required

				// Example: with active id 4, server 7 and database 4 switch to 7; server -1 and
				// database 9 switch to 9; server 4 and database 9 switch nothing.
				theLocationServiceManager.switchToLocation(resultServer);
			} else if (resultServer <= 0) {
				if (resultDB > 0 && // db found valid location and
						resultDB != activeLocationId) { // db result differs from current id => change required

					theLocationServiceManager.switchToLocation(resultDB);
				}
			}
		}
	}
}
