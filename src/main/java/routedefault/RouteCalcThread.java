/*
 * Route calculation run off the caller's thread. It needs both startPoint and destPoint. It looks
 * up a building location id at the start point and stores it on the provider. The flag is set to
 * true only when that id is positive and calculateRoute succeeds; every other path sets it to
 * false.
 */
package routedefault;

import com.zalvolio.android.routes.RouteProvider;

public final class RouteCalcThread extends Thread {
   private RouteProvider provider;

   public RouteCalcThread(RouteProvider provider) {
      this.provider = provider;
   }

   @Override
   public final void run() {
      if(this.provider.startPoint != null && this.provider.destPoint != null) {
         LevelLocator locator = new LevelLocator(this.provider.activity, this.provider.apiKey);
         // startPoint.x is passed as latitude and startPoint.y as longitude.
         this.provider.locationId = locator.lookupBuildingLevel(this.provider.startPoint.x, this.provider.startPoint.y);
         if(this.provider.locationId <= 0) {
            RouteProvider.setRouteCalculating(this.provider, false);
         } else if(RouteProvider.calculateRoute(this.provider)) {
            RouteProvider.setRouteCalculating(this.provider, true);
         } else {
            RouteProvider.setRouteCalculating(this.provider, false);
         }
      } else {
         RouteProvider.setRouteCalculating(this.provider, false);
      }

   }
}
