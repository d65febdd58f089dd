/*
 * Polls the position provider once a second on its own thread and sends an application-wide
 * broadcast whenever the provider's tact id changes, so receivers learn of a new position at most
 * once per second.
 */
package com.zalvolio.android.locator;

import android.content.Context;
import android.content.Intent;

class LocationBroadcaster extends Thread {
	private volatile boolean doRun = true;
	private Context appContext;
	Intent intentNewPosition;
	Intent intentWifiEnabled;
	Intent intentWifiDisabled;
	Intent intentScanAliveOn;
	Intent intentScanAliveOff;
	Intent intentNewScan;

	/**
	 * Starts at -1 so the first poll broadcasts unless the provider's id is -1 as well.
	 */
	private int oldTactIDPos = -1;

	private int oldTactIDScan = -1;

	boolean oldIsScanAlive = false;

	boolean oldIsWifiEnabled = false;

	World_PositionProvider theLocPositionProvider;
	Wifi_ActScanResultProvider theWifiActScanResultProvider;

	private boolean needRefresh;

	public LocationBroadcaster(Context appContext) {

		if (GlobalDataLocator.getInstance().isDebug())
			super.setName("LocationBroadcast");

		this.appContext = appContext.getApplicationContext();
		intentNewPosition = new Intent();
		intentNewPosition.setAction("zalvolio.android.locator.LOCATION_RESULTS_AVAILABLE_ACTION");

		theLocPositionProvider = World_PositionProvider.getInstance();
		theWifiActScanResultProvider = Wifi_ActScanResultProvider.getInstance();
		oldIsScanAlive = theWifiActScanResultProvider.isAlive();
	}

	synchronized public void setRefreshFlag() {
		needRefresh = true;
	}

	/**
	 * Reads and clears under the same lock as setRefreshFlag, so a flag set between the read and
	 * the clear is not lost.
	 */
	synchronized boolean getRefreshFlagAndReset() {
		boolean flag = needRefresh;
		if (needRefresh) {
			needRefresh = false;
		}
		return flag;
	}

	public void run() {
		while (doRun) {
			int newTactIDPos = theLocPositionProvider.getTactID();

			if (newTactIDPos != oldTactIDPos) {
				oldTactIDPos = newTactIDPos;
				appContext.sendBroadcast(intentNewPosition);
			}

			try {
				sleep(1000);
			} catch (InterruptedException e) {
				// An interrupt ends the loop the same way stopRun does.
				doRun = false;
			}
		}
	}

	/**
	 * The loop sees the flag only after its current sleep, so it may run up to a second longer.
	 */
	public void stopRun() {
		this.doRun = false;
	}
}
