package com.allevan.map;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Pans the map: each scroll moves the view's scroll offset, which MapView commits to the map centre on finger up.
 */
public class MapViewGestureDetectorListener implements GestureDetector.OnGestureListener {

	protected MapView mapView;

	public MapViewGestureDetectorListener(MapView mapView) {
		this.mapView = mapView;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		mapView.scrollBy((int) distanceX, (int) distanceY);
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
