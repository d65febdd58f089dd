package com.zalvolio.android.locator;

/**
 * Holds a pair of scans.
 */
class Wifi_ScanDebugHolder
{
	// ---------------------------------------------------------------------------------------------------------
	// Für DEBUG um die beiden Scans vor Access-Point und nach Access-Point
	// also den Scan mit den Access-Point und mit den nächsten normalen WLan-Scan
	// zu erzeugen und zu speichern
	// ---------------------------------------------------------------------------------------------------------

	private Wifi_Scan scanBeforeAP;
	private Wifi_Scan scanAfterAP;
	
	public Wifi_ScanDebugHolder(Wifi_Scan scanBeforeAP, Wifi_Scan scanAfterAP)
	{
		super();
		this.scanBeforeAP = scanBeforeAP;
		this.scanAfterAP = scanAfterAP;
	}
	
	public synchronized Wifi_Scan getScanBeforeAP()
	{
		return scanBeforeAP;
	}
	public synchronized Wifi_Scan getScanAfterAP()
	{
		return scanAfterAP;
	}
	/**
	 * Replaces both scans under one lock. The getters lock separately, so reading both can still
	 * mix two different pairs.
	 */
	public synchronized void  setScans(Wifi_Scan scanBeforeAP, Wifi_Scan scanAfterAP)
	{
		this.scanBeforeAP = scanBeforeAP;
		this.scanAfterAP = scanAfterAP;
	}
}
