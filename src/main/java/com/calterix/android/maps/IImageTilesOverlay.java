/*
 * Contract for image tile layers that a map draws with a projection and detaches.
 */
package com.calterix.android.maps;

import android.graphics.Canvas;

public interface IImageTilesOverlay {
    public void draw(Canvas canvas, MapView mapView, double scale, RelProjection relProjection);
    public void onDetach(MapView mapView);
}
