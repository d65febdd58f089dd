package com.allevan.data;

public class Pos3D extends Pos2D {
	public float z;

	public Pos3D() {
		super();
		z = 0;
	}

	public Pos3D(float x, float y, float z) {
		super(x, y);
		this.z = z;
	}

	public float getZ() {
		return z;
	}

	public void setZ(float value) {
		this.z = value;
	}

	/** Same floor (z) and at most maxDistance apart in the plane. */
	public boolean isSameAs(Pos3D other, float maxDistance) {
		return other != null && z == other.z && distanceTo(other) <= maxDistance;
	}
}
