/*
 * Holds a status string that defaults to "OK". The two-argument constructor keeps the status and
 * drops the message.
 */
package routedefault;

final class RouteStatus {
   public String status = "OK";

   public RouteStatus() {
   }

   public RouteStatus(String status, String message) {
      this.status = status;
   }
}
