/*
 * Keeps one bitmap holder per view, and its constructor starts a background thread that loads the
 * arrow image. Callers check isLoaded before using getBitmapArrow, which returns null until then.
 */
package com.zalvolio.android.ar;

import android.graphics.Bitmap;

class ResourceBitmaps
{
	 private volatile Bitmap bitmapArrow;

    private final ARView arView;

	private volatile boolean loaded  = false;

	private static ResourceBitmaps instance = null;

	public static ResourceBitmaps getInstance(ARView maAarView)
	{
		// A call with a different view replaces the cached instance and starts a fresh load.
		if (instance == null || instance.arView != maAarView)
			instance = new ResourceBitmaps(maAarView);
		return instance;
	}

	private ResourceBitmaps(ARView arView)
	{
        this.arView = arView;
		// Load Bitmaps
		Thread thread = new Thread()
		{
			public void run()
			{
                ARView mapView = ResourceBitmaps.this.arView;

                bitmapArrow = BitmapTools.getZalvoLioImage(mapView.getContext(), "map_arrow.png");

                // Set after the bitmap field; both fields are volatile, so a reader that sees true
                // also sees the bitmap.
                loaded = true;
            }
		};
		thread.start();
	}


	public Bitmap getBitmapArrow()
	{
		return bitmapArrow;
	}

    public boolean isLoaded()
	{
		return loaded;
	}

}
