package com.zalvolio.android.ar;

import android.graphics.Point;

/**
 * An item on the POI overlay with all screen and background information.
 * 
 * @see ARView
 *
 */
class POIOverlayItem {

    /** 2D position on the screen. */
    public final Point pos;

    /** GeoItem object associated with this element. */
    public final GeoPosItem posItem;

    /** Distance between current location and the item. */
    public final float distance;

    /** Color of the item's marker. */
    public final int color;


    /**
     * Constructor.
     *
     * @param pGeoPosItem GeoPosItem instance to decorate
     * @param pPosition position on the screen
     * @param pDistance distance of the item
     * @param pColor color of the marker
     */
    public POIOverlayItem(GeoPosItem pGeoPosItem, Point pPosition, float pDistance,
                          int pColor) {
        // Keeps the Point by reference; it already includes any vertical offset. Distance is in
        // metres from the view centre.
        pos = pPosition;
        posItem = pGeoPosItem;
        distance = pDistance;
        color = pColor;
    }
}
