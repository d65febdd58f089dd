package com.calterix.android.maps;

import android.graphics.Path;

import com.zalvolio.android.ar.GeoAreaItem;

/**
 * Copy of a <code>GeoAreaItem</code> instance, prepared for 3D painting.
 */
class GeoAreaItem3D {

    /**
     * Path of the top of the area which represents the base of the 3D-block.
     */
    public Path pathTop;

    /**
     * Side-faces paths (the "walls" of the 3D-block).
     */
    public Path[] pathSides;

    /**
     * Color of the blocks.
     */
    public Map3DColor color;

    /**
     * Used to sort 3D-blocks in painting order.
     */
    public int sortIndex = 0;

    /**
     * Reference to the source <code>GeoAreaItem</code>.
     */
    public GeoAreaItem geoAreaItem;
}
