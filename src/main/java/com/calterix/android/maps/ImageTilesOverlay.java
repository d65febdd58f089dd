/*
 * Provides one shared tile overlay that owns a single tile cache and a single composite bitmap.
 * draw moves the composite to the current view only while the map is not animating, then always
 * paints it through the projection. onDetach stops the loader, frees the buffers and clears the
 * shared instance, so the next getInstance builds a new one.
 */
package com.calterix.android.maps;

import android.app.Activity;
import android.graphics.Canvas;
import android.view.Display;

/**
 * Overlay for MapView contains all tiles of
 * the current zoom level
 */
class ImageTilesOverlay implements IImageTilesOverlay {

    private final ImageTilesOverlayBitmap bitmap;
    /**
     * One shared overlay. The first MapView passed fixes its cache and grid size, and later
     * arguments are ignored until the overlay is detached.
     */
    private static ImageTilesOverlay instance;
    private final ImageTilesCache tilesCache;

    private ImageTilesOverlay(MapView mapView) {
        this.tilesCache = new ImageTilesCache(mapView);
        Activity activity = (Activity) mapView.getContext();
        Display display = activity.getWindowManager().getDefaultDisplay();
        // The composite side in tiles is the larger screen side over 150, capped at 5, or 3 at low
        // resolution, and the bitmap rounds it up to even. So 1280 pixels give 8, capped to 5,
        // then used as 6.
        int viewDim = Math.max(display.getHeight(), display.getWidth());
        viewDim = viewDim / 150;
        if (viewDim > 5) {
            viewDim = 5;
        }

        if (!mapView.highResolution) {
            viewDim = 3;
        }

        this.bitmap = new ImageTilesOverlayBitmap(mapView, tilesCache, viewDim);
    }

    public static ImageTilesOverlay getInstance(MapView mapView) {
        if (instance == null) {
            instance = new ImageTilesOverlay(mapView);
        }
        return instance;
    }

    public void draw(Canvas canvas, MapView mapView, double scale,
                     RelProjection relProjection) {

        int levelOfDetails = mapView.getZoomLevel();
        canvas.save();

        try {
            if (!mapView.isAnimating()) {
                bitmap.setPosition(relProjection, levelOfDetails, mapView.level);
            }
            bitmap.drawBitmap(canvas, relProjection);
        } catch (OutOfMemoryError e) {
            System.gc();
        }

        canvas.restore();

    }

    public void onDetach(MapView mapView) {
        this.tilesCache.shutdownThreads();
        this.bitmap.cleanUp();
        if (instance == this) {
            instance = null;
        }
    }
}
