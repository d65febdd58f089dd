/*
 * Runnable that calls the provider's routeListener, if set, with the provider and the flag
 * RouteProvider.isRouteCalculating returns.
 */
package routedefault;

import com.zalvolio.android.routes.RouteProvider;

public final class RouteCalcNotifier implements Runnable {
   private RouteProvider provider;

   public RouteCalcNotifier(RouteProvider provider) {
      this.provider = provider;
   }

   @Override
   public final void run() {
      if(this.provider.routeListener != null) {
         this.provider.routeListener.onRouteCalced(this.provider, RouteProvider.isRouteCalculating(this.provider));
      }

   }
}
