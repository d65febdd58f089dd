/*
 * Level step of a route point, read from and written as level-change-kind.
 */
package com.zalvolio.android.routes;

public enum RoutePointLevelChangeKind
{
	None,
	Up,
	Down;
}
