package com.calterix.android.maps;

/**
 * None: the map stays where the user put it. Position: the map follows the user's location.
 */
public enum MapTrackingMode {
	None, Position
}
