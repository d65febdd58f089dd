package com.allevan.map.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.allevan.map.MapView;

/**
 * Base of the layers that the OverlayManager draws over the map view.
 */
public abstract class Overlay {

	public Overlay(Context ctx) {
	}

	protected abstract void onDraw(Canvas c, MapView mapView);

	/**
	 * Called after every overlay has drawn.
	 */
	protected abstract void onDrawFinished(Canvas c, MapView mapView);

	/**
	 * @return true if the event is consumed and must not reach the other overlays or the map
	 */
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		return false;
	}

	public void onDetach(MapView mapView) {
	}
}
