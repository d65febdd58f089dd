/*
 * Draws the second button, highlighted whenever the map tracks the user; a tap sets tracking to
 * Position.
 */
package com.calterix.android.maps;

/**
 * A tap makes the map follow the user's location again.
 */
class Button_MyLocationOverlay extends Button_Overlay {
	public Button_MyLocationOverlay(MapView mapView) {
		// Index 1 puts the box 64 dp down (8 + 56).
		super(1);
	}

	@Override
	protected boolean isVisible(MapView mapView) {
		return mapView.isDisplayButtonMyPosition();
	}

	@Override
	protected boolean isActive(MapView mapView) {
		return mapView.getTrackingMode() != MapTrackingMode.None;
	}

	@Override
	protected String getText(MapView mapView) {
		return "Me";
	}

	@Override
	protected void onClick(MapView mapView) {
		mapView.setTrackingMode(MapTrackingMode.Position);
	}
}
