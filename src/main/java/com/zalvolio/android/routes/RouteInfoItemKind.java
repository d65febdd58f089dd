/*
 * RouteInfoProvider emits WayDirections for level changes and Info otherwise.
 */
package com.zalvolio.android.routes;

public enum RouteInfoItemKind
{
	Warning,
	WayDirections,
	Info;
}
