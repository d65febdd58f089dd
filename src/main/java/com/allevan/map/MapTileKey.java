/*
 * Identifies a map tile by tile size, x, y, level z and render size, and builds its strings. For
 * tileSize 50, x -3, y 7, z 1 and renderSize 256, toString gives Tile50_Meter_-3_7_1_256 (the
 * cache name), getFileName gives -3_7_1, genTileDirName gives Images_50m and getResFileName gives
 * tile50_meter_m3_7_1.
 */
package com.allevan.map;

public class MapTileKey {

	private int renderSize;
	private int tileSize;
	private int x;
	private int y;
	private int z;

	public MapTileKey(int tileSize, int x, int y, int z, int renderSize) {

		this.renderSize = renderSize;
		this.tileSize = tileSize;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public int getRenderSize() {
		return renderSize;
	}

	public void setRenderSize(int renderSize) {
		this.renderSize = renderSize;
	}

	public int getTileSize() {
		return tileSize;
	}

	public void setTileSize(int tileSize) {
		this.tileSize = tileSize;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getZ() {
		return z;
	}

	public void setZ(int z) {
		this.z = z;
	}

	public static String genTileNameInternal(int tileSize, int x, int y, int z,
			int renderSize) {

		return "Tile" + String.valueOf(tileSize) + "_Meter_" + String.valueOf(x)
				+ "_" + String.valueOf(y) + "_" + String.valueOf(z) + "_"
				+ String.valueOf(renderSize);
	}

	public static String genTileNameShort(int x, int y, int z) {

		return String.valueOf(x) + "_" + String.valueOf(y) + "_"
				+ String.valueOf(z);
	}

	public static String genTileDirName(int tileSize) {

		return "Images_" + String.valueOf(tileSize) + "m";

	}

	/**
	 * The key is mutable, so this name follows setZ and the other setters; startLoad relies on
	 * that.
	 */
	public String toString() {
		return genTileNameInternal(tileSize, x, y, z, renderSize);
	}

	public String getFileName() {
		return genTileNameShort(x, y, z);

	}

	public String getResFileName() {

		String val = "tile" + String.valueOf(tileSize) + "_meter_"
				+ String.valueOf(x) + "_" + String.valueOf(y) + "_"
				+ String.valueOf(z);
		// Replacing '-' with 'm' keeps negative coordinates within the lowercase letters, digits
		// and underscores that Android resource names accept.
		return val.replace('-', 'm');

	}

}
