/*
 * Holds a GPS fix's latitude, longitude and altitude, copied from an Android Location or left at
 * 0.
 */
package com.allevan.data;

import android.location.Location;

public class GpsPos {
	public double latitude, longitude, altitude;

	public GpsPos() {
	}

	public GpsPos(Location location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		altitude = location.getAltitude();
	}
}
