/*
 * Orders RouteVertex objects by ascending rank.
 */
package routedefault;

import java.util.Comparator;

final class CostComparator implements Comparator {		
		public static int compareCost(RouteVertex v1, RouteVertex v2) {
			float c1 = v1.rank;
			float c2 = v2.rank;
			// Ranks 2.5 and 4.0 give -1; when either rank is NaN neither test holds, so the result
			// is 1.
			return c1 < c2 ? -1 : (c1 == c2 ? 0 : 1);
		}

		@Override
		public final int compare(Object o1, Object o2) { return compareCost((RouteVertex)o1, (RouteVertex)o2); }
	}
