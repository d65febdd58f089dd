package com.calterix.android.maps;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * The info of the current route, e.g. "100 m left", in a box at the bottom of the map.
 */
class Route_InfoOverlay extends Overlay {
	public Route_InfoOverlay(MapView mapView) {
	}

	@Override
	public void onDraw(Canvas c, MapView mapView, boolean useCache) {
		if (mapView.getRouteInfo() == null || mapView.getRouteInfo().length() == 0)
			return;
		float margin = Button_Overlay.dp(mapView, 8);
		Button_Overlay.drawBox(c, mapView, new RectF(margin, mapView.getHeight() - Button_Overlay.dp(mapView, 48),
				mapView.getWidth() - margin, mapView.getHeight() - margin), mapView.getRouteInfo(), false);
	}
}
