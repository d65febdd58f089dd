/*
 * Turns a fixed height of 8 units at the map centre into a screen height in pixels for the 3D
 * blocks, clamped and then scaled. getDistanceInPixels shifts the centre equally on both axes and
 * projects it without perspective. Dividing the diagonal by sqrt(2) gives the length per axis; for
 * example, 10 pixels each way gives 14.14 / 1.414 = 10.
 */
package com.calterix.android.maps;

import android.graphics.PointF;

import com.zalvolio.android.ar.RelPoint;

class Map3DTools {
	private static PointF toPixels(MapView mapView, GeoPoint in) {
		RelPoint relPoint = MapTileSystem.latLongToRelPoint(in.getLatitude(), in.getLongitude());
		return mapView.getRelProjection().relPointToScreenWithoutPerspective(relPoint.x, relPoint.y);
	}
		
	private static double getDistanceInPixels(MapView mapView, float meters) {
		GeoPoint in = mapView.getMapCenter();
		GeoPoint geoPoint = MapTileSystem.pixelPosToLatLong(in.getLatitude(), in.getLongitude(), meters, meters);
		
		RelPoint relPoint = MapTileSystem.latLongToRelPoint(geoPoint.getLatitude(), geoPoint.getLongitude());
		PointF p1 = mapView.getRelProjection().relPointToScreenWithoutPerspective(relPoint.x, relPoint.y);		
		PointF p2 = toPixels(mapView, in);

		return GeoMath.distance(p1, p2) / Math.sqrt(2);
	}
	
	public static float getHeight3D(MapView mapView, float scale3D) {
		double result = getDistanceInPixels(mapView, 8);	
		
		// For example, 25 becomes 20 and 2.5 becomes 0; then 20 with scale3D 1.5 gives 30.
		if (result > 20) result = 20;
		if (result < 3) result = 0;
		
		return (float)result * scale3D;
	}
}
