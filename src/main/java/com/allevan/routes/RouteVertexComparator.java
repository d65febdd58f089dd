/*
 * Orders vertices by ascending distance; a NaN distance compares as greater than everything.
 */
package com.allevan.routes;

import java.util.Comparator;

public class RouteVertexComparator implements Comparator<RouteVertex> {

	@Override
	public int compare(RouteVertex object1, RouteVertex object2) {
		float d1 = object1.distance, d2 = object2.distance;
		return d1 < d2 ? -1 : (d1 == d2 ? 0 : 1);
	}

}
