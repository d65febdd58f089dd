/*
 * A float x/y point with a floor value. RouteSegment uses == on floor to decide whether a point
 * lies on a segment's level.
 */
package routedefault;

public class LevelPoint extends Point2F {
       public float floor;

       public LevelPoint() {
          this.floor = 0.0F;
       }

       public LevelPoint(float x, float y, float floor) {
          this.x = x;
          this.y = y;
          this.floor = floor;
       }

       @Override
       public String toString() {
          // Produces "x,y,floor" with %f and the default locale.
          return String.format("%f,%f,%f", Float.valueOf(this.x), Float.valueOf(this.y), Float.valueOf(this.floor));
       }
    }
