package com.calterix.android.maps;

/**
 * Carries a tile key and its bitmap, or null on failure, from the loader thread to the handler.
 */
class ImageTilesLoadResult {
	public final ImageTilesKey key;
	public final Object obj;

	public ImageTilesLoadResult(ImageTilesKey key, Object obj) {
		this.key = key;
		this.obj = obj;
	}
}
