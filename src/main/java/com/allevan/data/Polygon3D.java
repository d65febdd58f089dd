/*
 * Describes a flat polygon lying at height z, with its vertices given as Pos2D points.
 */
package com.allevan.data;

import android.graphics.PointF;

import com.allevan.math.GeoMath;

public class Polygon3D {
	public Pos2D[] polygon;
	public float z;

	public Polygon3D() {
	}
	public Polygon3D(float z, Pos2D[] polygon) {
		this.z = z;
		this.polygon = polygon;
	}
	/**
	 * Copies each Android PointF into a new Pos2D, so later edits to the input array do not affect
	 * this polygon.
	 */
	public Polygon3D(float z, PointF[] polygon) {
		this.z = z;
		int count = polygon.length;
		this.polygon = new Pos2D[count];
		for (int ind = 0; ind < count; ind++) {
			this.polygon[ind] = new Pos2D(polygon[ind].x, polygon[ind].y);
		}
	}
	/**
	 * Returns null for a missing polygon or fewer than three vertices; otherwise the 2D centroid
	 * is lifted to this polygon's z.
	 */
	public Pos3D getCentroid() {
		Pos3D d = null;
		if ((polygon != null) && (polygon.length >= 3)) {
			Pos2D centroid2D = GeoMath.getCentroid(polygon);
			d = new Pos3D(centroid2D.x, centroid2D.y, z);
		}
		return d;
	}
	public Polygon3D duplicate() {
		int len = polygon.length;
		Pos2D help[] = new Pos2D[len];
		for (int i = 0; i < len; i++) {
			Pos2D p = new Pos2D();
			p.x = polygon[i].x;
			p.y = polygon[i].y;
			help[i] = p;
		}
		return new Polygon3D(this.z, help);
	}

	/**
	 * Requires exactly equal z and vertex count, then compares vertices pairwise in order,
	 * allowing a distance of up to 0.1 for each pair. The same outline starting at a different
	 * vertex therefore compares unequal.
	 */
	public boolean isSameAs(Polygon3D other) {
		boolean result = false;
		if ((z==other.z) &&
				(polygon.length == other.polygon.length))
		{
			for (int ind = 0; ind < polygon.length; ind++) {
				if (GeoMath.distance(polygon[ind], other.polygon[ind]) > 0.1f) {
					return result;
				}
			}
			result = true;
		}
		return result;
	}
}
