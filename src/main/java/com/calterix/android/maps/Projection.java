package com.calterix.android.maps;

import android.graphics.Point;

/**
 * Converts between geo points and screen pixels of the map as it is drawn now.
 */
public interface Projection {
	Point toPixels(GeoPoint in, Point out);

	Point toPixels(GeoPoint in);

	GeoPoint fromPixels(int x, int y);

	float metersToEquatorPixels(float meters);
}
