package com.calterix.android.maps;

/**
 * A point of the map in relative Web-Mercator coordinates: x and y run from 0 to 1 over the
 * whole world, y pointing south.
 */
class RelPoint {
	public double x;
	public double y;

	public RelPoint(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
