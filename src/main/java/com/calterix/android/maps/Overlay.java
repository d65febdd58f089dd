package com.calterix.android.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * A layer drawn over the map tiles. Overlays draw in the order of MapView.getOverlays() and get
 * touches in the reverse order; returning true consumes a touch.
 */
public abstract class Overlay {
	public abstract void onDraw(Canvas c, MapView mapView, boolean useCache);

	public void onDrawFinished(Canvas c, MapView mapView, boolean useCache) {
	}

	public boolean onTouchEvent(MotionEvent e, MapView mapView) {
		return false;
	}

	public boolean onSingleTapConfirmed(MotionEvent e, MapView mapView) {
		return false;
	}

	public boolean onLongPress(MotionEvent e, MapView mapView) {
		return false;
	}

	/**
	 * Called when the map is cleaned up; overlays that run background work stop it here.
	 */
	public void onDetach(MapView mapView) {
	}

	public String getLayerName() {
		return getClass().getSimpleName();
	}
}
