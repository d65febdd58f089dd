package com.calterix.android.maps;

import com.allevan.map.MapTileKey;

/**
 * The key of a tile image: level of details, tile x and y, and the building level it shows.
 * Keys are equal and ordered by these four; sort only orders the load queue.
 */
class ImageTilesKey extends MapTileKey implements Comparable<ImageTilesKey> {
	public float sort;

	public ImageTilesKey(int levelOfDetails, int x, int y, int level) {
		super(levelOfDetails, x, y, level, 256);
	}

	public int getLevelOfDetails() {
		return getTileSize();
	}

	public int getLevel() {
		return getZ();
	}

	@Override
	public int compareTo(ImageTilesKey o) {
		int result = Integer.compare(getLevelOfDetails(), o.getLevelOfDetails());
		if (result == 0)
			result = Integer.compare(getX(), o.getX());
		if (result == 0)
			result = Integer.compare(getY(), o.getY());
		if (result == 0)
			result = Integer.compare(getLevel(), o.getLevel());
		return result;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ImageTilesKey && compareTo((ImageTilesKey) o) == 0;
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}
}
