package com.allevan.map;

import android.widget.ZoomButtonsController;

/**
 * OnZoomListener implementation for a MapView. Handles zooming in.
 * This can be registered with a ZoomButtonsController to show zoom buttons.
 */

public class MapViewZoomListener implements ZoomButtonsController.OnZoomListener {

    final MapView mapView;

    public MapViewZoomListener(final MapView mapView) {
        this.mapView = mapView;
    }

    @Override
    public void onVisibilityChanged(final boolean visible) {
        // don't care
    }

    @Override
    public void onZoom(final boolean zoomIn) {
        // Zoom-out requests are ignored. Only zoom-in is forwarded to the map view.
        if (zoomIn)
            this.mapView.zoomIn();
    }
}
