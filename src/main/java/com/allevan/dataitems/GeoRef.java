/*
 * An immutable latitude/longitude pair, set once in the constructor and exposed through getters.
 */
package com.allevan.dataitems;

public class GeoRef {
	private final double latitude;
	private final double longitude;

	public GeoRef(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
