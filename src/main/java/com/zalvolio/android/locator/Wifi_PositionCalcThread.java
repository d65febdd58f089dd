/*
 * Runs a background loop that turns each new scan result into a position. `run` polls the tact ID
 * of `Wifi_ActScanResultProvider` every 200 ms. When the ID changes, `applyScanResult` loads the
 * routes the scan needs through the route map's MAC-address helper, and the pool processor builds
 * reference points. The finder then returns candidate positions, and the post-processor picks one,
 * which is tagged with the location ID and passed to `Wifi_PositionProvider`. The three processing
 * stages belong to the single instance, and `applyScanResult`, `dumpSettings`, `start` and `stop`
 * synchronize on it.
 */
package com.zalvolio.android.locator;

import android.util.Log;

import java.util.ArrayList;
import java.util.Date;

/**
 * 
 *        The Wifi_PositionCalcThread holds a static instance of itself and
 *        calculates the location based on the values from Wifi_ScanResult
 *        values, which are provided by Wifi_ActScanResultProvider
 */
class Wifi_PositionCalcThread implements Runnable {

	private static Wifi_PositionCalcThread instance = null;

	private Thread threadWifiPos;
	private int applyScanResultCount = 0;
	/**
	 * Volatile so that `stop`'s write is seen by the loop thread, which reads it without taking
	 * the lock.
	 */
	private volatile boolean doRun = false;

	private final Wifi_RefPointPoolProcessor refPointPoolProcessor = new Wifi_RefPointPoolProcessor();
	private final Wifi_PositionFinder positionFinder = new Wifi_PositionFinder();
	private final Wifi_PositionPostProcessor wifiPositionPostProcessor = new Wifi_PositionPostProcessor();
	private final Wifi_PositionProvider theWifiPositionProvider;
	
	public static Wifi_PositionCalcThread getInstance() {
		if (Wifi_PositionCalcThread.instance == null) {
			Wifi_PositionCalcThread.instance = new Wifi_PositionCalcThread();
		}
		return Wifi_PositionCalcThread.instance;
	}

	protected Wifi_PositionCalcThread() {
		super();
		this.theWifiPositionProvider = Wifi_PositionProvider.getInstance();
	}


	/**
	 * Concatenates the settings in a fixed order: finder, then pool processor, then
	 * post-processor.
	 */
	synchronized String[] dumpSettings() {

		String[] finderSettings = positionFinder.dumpSettings();
		String[] poolSettings = refPointPoolProcessor.dumpSettings();
		String[] postSettings = wifiPositionPostProcessor.dumpSettings();

		String[] result = new String[finderSettings.length
				+ poolSettings.length + postSettings.length];
		int index = 0;

		for (int i = 0; i < finderSettings.length; i++) {
			result[index] = finderSettings[i];
			index++;
		}

		for (int i = 0; i < poolSettings.length; i++) {
			result[index] = poolSettings[i];
			index++;
		}

		for (int i = 0; i < postSettings.length; i++) {
			result[index] = postSettings[i];
			index++;
		}

		return result;
	}

	/**
	 * Returns false only for a null scan result and true otherwise, even when no position is
	 * found; the counter also counts null calls. Without a route map, route loading is skipped and
	 * the location ID is 0.
	 */
	protected synchronized boolean applyScanResult(Wifi_ScanResult scanRes) {
		applyScanResultCount++;

		final boolean toReturn;
		if (scanRes == null) {
			toReturn = false;
			return toReturn;
		}

		final int locationID;
		Wifi_Scan scannerScan = scanRes.getScan();
		
		LocationServiceBundleDataProvider.getInstance().getLevelHeightTable();

		final Wifi_ReferenceRouteMap wifiRefRouteMap = LocationServiceBundleDataProvider
				.getInstance().getWifiRefRouteMap();
		if (wifiRefRouteMap != null) {
			wifiRefRouteMap.getMacAdrRouteHelper().loadNeededRoutesForScan(
					scannerScan);
			locationID = wifiRefRouteMap.getLocationID();
		} else {
			locationID = 0;
		}

		final Wifi_Scan workingMeasure = scannerScan;
		
		ArrayList<Wifi_RefPoint> refPoints;
		long scanTimeMs;
		long refPointTimeMs;
		long startTimeMs;
		
		//Time the debug scan update:
		startTimeMs = (new Date()).getTime();
		DebugHolder.getInstance().getWifiScan().setScans(scannerScan, workingMeasure);
		scanTimeMs = (new Date()).getTime() - startTimeMs;

		//Time the Ref-Point-Creation:
		startTimeMs = (new Date()).getTime();
		refPoints = refPointPoolProcessor.createRefPoints(
			wifiRefRouteMap, workingMeasure);
		refPointTimeMs = (new Date()).getTime() - startTimeMs;
		
		startTimeMs = (new Date()).getTime();
		ArrayList<Wifi_Position> possiblePositions = positionFinder
				.getPossiblePositions(refPoints, workingMeasure);
		
		long l = (new Date()).getTime();
		Wifi_Position foundPosition = wifiPositionPostProcessor
				.doPostProcessing(possiblePositions);
		
		
		// A null result from post-processing means nothing is passed to the provider for this
		// scan.
		if (foundPosition != null) {
			foundPosition.setLocationID(locationID);
			this.theWifiPositionProvider.setWifiPosition(foundPosition);
		}

		toReturn = true;
		return toReturn;
	}

	/**
	 * Each call creates and starts a new thread; `stop` only clears `doRun`, so the loop ends
	 * after its current iteration.
	 */
	public synchronized void start() {
		threadWifiPos = new Thread(this);
		if (GlobalDataLocator.getInstance().isDebug()) {
			threadWifiPos.setName("WifiCalcPosition");
		}
		doRun = true;
		threadWifiPos.start();
		return;
	}

	public synchronized void stop() {
		doRun = false;
	}

	@Override
	public void run() {
		// Starts at 0, so the first tact ID that differs from 0 triggers processing.
		long lastScannerTactID = 0;
		final Wifi_ActScanResultProvider theWifiActScanResultProvider = Wifi_ActScanResultProvider
				.getInstance();
		try {
			while (doRun) {
				try {
					int scannerTactID = theWifiActScanResultProvider
							.getActTactID();
					if (scannerTactID == lastScannerTactID) {
						//Nothing has changed:
						Thread.sleep(200);
						continue; // while
					} 
					lastScannerTactID = scannerTactID;
					Wifi_ScanResult scan = theWifiActScanResultProvider
								.getActScanResult();
						applyScanResult(scan);
						// Stores the tact ID carried by the scan, which can be newer than the one
						// just read if the provider advanced in between, so that this scan is not
						// processed again.
						lastScannerTactID = scan.tactId;
					Thread.sleep(200);
				} catch (Exception err) {
					String msg = err.getMessage();
					try {
						Log.d("FEHLER", String.valueOf(err.getMessage()));
					} catch (Exception err2) {
					}
				}
			}
		} catch (Exception err) {
			Log.d("FEHLER", err.getMessage());
		}

	}
}
