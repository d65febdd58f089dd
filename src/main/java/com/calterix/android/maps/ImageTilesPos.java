/*
 * Value key for a tile position, equal when tile x, tile y and level of details all match.
 */
package com.calterix.android.maps;

/**
 * A tile of the image grid: 2^(levelOfDetails-1) tiles per axis.
 */
class ImageTilesPos {
	public final int tileX;
	public final int tileY;
	public final int levelOfDetails;

	public ImageTilesPos(int tileX, int tileY, int levelOfDetails) {
		this.tileX = tileX;
		this.tileY = tileY;
		this.levelOfDetails = levelOfDetails;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ImageTilesPos))
			return false;
		ImageTilesPos p = (ImageTilesPos) o;
		return tileX == p.tileX && tileY == p.tileY && levelOfDetails == p.levelOfDetails;
	}

	@Override
	public int hashCode() {
		// Mixes the three fields with factor 31, e.g. tile (1,2) at level 3 gives (31+2)·31+3 =
		// 1026; equal positions get equal hashes.
		return (tileX * 31 + tileY) * 31 + levelOfDetails;
	}
}
