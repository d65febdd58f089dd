package com.zalvolio.android.locator;

/**
 * A plain mutable coordinate pair; the no-argument constructor leaves both at 0.0.
 */
class General_WorldPos {

	// -----------------------------------------------------------
	// Members
	public double x;

	public double y;

	// -----------------------------------------------------------
	// Construction
	
	/**
	 * Construction without initialization.
	 */
	public General_WorldPos() {
	}

	/**
	 * @param x
	 *            X-Coordinate.
	 * @param y
	 *            Y-Coordinate.
	 */
	public General_WorldPos(double x, double y) {
		this.x = x;
		this.y = y;
	}

}
