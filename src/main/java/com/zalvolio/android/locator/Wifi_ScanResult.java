/*
 * Immutable record pairing a Wifi_Scan with a timestamp, tactId and srcType, where the SRC_
 * constants name the kind of source (undefined, real, virtual, server).
 */
package com.zalvolio.android.locator;

class Wifi_ScanResult
{
	public static final int SRC_UNDEF_SCAN   = 0;
	public static final int SRC_REAL_SCAN    = 1;
	public static final int SRC_VIRTUAL_SCAN = 2;
	public static final int SRC_SERVER_SCAN  = 3;
	
	/**
	 * Der eigentliche Scan
	 * all die einzelnen WLAN-Stationen
	 */
	public final Wifi_Scan scan;
	public final long timeStamp;
	public final long tactId;
	public final int srcType;
	
	public Wifi_ScanResult(Wifi_Scan scan, long timeStamp, long tactId, int srcType)
	{
		super();
		this.scan = scan;
		this.timeStamp = timeStamp;
		this.tactId = tactId;
		this.srcType = srcType;
		
	}
	public Wifi_Scan getScan()
	{
		return scan;
	}
	
}
