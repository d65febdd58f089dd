/*
 * Adds GpsPos constructors: an empty one, and one that sets both coordinates directly.
 */
package com.zalvolio.android.locator;

/**
 * A latitude/longitude position in degrees.
 */
class Gps_Pos extends com.allevan.data.GpsPos {

	public Gps_Pos() {
	}

	public Gps_Pos(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
