/*
 * Fixed record of one Location, the tact ID it was issued under, and a source code from the SRC_
 * constants. getScan returns the stored reference itself.
 */
package com.allevan.location.gps.general;

import android.location.Location;

public class GpsScanResult {
	
	public static final int SRC_UNDEF_SCAN = 0;
	public static final int SRC_REAL_SCAN = 1;
	public static final int SRC_VIRTUAL_SCAN = 2;
	public static final int SRC_SERVER_SCAN = 3;
	
	public final Location scan; 
	public final long tactId;
	public final int srcType;
	
	public GpsScanResult ( Location newScan, long newTactId, int srcType)
	{
		this.scan = newScan;
		this.tactId = newTactId;
		this.srcType = srcType;
	}
	
	public Location getScan()
	{
		return(this.scan);
	}
}
