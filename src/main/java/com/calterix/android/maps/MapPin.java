package com.calterix.android.maps;

/**
 * A pin the user set on the map, e.g. a destination.
 */
public class MapPin {
	private final GeoPoint geoPoint;

	public MapPin(GeoPoint geoPoint) {
		this.geoPoint = geoPoint;
	}

	public GeoPoint getGeoPoint() {
		return geoPoint;
	}
}
