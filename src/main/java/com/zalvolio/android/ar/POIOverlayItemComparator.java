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
    public int compare(POIOverlayItem paramT1, POIOverlayItem paramT2) {
        Float dist1 = paramT1.distance;
        Float dist2 = paramT2.distance;

        // Ascending distance. Float.compareTo places NaN after every number.
        return dist1.compareTo(dist2);
    }

}
