package com.calterix.android.maps;

import android.view.animation.Animation;

/**
 * Listens to the zoom in and out view animations of the map, which change nothing of the map.
 */
class ZoomAnimationListener implements Animation.AnimationListener {
	public ZoomAnimationListener(MapView mapView) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
