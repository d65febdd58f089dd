package com.calterix.android.maps;

import android.graphics.Canvas;

/**
 * The map's own POIs. The fair app switches them off (setDisplayPOIs(false)) and draws its POIs
 * in its own layers, so nothing is drawn here.
 */
class POIOverlay extends Overlay {
	public POIOverlay(MapView mapView) {
	}

	@Override
	public void onDraw(Canvas c, MapView mapView, boolean useCache) {
	}
}
