package com.calterix.android.maps;

import android.graphics.Canvas;

/**
 * This interface must be implemented by every Overlay<Type> having 3D-properties.
 */
interface IOverlay3D {

    /**
     * Called right before the ground level of the 3D-Overlay objects are painted.
     */
    void onDrawGround(Canvas c, MapView mapView, boolean shadow);

    /**
     * Called right before the walls of the 3D-Overlay objects are painted.
     */
    void onDrawWalls(Canvas c, MapView mapView, boolean shadow);

    /**
     * Called right before the top level of the 3D-Overlays objects are painted.
     */
    void onDrawTop(Canvas c, MapView mapView, boolean shadow);

    /**
     * Called to inform the overlay elements about the currently used scale factor
     * for 3D-items (<b>NOT</b> for the whole map scale factor).
     */
    void setScale3D(float newZoom);
}
