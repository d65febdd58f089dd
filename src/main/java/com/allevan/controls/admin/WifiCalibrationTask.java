/*
 * Collects Wi-Fi scans for calibration by polling the scan provider from a Timer. Each run
 * compares the provider's tact ID with the last one seen. On a change it posts the current scan to
 * a Handler, which appends it to the list and fires eventNewScan with that list. resetScans
 * empties the list, and getScans copies it into an array.
 */
package com.allevan.controls.admin;

import android.os.Handler;
import android.os.Message;

import com.allevan.base.GOinEvent;
import com.allevan.wifi.base.WifiScan;
import com.allevan.wifi.base.WifiScanResult;
import com.allevan.wifi.scanner.WifiActScanResultProvider;

import java.util.ArrayList;
import java.util.TimerTask;

public class WifiCalibrationTask extends TimerTask
{
	/**
	 * Starts at -1, so the first run posts as soon as the provider's ID is anything other than -1.
	 */
	private int currentTactID = -1;
	private ArrayList<WifiScan> scans;
	private GOinEvent eventNewScan = new GOinEvent();
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A missing scan arrives as null and fails this check, so nothing is added and no
			// event fires.
			if (msg.obj instanceof WifiScan) {
				addNewScan((WifiScan)msg.obj);
			}
		}
	};

	public GOinEvent getEventNewScan() {
		return eventNewScan;
	}

	public void setEventNewScan(GOinEvent eventNewScan) {
		this.eventNewScan = eventNewScan;
	}

	private void addNewScan(WifiScan scan){
		// Ablage in Liste
		if (scans == null)
			scans = new ArrayList<WifiScan>();

		if (scans != null)
			scans.add(scan);
		// Event auslösen

		eventNewScan.fireEvent(this, scans);
	}

	public void resetScans() {
		if (scans == null)
			scans = new ArrayList<WifiScan>();
		else
			scans.clear();
	}

	public WifiScan[] getScans(){
		WifiScan[] ret;
		if (scans == null)
			ret = new WifiScan[0];
		else {
			WifiScan[] x = new WifiScan[scans.size()];
			// toArray fills the sized array, so callers get a snapshot that later scans do not
			// change.
			ret = scans.toArray(x);
		}
		return ret;
	}

	public void run() {
		WifiActScanResultProvider theActWifiScanResultProvider = WifiActScanResultProvider.getInstance();
		int actTactID = theActWifiScanResultProvider.getActTactID();
		if (currentTactID != actTactID){
			Message msg = Message.obtain(handler);
			// The handler stores WifiScans, so the scan of the result is posted.
			WifiScanResult actScan = theActWifiScanResultProvider.getActScanResult();
			msg.obj = actScan != null ? actScan.getScan() : null;
			handler.sendMessage(msg);
			// Blocks this Timer thread for 500 ms after posting, which delays the next run.
			try {Thread.sleep(500);} catch (Exception ex){}
			currentTactID = actTactID;
		}
	}
}
