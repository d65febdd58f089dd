/*
 * Holds two WifiScan references, scanBeforeAP and scanAfterAP, which are read and replaced under
 * the object lock.
 */
package com.allevan.debug;

import com.allevan.wifi.base.WifiScan;

public class WifiScanDebugHolder {
	public WifiScanDebugHolder(WifiScan beforeAP, WifiScan afterAP) {
		this.scanBeforeAP = beforeAP;
		this.scanAfterAP = afterAP;
	}
	private WifiScan scanBeforeAP = null;
	private WifiScan scanAfterAP = null;
	
	public synchronized WifiScan getScanBeforeAP() {
		return scanBeforeAP;
	}
	public synchronized WifiScan getScanAfterAP() {
		return scanAfterAP;
	}
	/**
	 * Sets both fields in one synchronized call, so no getter can run between the two assignments.
	 */
	public synchronized void setScans(WifiScan beforeAP, WifiScan afterAP) {
		this.scanBeforeAP = beforeAP;
		this.scanAfterAP = afterAP;
	}
}
