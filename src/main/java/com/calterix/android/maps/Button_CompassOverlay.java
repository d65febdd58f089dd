/*
 * Draws a compass box turned with the map and highlighted whenever the map's rotation is not zero;
 * a tap animates the rotation back to zero.
 */
package com.calterix.android.maps;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Shows where north is; a tap turns the map north up.
 */
class Button_CompassOverlay extends Button_Overlay {
	public Button_CompassOverlay(MapView mapView) {
		// Index 0 is the top box, 8 dp below the map's top spacing.
		super(0);
	}

	@Override
	public void onDraw(Canvas c, MapView mapView, boolean useCache) {
		RectF rect = getRect(mapView);
		// The canvas is rotated about the box centre before the base draw, so the box and its N
		// turn by the map's rotation.
		c.rotate((float) mapView.getRotationInDegrees(), rect.centerX(), rect.centerY());
		super.onDraw(c, mapView, useCache);
	}

	@Override
	protected boolean isVisible(MapView mapView) {
		// Unlike the other buttons, this one has no display switch.
		return true;
	}

	@Override
	protected boolean isActive(MapView mapView) {
		return mapView.getRotationInDegrees() != 0;
	}

	@Override
	protected String getText(MapView mapView) {
		return "N";
	}

	@Override
	protected void onClick(MapView mapView) {
		mapView.animateToRotationInDegrees(0);
	}
}
