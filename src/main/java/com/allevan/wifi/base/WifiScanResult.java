/*
 * Pairs a scan with its timestamp, a tact id and a source type meant to be one of the SRC_
 * constants; all fields are public and final.
 */
package com.allevan.wifi.base;

public class WifiScanResult
{
	public final static int SRC_UNDEF_SCAN = 0;
	public final static int SRC_REAL_SCAN  = 1;
	public final static int SRC_VIRTUAL_SCAN  = 2;
	public final static int SRC_SERVER_SCAN  = 3;
	
	public final WifiScan scan;
	public final long timeStamp;
	public final long tactId;
	/**
	 * Any int is accepted here; nothing checks it against the SRC_ constants.
	 */
	public final int srcType;

	
	public WifiScanResult(WifiScan scan, long time, long tactId, int srcType)
	{
		this.scan = scan;
		this.timeStamp = time;
		this.tactId = tactId;
		this.srcType = srcType;
	}
	
	public WifiScan getScan()
	{
		return scan;
	}

}
