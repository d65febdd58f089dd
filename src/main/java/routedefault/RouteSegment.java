/*
 * Straight segment between two LevelPoints on the start point's floor. It computes a point's
 * shortest distance to the segment and how far along the segment its projection falls, and
 * SegmentSet combines these into a position along a path. A point on another floor is infinitely
 * far away; when it has no perpendicular foot, the nearer endpoint decides the position.
 */
package routedefault;

public final class RouteSegment {
   private float tag;
   public final LevelPoint start;
   public final LevelPoint end;

   private double slope;
   private double intercept;
   private double angle;

   public RouteSegment(LevelPoint start, LevelPoint end) {
      // Only the start's floor counts; the end's floor is never checked.
      this.tag = start.floor;
      this.start = start;
      this.end = end;
      // Line y = slope·x + intercept. A vertical segment makes these infinite or NaN, so
      // perpendicularFoot handles that case on its own before using them.
      this.slope = (start.y - end.y) / (start.x - end.x);
      this.intercept = start.y - this.slope * start.x;
      this.angle = Math.atan2((double)(end.y - start.y), (double)(end.x - start.x));
   }

   // Foot of the perpendicular from the point onto this segment, or null if it lies outside the segment.
   private LevelPoint perpendicularFoot(LevelPoint point) {
      LevelPoint foot;
      if(point.floor != this.tag) {
         foot = null;
      } else {
         boolean vertical = this.start.x == this.end.x;
         boolean horizontal = this.start.y == this.end.y;
         if(vertical) {
            foot = new LevelPoint(this.start.x, point.y, this.tag);
         } else if(horizontal) {
            foot = new LevelPoint(point.x, this.start.y, this.tag);
         } else {
            // tan(angle + 90°) is the perpendicular's slope, and the foot is where the two lines
            // cross. Example: segment (0,0)–(2,2) has slope 1 and intercept 0, the perpendicular
            // slope is -1, and point (2,0) gives footX = (0 − 2·(−1) − 0)/(1 + 1) = 1 and footY =
            // 1.
            double tan = Math.tan(this.angle + 1.5707963267948966D);
            float footX = (float)(((float)((double)point.y - (double)point.x * tan) - this.intercept) / (this.slope - tan));
            float footY = (float)(this.slope * (double)footX + this.intercept);
            foot = new LevelPoint(footX, footY, this.tag);
         }

         boolean inside;
         float footX = foot.x;
         // A foot outside the segment's x range or y range falls beyond an endpoint and is
         // rejected.
         float minX = Math.min(this.start.x, this.end.x);
         float maxX = Math.max(this.start.x, this.end.x);
         if(footX < minX) {
            inside = false;
         } else if(footX > maxX) {
            inside = false;
         } else {
            inside = true;
         }

         if(!inside) {
            foot = null;
         } else {
            float footY = foot.y;
            float minY = Math.min(this.start.y, this.end.y);
            float maxY = Math.max(this.start.y, this.end.y);
            if(footY < minY) {
               inside = false;
            } else if(footY > maxY) {
               inside = false;
            } else {
               inside = true;
            }

            if(!inside) {
               foot = null;
            }
         }
      }

      return foot;
   }

   public final float length() {
      return SoapClient.distance(this.start, this.end);
   }

   /**
    * Takes the smallest of the distances to the two endpoints and to the perpendicular foot when
    * one exists. A point on another floor gets +Infinity.
    */
   public final float distanceTo(LevelPoint point) {
      float distance;
      if(point.floor != this.tag) {
         distance = Float.POSITIVE_INFINITY;
      } else {
         distance = SoapClient.distance(point, this.start);
         float other = SoapClient.distance(point, this.end);
         distance = Math.min(distance, other);
         LevelPoint foot = this.perpendicularFoot(point);
         if(foot != null) {
            other = SoapClient.distance(point, foot);
            distance = Math.min(other, distance);
         }
      }

      return distance;
   }

   public final float projectionRatio(LevelPoint point) {
      float ratio;
      LevelPoint foot = this.perpendicularFoot(point);
      if(foot != null) {
         // Measures along the axis with the larger extent to avoid dividing by a small difference.
         // Example: (2,0) on (0,0)–(2,2) has equal extents, so y is used: (1 − 0)/(2 − 0) = 0.5.
         if(Math.abs(this.start.x - this.end.x) > Math.abs(this.start.y - this.end.y)) {
            ratio = (foot.x - this.start.x) / (this.end.x - this.start.x);
         } else {
            ratio = (foot.y - this.start.y) / (this.end.y - this.start.y);
         }
      } else {
         float startDistance = SoapClient.distance(point, this.start);
         float endDistance = SoapClient.distance(point, this.end);
         // Without a foot the point snaps to the nearer endpoint, 0 or 1; a tie gives 1.
         if(startDistance < endDistance) {
            ratio = 0.0F;
         } else {
            ratio = 1.0F;
         }
      }

      return ratio;
   }
}
