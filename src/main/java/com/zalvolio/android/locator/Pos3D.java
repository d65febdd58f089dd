/*
 * Extends Pos2D with a public z coordinate, which starts at 0.
 */
package com.zalvolio.android.locator;

class Pos3D extends Pos2D {
	public float z;

	public float getZ() {
		return z;
	}

	public void setZ(float z) {
		this.z = z;
	}
}
