package com.calterix.android.maps;

import com.zalvolio.android.ar.RelPoint;

/**
 * Conversions between geographic coordinates and relative map (Web-Mercator) positions.
 */
class MapTileSystem {
	private static final double EarthRadius = 6378137;
	private static final double RadiusPol = 6356752.314;
	/**
	 * Mercator y diverges at ±90°, so latitudes are clipped to this square-map limit.
	 */
	private static final double MinLatitude = -85.05112878;
	private static final double MaxLatitude = 85.05112878;

	private static double clip(double n, double minValue, double maxValue) {
		return Math.min(Math.max(n, minValue), maxValue);
	}

	/**
	 * Converts a latitude/longitude coordinate to a relative point in map. Latitude 0 and
	 * longitude 0 give (0.5, 0.5), and north has smaller y.
	 */
	public static RelPoint latLongToRelPoint(double latitude, double longitude) {
		latitude = clip(latitude, MinLatitude, MaxLatitude);
		longitude = clip(longitude, -180, 180);
		double x = (longitude + 180) / 360;
		double sinLatitude = Math.sin(latitude * Math.PI / 180);
		double y = 0.5 - Math.log((1 + sinLatitude) / (1 - sinLatitude)) / (4 * Math.PI);
		return new RelPoint(x, y);
	}

	/**
	 * The inverse of latLongToRelPoint.
	 */
	public static GeoPoint relPointToLatLong(double x, double y) {
		double latitude = 90 - 360 * Math.atan(Math.exp((y - 0.5) * 2 * Math.PI)) / Math.PI;
		return new GeoPoint(latitude, x * 360 - 180);
	}

	/**
	 * The point metersX east and metersY south of the given one.
	 */
	public static GeoPoint pixelPosToLatLong(double latitude, double longitude, double metersX, double metersY) {
		// Metres per degree: the parallel through the point shrinks with cos(latitude), the
		// meridian does not.
		double diameterEquator = 2 * Math.PI * Math.cos(latitude * Math.PI / 180) * EarthRadius;
		double diameterPol = 2 * Math.PI * RadiusPol;
		return new GeoPoint(latitude - metersY * 360 / diameterPol, longitude + metersX * 360 / diameterEquator);
	}
}
