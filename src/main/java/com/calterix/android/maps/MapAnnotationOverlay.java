package com.calterix.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * The annotation of the map, if one is set: its text in a box above its point. A tap on the box
 * tells the annotation click listener.
 */
class MapAnnotationOverlay extends Overlay {
	public MapAnnotationOverlay(MapView mapView) {
	}

	private RectF getRect(MapView mapView, MapAnnotation annotation) {
		Point pt = mapView.getProjection().toPixels(annotation.getGeoPoint());
		float halfWidth = Button_Overlay.dp(mapView, 5 * annotation.getText().length() + 8);
		return new RectF(pt.x - halfWidth, pt.y - Button_Overlay.dp(mapView, 40), pt.x + halfWidth,
				pt.y - Button_Overlay.dp(mapView, 8));
	}

	@Override
	public void onDraw(Canvas c, MapView mapView, boolean useCache) {
		MapAnnotation annotation = mapView.getMapAnnotation();
		if (annotation != null)
			Button_Overlay.drawBox(c, mapView, getRect(mapView, annotation), annotation.getText(), false);
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e, MapView mapView) {
		MapAnnotation annotation = mapView.getMapAnnotation();
		if (annotation == null || mapView.getOnAnnotationClickListener() == null
				|| !getRect(mapView, annotation).contains(e.getX(), e.getY()))
			return false;
		mapView.getOnAnnotationClickListener().onAnnotationClick(mapView, annotation);
		return true;
	}
}
