/*
 * A mutable pair of double coordinates, x and y.
 */
package com.calterix.android.maps;

class PointD {
	public double x;
	public double y;
}
