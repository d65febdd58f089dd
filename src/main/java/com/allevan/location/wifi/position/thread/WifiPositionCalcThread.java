/*
 * Turns each new Wi-Fi scan into a position estimate on a background thread. run polls
 * WifiActScanResultProvider every 200 ms and acts only when its tact ID changes. applyScanResult
 * then loads the routes the scan needs, builds reference points (including the user calibration)
 * with RefPointPoolProcessor, and gets candidate positions from PositionFinder.
 * WifiPositionPostProcessor reduces the candidates to one result, which goes to
 * WifiPositionProvider with the route map's location ID. The loop ends when stop clears doRun or
 * when a later start replaces threadWifiPos, so at most one loop keeps running.
 */
package com.allevan.location.wifi.position.thread;

import android.util.Log;

import com.allevan.debug.DebugHolder;
import com.allevan.location.service.LocationServiceBundleDataProvider;
import com.allevan.location.service.LocationServiceManager;
import com.allevan.location.wifi.general.WifiPosition;
import com.allevan.location.wifi.position.positionfinder.PositionFinder;
import com.allevan.location.wifi.position.postprocessor.WifiPositionPostProcessor;
import com.allevan.location.wifi.position.refpointpool.RefPointPoolProcessor;
import com.allevan.log.PipeLine;
import com.allevan.wifi.base.WifiScan;
import com.allevan.wifi.base.WifiScanResult;
import com.allevan.wifi.map.route.WifiRefPoint;
import com.allevan.wifi.map.route.WifiReferenceRouteMap;
import com.allevan.wifi.scanner.WifiActScanResultProvider;

import java.util.ArrayList;

public class WifiPositionCalcThread implements Runnable {

	private static WifiPositionCalcThread instance = null;
	private volatile Thread threadWifiPos;
	private int applyScanResultCount = 0;
	private volatile boolean doRun;

	private final RefPointPoolProcessor refPointPoolProcessor;
	private final PositionFinder positionFinder;
	private final WifiPositionPostProcessor wifiPositionPostProcessor;
	private final WifiPositionProvider theWifiPositionProvider;

	/**
	 * Creates the single instance on the first call; every later call returns that same object.
	 */
	public static WifiPositionCalcThread getInstance() {
		if (instance == null) {
			instance = new WifiPositionCalcThread();
		}
		return instance;
	}

	/**
	 * Each instance owns its own processors, and it reads the provider singleton once, here.
	 */
	protected WifiPositionCalcThread() {

		doRun = false;
		refPointPoolProcessor = new RefPointPoolProcessor();
		positionFinder = new PositionFinder();
		wifiPositionPostProcessor = new WifiPositionPostProcessor();
		theWifiPositionProvider = WifiPositionProvider.getInstance();
	}

	/**
	 * Returns false only for a null scan; a non-null scan returns true even when no position comes
	 * out of post-processing.
	 */
	protected synchronized boolean applyScanResult(WifiScanResult scan) {

		// applyCount dient nur Debug Zwecken
		applyScanResultCount++;
		if (scan != null) {
			Log.d("YY", "ApplyScan");
			int locationID = 0;
			WifiScan scannerScan = scan.getScan();
			WifiReferenceRouteMap wifiRefRouteMap = LocationServiceBundleDataProvider.getInstance().getWifiRefRouteMap();
			// Without a route map, no routes are loaded, locationID stays 0, and createRefPoints
			// receives null for the map.
			if (wifiRefRouteMap != null) {
				wifiRefRouteMap.getMacAdrRouteHelper().loadNeededRoutesForScan(scannerScan);
				locationID = wifiRefRouteMap.getLocationID();
			}

			// This is the same object as scannerScan, so DebugHolder gets one scan in both slots.
			WifiScan workingMeasure = scannerScan;
			DebugHolder.getInstance().getWifiScan().setScans(scannerScan, workingMeasure);

			WifiRefPoint[] userCalibration = LocationServiceManager.getInstance().getUserCalibrationList();

			ArrayList<WifiRefPoint> refPoints = refPointPoolProcessor.createRefPoints(wifiRefRouteMap, workingMeasure,
					userCalibration);

			int numRefPoints = refPoints.size();
			String outStr1 = String.format("NumRefPoints = %d", numRefPoints);
			PipeLine pl1 = new PipeLine(outStr1);

			ArrayList<WifiPosition> possiblePositions = positionFinder.getPossiblePositions(refPoints, workingMeasure);
			int numPossiblePositions = possiblePositions.size();
			String outStr2 = String.format("numPossiblePositions = %d", numPossiblePositions);
			PipeLine pl2 = new PipeLine(outStr2);

			String outStr3 = "";
			String outStr4 = "";
			Integer f;
			Float res;
			int count = 0;

			// count is raised before the test, so the loop stops after the sixth candidate. Z
			// values are truncated to int and joined without a separator, so Z 2.7 then 3.1 gives
			// "23". The result is scaled by 1000, so 0.0042 becomes " R=4.2".
			for (WifiPosition wp : possiblePositions) {
				f = (int) wp.getZ();
				res = (float) (wp.getResult() * 1000);
				outStr3 += f.toString();
				outStr4 += " R=" + res.toString();
				if (++count > 5)
					break;

			}
			PipeLine pl3 = new PipeLine(outStr3);

			PipeLine pl4 = new PipeLine(outStr4);

			// When post-processing gives null, the provider keeps its previous position.
			WifiPosition foundPosition = wifiPositionPostProcessor.doPostProcessing(possiblePositions);
			if (foundPosition != null) {

				foundPosition.setLocationID(locationID);
				theWifiPositionProvider.setWifiPosition(foundPosition);

			}

			return true;

		}
		return false;
	}

	/**
	 * threadWifiPos is assigned and doRun is set before the thread starts, so the new thread's
	 * first loop check passes.
	 */
	public synchronized void start() {
		this.threadWifiPos = new Thread(this);
		threadWifiPos.setName("WifiCalcPosition");
		doRun = true;
		threadWifiPos.start();
	}

	/**
	 * Only clears the flag; the thread notices it after its current apply or 200 ms sleep.
	 */
	public synchronized void stop() {
		doRun = false;
	}

	public void run() {
		// Starts at 0, so while the provider reports tact ID 0 no scan is applied.
		long lastScannerTactID = 0;
		WifiActScanResultProvider theWifiActScanResultProvider = WifiActScanResultProvider.getInstance();
		try {

			while (doRun && Thread.currentThread() == threadWifiPos) {
				try {
					int scannerTactID = theWifiActScanResultProvider.getActTactID();
					if (scannerTactID == lastScannerTactID) {
						Thread.sleep(200);
						continue;
					}

					WifiScanResult scan = theWifiActScanResultProvider.getActScanResult();
					// After a provider reset the scan is null and the tact ID 0.
					lastScannerTactID = scan != null ? scan.tactId : scannerTactID;
					applyScanResult(scan);
					Thread.sleep(200);
				} catch (Exception err) {
					err.getMessage();
					try {
						// String.valueOf turns a null message into "null" before it is logged.
						Log.d("FEHLER", String.valueOf(err.getMessage()));
					} catch (Exception x) {
					}
				}
			}
		} catch (Exception err1) {
			Log.d("FEHLER", err1.getMessage());
		}
	}

}
