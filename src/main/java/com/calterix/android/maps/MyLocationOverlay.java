package com.calterix.android.maps;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

/**
 * The user's location: a blue dot in a light circle of its accuracy, on its level (or on every
 * level while the level is only a guess).
 */
class MyLocationOverlay extends Overlay {
	public MyLocationOverlay(MapView mapView) {
	}

	@Override
	public void onDraw(Canvas c, MapView mapView, boolean useCache) {
		MyLocation location = mapView.getMyLocation();
		if (location == null || (location.isLevelValid() && location.getLevel() != mapView.getLevel()))
			return;
		Projection projection = mapView.getProjection();
		Point pt = projection.toPixels(location);
		Point edge = projection.toPixels(MapTileSystem.pixelPosToLatLong(location.getLatitude(),
				location.getLongitude(), location.getAccuracy(), 0));
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.argb(60, 53, 115, 196));
		c.drawCircle(pt.x, pt.y, (float) GeoMath.distance(pt, edge), paint);
		paint.setColor(Color.WHITE);
		c.drawCircle(pt.x, pt.y, Button_Overlay.dp(mapView, 9), paint);
		paint.setColor(Color.rgb(53, 115, 196));
		c.drawCircle(pt.x, pt.y, Button_Overlay.dp(mapView, 7), paint);
	}
}
