/*
 * Side of a nearby item; WayNearbyItem starts with Undef.
 */
package com.allevan.ways;

public enum WayNearbyOrientation {

	Left,
	Right,
	Undef;
		
}
