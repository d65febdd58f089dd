/*
 * Keeps one shared instance of two route bitmaps; the first getInstance call starts a thread that
 * loads both and then asks the map view to redraw.
 */
package com.calterix.android.maps;

import android.graphics.Bitmap;

/**
 * The route symbols, loaded once from the images server on a thread of their own.
 */
class ResourceBitmaps {
	private static ResourceBitmaps instance = null;
	private Bitmap bitmapRouteStairs;
	private Bitmap bitmapRouteFlag;
	private volatile boolean loaded = false;

	public static synchronized ResourceBitmaps getInstance(final MapView mapView) {
		if (instance == null)
			instance = new ResourceBitmaps(mapView);
		return instance;
	}

	private ResourceBitmaps(final MapView mapView) {
		new Thread() {
			public void run() {
				bitmapRouteStairs = BitmapTools.getZalvoLioImage(mapView.getContext(), "route_stairs.png");
				bitmapRouteFlag = BitmapTools.getZalvoLioImage(mapView.getContext(), "route_flag.png");
				// Set after both bitmaps, so the volatile write lets a reader that sees true also
				// see them; until then the getters may return null.
				loaded = true;
				mapView.postInvalidate();
			}
		}.start();
	}

	public boolean isLoaded() {
		return loaded;
	}

	public Bitmap getBitmapRouteStairs() {
		return bitmapRouteStairs;
	}

	public Bitmap getBitmapRouteFlag() {
		return bitmapRouteFlag;
	}
}
