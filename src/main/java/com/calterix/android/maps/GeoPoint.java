package com.calterix.android.maps;

/**
 * Represents a geographical location with a latitude, a longitude and a building level (0 when
 * not given): the AR view's GeoPoint.
 */
public class GeoPoint extends com.zalvolio.android.ar.GeoPoint {
	public GeoPoint(double latitude, double longitude) {
		super(latitude, longitude);
	}

	public GeoPoint(double latitude, double longitude, int level) {
		super(latitude, longitude, level);
	}
}
