package com.calterix.android.maps;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

/**
 * The pin of the map, if one is set: a red head on a stick standing on its point.
 */
class MapPinOverlay extends Overlay {
	public MapPinOverlay(MapView mapView) {
	}

	@Override
	public void onDraw(Canvas c, MapView mapView, boolean useCache) {
		MapPin pin = mapView.getMapPin();
		if (pin == null)
			return;
		Point pt = mapView.getProjection().toPixels(pin.getGeoPoint());
		float height = Button_Overlay.dp(mapView, 24);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(Button_Overlay.dp(mapView, 2));
		paint.setColor(Color.DKGRAY);
		c.drawLine(pt.x, pt.y, pt.x, pt.y - height, paint);
		paint.setColor(Color.RED);
		c.drawCircle(pt.x, pt.y - height, Button_Overlay.dp(mapView, 6), paint);
	}
}
