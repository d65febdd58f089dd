package com.zalvolio.android.ar;

import java.util.Comparator;

/**
 * Sorting comparator for POI overlay items by distance.
 * 
 * @see ARView
 *
 */
public class POIOverlayItemComparator implements Comparator<POIOverlayItem> {

    @Override
    public int compare(POIOverlayItem item1, POIOverlayItem item2) {
        Float dist1 = item1.distance;
        Float dist2 = item2.distance;

        // Ascending distance. Float.compareTo places NaN after every number.
        return dist1.compareTo(dist2);
    }

}
