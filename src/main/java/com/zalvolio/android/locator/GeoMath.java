package com.zalvolio.android.locator;

import java.util.ArrayList;

/**
 * A collection of geographical as well as two dimensional mathemathical
 * functions.<br>
 * 
 */
class GeoMath {

	/**
	 * Calculates the distance between two two-dimensional points.
	 * 
	 * @param p1
	 *            First point.
	 * @param p2
	 *            Second point.
	 * @return The distance between the two points.
	 */
	public static float distance(Pos2D p1, Pos2D p2) {
		float dx = p1.getX() - p2.getX();
		float dy = p1.getY() - p2.getY();

		return (float) Math.sqrt((dx * dx) + (dy * dy));
	}

	/**
	 * Calculates the whole length of a path consisting of multiple segments.
	 * 
	 * @param points
	 *            An array of points. Each point defines the start of a
	 *            segment, the last point is the terminal point of the path.
	 * @return The total length of the path.
	 */
	public static float getLength(Pos2D[] points) {
		// An empty or single-point array gives 0.
		float result = 0.0f;

		int len = points.length;
		if (len >= 1) {
			Pos2D p1 = points[0];

			for (int i = 1; i < len; i++) {
				Pos2D p2 = points[i];

				result += GeoMath.distance(p1, p2);

				p1 = p2;
			}
		}

		return result;
	}

	/**
	 * Calculates points along a path, with a fixed distance to each other.
	 * 
	 * @param source
	 *            An array of points. Each point defines a segment on the path.
	 * @param detailLevel
	 *            The fixed distance of the new points.
	 * @return ArrayList of points with the fixed distance.
	 */
	public static ArrayList<Pos2D> detail(Pos2D[] source, float detailLevel) {
		// Spacing is measured along the path, and leftover distance carries across corners. E.g.
		// (0,0),(3,0),(3,4) at level 2 gives (0,0),(2,0),(3,1),(3,3). The terminal point is not
		// added. detailLevel must be greater than zero, or the loop never leaves a segment of
		// non-zero length.
		ArrayList<Pos2D> result = new ArrayList<Pos2D>();

		int sourceCount = source.length;
		if (sourceCount >= 1) {
			float dist = detailLevel;
			Pos2D last = source[0];
			result.add(last);

			int sourceIndex = 0;
			while (sourceIndex < sourceCount) {
				Pos2D current = source[sourceIndex];
				// On the first pass the start point is compared with itself, d is 0, and the loop
				// just advances.
				float d = GeoMath.distance(last, current);

				if (dist < d) {
					// Place a new point on the current segment and stay on it.
					float dx = current.getX() - last.getX();
					float dy = current.getY() - last.getY();
					float x = last.getX() + ((dx * dist) / d);
					float y = last.getY() + ((dy * dist) / d);
					last = new Pos2D(x, y);
					result.add(last);
					dist = detailLevel;
				} else {
					// The point is copied, so later results are never the same objects as the
					// source points.
					last = new Pos2D(current);
					dist -= d;
					sourceIndex++;
				}
			}
		}

		return result;
	}

}
