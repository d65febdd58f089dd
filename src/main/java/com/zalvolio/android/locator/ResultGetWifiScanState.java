/*
 * Mutable holder for two public long values, with no behaviour of its own.
 */
package com.zalvolio.android.locator;

class ResultGetWifiScanState {
	public long      timeStampLastScan;
	public long      aliveCount;
}
