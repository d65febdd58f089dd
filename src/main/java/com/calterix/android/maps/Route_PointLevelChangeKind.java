package com.calterix.android.maps;

/**
 * Whether the route goes up or down a level at a way point.
 */
enum Route_PointLevelChangeKind {
	None, Up, Down
}
