/*
 * Callback that receives the RouteProvider and a truncated flag.
 */
package com.zalvolio.android.routes;

public interface IRouteProviderListener
{
  public void onRouteCalced(RouteProvider theRouteProvider, boolean truncated);
}
