/*
 * Passes scroll callbacks from the gesture detector to the map view and long presses to its
 * overlays; show press, single tap up and fling do nothing.
 */
package com.calterix.android.maps;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Drags pan the map; a long press goes to the overlays, the last added first, until one takes it.
 */
class GestureDetectorListener implements GestureDetector.OnGestureListener {
	private final MapView mapView;

	public GestureDetectorListener(MapView mapView) {
		this.mapView = mapView;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Every down is claimed, so each gesture counts as handled from its first touch.
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return mapView.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public void onLongPress(MotionEvent e) {
		// Walks from the last overlay, the one drawn on top, so it gets the press first; the first
		// true stops the walk.
		for (int ii = mapView.getOverlays().size() - 1; ii >= 0; --ii)
			if (mapView.getOverlays().get(ii).onLongPress(e, mapView))
				return;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
}
