/*
 * Polls the position, area and wifi scan providers in a loop and turns changes into broadcasts
 * whose actions match the filters GOinLocationServiceWrapper registers. Each provider exposes a
 * tact ID that is compared with the value seen in the previous cycle, and any difference sends one
 * broadcast. Scan alive and wifi enabled states are sent when they change, and both are sent again
 * after setRefreshFlag. The loop runs on this thread until stopRun or an interrupt.
 */
package com.allevan.location.service;

import android.content.Context;
import android.content.Intent;

import com.allevan.location.area.thread.LocAreaProvider;
import com.allevan.location.position.thread.LocPositionProvider;
import com.allevan.wifi.scanner.WifiActScanResultProvider;

/**
 * This Thread has a high frequent repeat rate of 1000ms and sends a broadcast event, if something has changed.
 *
 */
public class LocationBroadcaster extends Thread {

	private volatile boolean doRun = true;

	/**
	 * Starting at -1 makes the first cycle broadcast each kind, unless a provider's tact ID is
	 * already -1.
	 */
	private int oldTactIDPos = -1;
	private int oldTactIDArea = -1;
	private int oldTactIDScan = -1;

	/**
	 * Seeded from the provider in the constructor, so the first cycle sends no scan state
	 * broadcast unless the state changes or a refresh is requested; oldIsWifiEnabled starts false,
	 * so wifi that is already enabled is announced in the first cycle.
	 */
	boolean oldIsScanAlive = false;
	boolean oldIsWifiEnabled = false;
	private boolean needRefresh;
	private Context appContext;
	Intent intentNewPosition;
	Intent intentNewArea;
	Intent intentNewScan;
	Intent intentScanAliveOn;
	Intent intentScanAliveOff;
	
	Intent intentWifiEnabled;
	Intent intentWifiDisabled;

	LocPositionProvider theLocPositionProvider;
	LocAreaProvider theLocAreaProvider;
	WifiActScanResultProvider theWifiActScanResultProvider;

	public LocationBroadcaster(final Context context) {
		super("LocationBroadcast");
		appContext = context.getApplicationContext();

		// Intents are built once and reused every cycle; they carry only an action and no target,
		// so every receiver registered for that action gets them.
		intentNewPosition = new Intent();
		intentNewPosition.setAction("goin.location.POSITION_RESULTS");

		intentNewArea = new Intent();
		intentNewArea.setAction("goin.location.AREA_RESULTS");

		intentNewScan = new Intent();
		intentNewScan.setAction("goin.location.SCAN_NEW");

		intentScanAliveOn = new Intent();
		intentScanAliveOn.setAction("goin.location.SCAN_ON");

		intentScanAliveOff = new Intent();
		intentScanAliveOff.setAction("goin.location.SCAN_OFF");

		intentWifiEnabled = new Intent();
		intentWifiEnabled.setAction("goin.location.WIFI_ENABLED");

		intentWifiDisabled = new Intent();
		intentWifiDisabled.setAction("goin.location.WIFI_DISABLED");

		theLocPositionProvider = LocPositionProvider.getInstance();
		theLocAreaProvider = LocAreaProvider.getInstance();
		theWifiActScanResultProvider = WifiActScanResultProvider.getInstance();

		oldIsScanAlive = theWifiActScanResultProvider.isAlive();

	}

	/**
	 * makes the next cycle resend the scan alive and wifi enabled states.
	 * 
	 */
	public synchronized void setRefreshFlag() {
		needRefresh = true;
	}

	/**
	 * Tests and clears under the same lock as setRefreshFlag, so a request made between the read
	 * and the reset is not lost.
	 */
	synchronized boolean getRefreshFlagAndReset() {
		boolean result = false;
		if (needRefresh) {
			needRefresh = false;
			result = true;
		}
		return result;
	}

	@Override
	public void run() {
		while (doRun) {

			int newTactIDPos = theLocPositionProvider.getTactID();
			if (newTactIDPos != oldTactIDPos) {
				oldTactIDPos = newTactIDPos;
				appContext.sendBroadcast(intentNewPosition);

			}

			int newTactIDArea = theLocAreaProvider.getTactID();
			if (newTactIDArea != oldTactIDArea) {
				oldTactIDArea = newTactIDArea;
				appContext.sendBroadcast(intentNewArea);
			}

			int newTactIDScan = theWifiActScanResultProvider.getActTactID();
			if (newTactIDScan != oldTactIDScan) {
				oldTactIDScan = newTactIDScan;
				appContext.sendBroadcast(intentNewScan);
			}

			boolean needRefreshIsAlive = this.getRefreshFlagAndReset();

			// One refresh request forces both the scan alive and the wifi enabled broadcasts.
			boolean needRefreshIsWifiEnabled = needRefreshIsAlive;

			boolean newIsScanAlive = theWifiActScanResultProvider.isAlive();

			boolean newIsWifiEnabled = theWifiActScanResultProvider
					.isWifiEnabled();

			// Example: with the refresh flag set and scanning still alive, SCAN_ON is sent again
			// even though nothing changed.
			if (needRefreshIsAlive || oldIsScanAlive != newIsScanAlive) {
				oldIsScanAlive = newIsScanAlive;
				if (newIsScanAlive) {
					appContext.sendBroadcast(intentScanAliveOn);
				} else {
					appContext.sendBroadcast(intentScanAliveOff);
				}
			}

			if (needRefreshIsWifiEnabled || oldIsWifiEnabled != newIsWifiEnabled) {
				oldIsWifiEnabled = newIsWifiEnabled;
				if (oldIsWifiEnabled) {
					appContext.sendBroadcast(intentWifiEnabled);
				} else {
					appContext.sendBroadcast(intentWifiDisabled);
				}
			}

			try {
				// Thread.sleep is static and pauses the calling thread, which is this one when
				// started with start(); stopRun takes effect after at most this 1000 ms wait.
				this.sleep(1000);
			} catch (InterruptedException e) {
				// An interrupt ends the loop after the current cycle instead of resuming it.
				doRun = false;
			}
		}
	}

	public void stopRun() {
		doRun = false;
	}
}
