/*
 * Converts between geographic points and screen pixels via relative map coordinates: MapTileSystem
 * handles latitude/longitude, and the wrapped RelProjection handles the screen.
 */
package com.calterix.android.maps;

import android.graphics.Point;
import android.graphics.PointF;

import com.zalvolio.android.ar.RelPoint;

class GeoProjection implements Projection {
    private final RelProjection relProjection;

    public GeoProjection(MapView mapView, RelProjection relProjection) {
        this.relProjection = relProjection;
    }

    @Override
    public Point toPixels(GeoPoint in, Point out) {
        RelPoint relPoint = MapTileSystem.latLongToRelPoint(
                in.getLatitude(),
                in.getLongitude());

        PointF pos = relProjection.relPointToScreen(relPoint.x, relPoint.y);

        // Adding 0.5 before the cast rounds non-negative positions to the nearest pixel, so 10.6
        // becomes 11.
        out.x = (int) (pos.x + 0.5f);
        out.y = (int) (pos.y + 0.5f);
        return out;
    }

    @Override
    public Point toPixels(GeoPoint in) {
        Point out = new Point();
        return toPixels(in, out);
    }

    @Override
    public GeoPoint fromPixels(int x, int y) {
        RelPoint relPoint = relProjection.screenToRelPoint(x, y);
        return MapTileSystem.relPointToLatLong(relPoint.x, relPoint.y);
    }

    @Override
    public float metersToEquatorPixels(float meters) {
        return 0f;
    }
}
