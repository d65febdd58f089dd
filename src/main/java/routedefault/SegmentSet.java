/*
 * Ordered segments forming one path, with interpolate mapping a point to its position along that
 * path as a fraction of the whole length.
 */
package routedefault;

import java.util.ArrayList;

public final class SegmentSet {
   public ArrayList segments = new ArrayList();

   SegmentSet() {
   }

   // Position of the nearest segment point as a fraction of the total path length.
   public final float interpolate(LevelPoint point, float maxDistance) {
      float travelled = 0.0F;
      float result = 0.0F;

      for(Object item : this.segments) {
         RouteSegment segment = (RouteSegment)item;
         float distance = segment.distanceTo(point);
         // A segment within maxDistance replaces the result and narrows maxDistance to its own
         // distance, so the closest segment wins and a tie goes to the later one. With no segment
         // in range the result stays 0.
         if(distance <= maxDistance) {
            float position = travelled + segment.projectionRatio(point) * segment.length();
            float total = 0.0F;

            for(Object other : this.segments) {
               total = ((RouteSegment)other).length() + total;
            }

            // Example: lengths 3 and 5, with the point projecting halfway along the second, give
            // (3 + 0.5·5)/8 = 0.6875.
            result = position / total;
            maxDistance = distance;
         }

         travelled = segment.length() + travelled;
      }

      return result;
   }
}
