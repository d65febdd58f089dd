package com.calterix.android.maps;

import android.graphics.PointF;

import java.util.Comparator;

/**
 * Orders points by their distance to the centre, nearest first.
 */
class PointFDistComparator implements Comparator<PointF> {
	private final PointF centre;

	public PointFDistComparator(PointF centre) {
		this.centre = centre;
	}

	@Override
	public int compare(PointF p1, PointF p2) {
		return Double.compare(GeoMath.distance(p1, centre), GeoMath.distance(p2, centre));
	}
}
