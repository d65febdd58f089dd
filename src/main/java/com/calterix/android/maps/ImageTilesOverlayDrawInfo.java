package com.calterix.android.maps;

import android.graphics.PointF;

/**
 * A tile of the low-quality overlay: its screen corners, its image and whether it is drawn.
 */
class ImageTilesOverlayDrawInfo {
	public PointF upperLeft;
	public PointF upperRight;
	public PointF lowerLeft;
	public PointF lowerRight;
	public PointF centre;
	public ImageTilesBitmapInfo bitmapInfo;
	public int levelOfDetails;
	public boolean mustDraw;
}
