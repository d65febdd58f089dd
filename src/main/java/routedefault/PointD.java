/*
 * Mutable double x/y pair with an int type that defaults to 0. LevelLocator uses it to hold
 * normalized projection coordinates.
 */
package routedefault;

public final class PointD {
   public double x = 0.0D;
   public double y = 0.0D;

   public int type = 0;

   public PointD() {
   }

   public PointD(double x, double y) {
      this.x = x;
      this.y = y;
   }

   public PointD(double x, double y, int type) {
      this.x = x;
      this.y = y;
      this.type = type;
   }
}
