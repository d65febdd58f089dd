/*
 * Mutable float x/y pair that defaults to the origin. LevelPoint extends it with a floor.
 */
package routedefault;

public class Point2F {
   public float x;
   public float y;

   public Point2F() {
      this.x = 0.0F;
      this.y = 0.0F;
   }

   public Point2F(float x, float y) {
      this.x = x;
      this.y = y;
   }
}
