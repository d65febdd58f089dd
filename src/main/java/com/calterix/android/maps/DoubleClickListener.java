package com.calterix.android.maps;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A tap goes to the overlays, the last added first, until one takes it; a double tap zooms in
 * about the tapped point.
 */
class DoubleClickListener implements GestureDetector.OnDoubleTapListener {
	private final MapView mapView;

	public DoubleClickListener(MapView mapView) {
		this.mapView = mapView;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		for (int ii = mapView.getOverlays().size() - 1; ii >= 0; --ii)
			if (mapView.getOverlays().get(ii).onSingleTapConfirmed(e, mapView))
				return true;
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return mapView.zoomInFixing((int) e.getX(), (int) e.getY());
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}
}
