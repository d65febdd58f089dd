/*
 * Holds the MapView it was built with and returns it on request.
 */
package com.allevan.map;

public class MapController {
    private final MapView mapView;
	
    public MapController( MapView mapView ) {
        this.mapView = mapView;
    }

    public MapView getMapView( ) {
        return mapView;
    }
}
