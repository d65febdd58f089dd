package com.zalvolio.android.ar;

/**
 * A point relative to the whole map, 0..1 on each axis (see MapTileSystem.latLongToRelPoint).
 */
public class RelPoint {
	public final double x;
	public final double y;

	public RelPoint(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
