/*
 * Holds one area as an ordered list of latitude/longitude points plus an integer level, filled by
 * deserialize, which reads these fields and then passes the stream to GeoItem for the shared
 * fields. Relative coordinates and their bounding rectangle are computed on first request and then
 * cached. Points must therefore be fully loaded before either getter is first called, because
 * later changes to the list are not reflected.
 */
package com.zalvolio.android.ar;

import java.util.ArrayList;

public class GeoAreaItem extends GeoItem {
	private int level;
	private final ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
	private double[] relPoints = null;
	private RelRect relSurroundingRect = null;

	public static final int SER_ID = HashTools.GetHash("GeoAreaItem");

	public int getLevel() {
		return this.level;
	}

	public ArrayList<GeoPoint> getPoints() {
		return this.points;
	}

	/**
	 * Flattens the points into interleaved x,y pairs, with point i at indices 2i and 2i+1, so
	 * three points give a six-element array.
	 */
	public double[] getRelPoints() {
		if (this.relPoints == null) {
			final int count = this.points.size();
			this.relPoints = new double[count * 2];
			for (int ind = 0; ind < count; ind++) {
				final GeoPoint geoPoint = this.points.get(ind);
				final RelPoint relPoint = MapTileSystem.latLongToRelPoint(
						geoPoint.getLatitude(), geoPoint.getLongitude());
				this.relPoints[ind * 2] = relPoint.x;
				this.relPoints[ind * 2 + 1] = relPoint.y;
			}
		}
		return this.relPoints;
	}

	/**
	 * Seeds the box from the first pair and then widens it with min/max; top takes the smallest y
	 * and bottom the largest. Needs at least one point, since index 0 of an empty array throws.
	 */
	public RelRect getRelSurroundingRect() {
		if (this.relSurroundingRect == null) {
			final double[] relPoints = this.getRelPoints();
			this.relSurroundingRect = new RelRect();
			this.relSurroundingRect.left = relPoints[0];
			this.relSurroundingRect.right = relPoints[0];
			this.relSurroundingRect.top = relPoints[1];
			this.relSurroundingRect.bottom = relPoints[1];
			for (int ind = 2; ind < relPoints.length; ind += 2) {
				this.relSurroundingRect.left = Math.min(relPoints[ind],
						this.relSurroundingRect.left);
				this.relSurroundingRect.right = Math.max(relPoints[ind],
						this.relSurroundingRect.right);
				this.relSurroundingRect.top = Math.min(relPoints[ind + 1],
						this.relSurroundingRect.top);
				this.relSurroundingRect.bottom = Math.max(relPoints[ind + 1],
						this.relSurroundingRect.bottom);
			}
		}
		return this.relSurroundingRect;
	}

	/**
	 * Reads the hash id and version, then a count of latitude/longitude pairs, then the level, and
	 * finally the base fields. Any exception returns false, and points already added stay in the
	 * list.
	 */
	public boolean deserialize(Deserializer des) {
		try {
			if (des.readAndTestObjectHashID(SER_ID)) {
				des.readAndTestVersion((short) 1);
				int count = des.readCount();
				for (int ind = 0; ind < count; ind++) {
					final GeoPoint pt = new GeoPoint(des.readDouble(),
							des.readDouble());
					this.points.add(pt);
				}
				this.level = des.readInt();
				return super.deserialize(des);
			}
		} catch (Exception ex) {
		}
		return false;
	}
}
