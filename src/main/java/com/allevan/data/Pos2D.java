/*
 * Mutable 2D point with float coordinates and distance helpers that delegate to GeoMath.
 */
package com.allevan.data;

import com.allevan.math.GeoMath;

public class Pos2D {
	public float x, y;

	public float getX() {
		return x;
	}
	public void setX(float value) {
		this.x = value;
	}
	public float getY() {
		return y;
	}
	public void setY(float value) {
		this.y = value;
	}
	public Pos2D() {
		x = 0;
		y = 0;
	}
	public Pos2D(Pos2D pos2D) {
		x = pos2D.x;
		y = pos2D.y;
	}
	public Pos2D(float x, float y) {
		this.x = x;
		this.y = y;
	}
	/**
	 * Compares both coordinates exactly with no tolerance, unlike the 0.1 allowance in
	 * Polygon3D.isSameAs.
	 */
	public boolean equals(Pos2D other) {
		return (x == other.x) && (y == other.y);
	}
	public float distanceTo(float x, float y) {
		return GeoMath.distance(this.x, this.y, x, y); 
	}
	public float distanceTo(Pos2D pos) {
		return GeoMath.distance(this, pos); 
	}
}
