/*
 * Draws a 3D box, highlighted while 3D is on; a tap animates toward the opposite 3D state.
 */
package com.calterix.android.maps;

/**
 * A tap switches the 3D rooms on or off.
 */
class Button_3DOverlay extends Button_Overlay {
	public Button_3DOverlay(MapView mapView) {
		// Index 2 puts the box third from the top, 120 dp down (8 + 2·56).
		super(2);
	}

	@Override
	protected boolean isVisible(MapView mapView) {
		return mapView.isDisplayButton3D();
	}

	@Override
	protected boolean isActive(MapView mapView) {
		return mapView.isUse3D();
	}

	@Override
	protected String getText(MapView mapView) {
		return "3D";
	}

	@Override
	protected void onClick(MapView mapView) {
		mapView.animUse3D(!mapView.isUse3D());
	}
}
