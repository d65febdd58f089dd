/*
 * Adds double-tap handling to the panning listener; only the double tap itself acts, and the other
 * tap callbacks return false, leaving those events unconsumed.
 */
package com.allevan.map;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A double tap zooms the map in by one step.
 */
public class MapViewDoubleClickListener extends MapViewGestureDetectorListener implements GestureDetector.OnDoubleTapListener {

	public MapViewDoubleClickListener(MapView mapView) {
		super(mapView);
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		// The boolean from zoomIn is passed back as whether the event was consumed.
		return mapView.zoomIn();
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}
}
