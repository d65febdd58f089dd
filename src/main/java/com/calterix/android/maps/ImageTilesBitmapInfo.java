package com.calterix.android.maps;

import android.graphics.Bitmap;

/**
 * A cached tile image; created is the wall-clock time it arrived, for its fade-in.
 */
class ImageTilesBitmapInfo extends com.allevan.map.MapBitmapInfo {
	public final long created = System.currentTimeMillis();

	public ImageTilesBitmapInfo(Bitmap bitmap) {
		super(bitmap);
	}
}
