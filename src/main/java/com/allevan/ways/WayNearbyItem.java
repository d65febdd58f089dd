/*
 * Pairs a PosItem with the side it lies on, Undef until set, and a float relative position that
 * starts at 0.
 */
package com.allevan.ways;

import com.allevan.dataitems.PosItem;

public class WayNearbyItem {

	private PosItem posItem;
	
	private WayNearbyOrientation orientation = WayNearbyOrientation.Undef;

	private float relPos = 0f;

	public float getRelPos() {
		return relPos;
	}

	public void setRelPos(float relPos) {
		this.relPos = relPos;
	}

	public WayNearbyOrientation getOrientation() {
		return orientation;
	}

	public void setOrientation(WayNearbyOrientation orientation) {
		this.orientation = orientation;
	}

	public PosItem getPosItem() {
		return posItem;
	}

	public void setPosItem(PosItem posItem) {
		this.posItem = posItem;
	}

	
		
}
