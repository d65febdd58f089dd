package com.calterix.android.maps;

import com.allevan.map.animations.MapBaseAnimation;

/**
 * Runs for a given time after a user interaction.
 */
class Animation_Timer extends MapBaseAnimation {
	public Animation_Timer(MapView mapView) {
		super(mapView);
	}
}
