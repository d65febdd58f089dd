/*
 * Converts one GPS scan result and a compass orientation into a planar world position with
 * accuracy and time, ready to hand to the GPS position provider.
 */
package com.zalvolio.android.locator;

import java.util.Date;

/**
 * Merges time and gps values for a calculated 2D position 
 *
 */
class Gps_Position {

	public Date timestamp;
	public double x;
	public double y;
	public double result = 0;
	public float accuracyInMeters =0;
	public double orientationInDegree;
	/**
	 * Left at zero here; Gps_PositionProvider.setGpsPosition stamps it with its own running count.
	 */
	public long tactID;
	
	public Gps_Position(Gps_ScanResult scanResult,double orientationInDegree) {
		General_WorldPos worldpos = MapTileSystem.latLongToWorldPos(scanResult.getScan().getLatitude(), scanResult.getScan().getLongitude());
		this.x = worldpos.x;
		this.y = worldpos.y;
		
		this.accuracyInMeters = scanResult.getScan().getAccuracy();
		this.timestamp = new Date(scanResult.getScan().getTime());
		
		this.orientationInDegree = orientationInDegree;
	}
}
