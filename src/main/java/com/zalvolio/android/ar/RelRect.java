/*
 * Axis-aligned rectangle in doubles, with top numerically at or below bottom, offering point,
 * containment and overlap tests.
 */
package com.zalvolio.android.ar;

public class RelRect
{
	public double left;

	public double top;

	public double right;

	public double bottom;

	/**
	 * All four edges are inclusive, so a point on the border counts as contained.
	 */
	public boolean contains(double x, double y)
	{
		if (x < left)
			return false;
		if (x > right)
			return false;
		if (y < top)
			return false;
		if (y > bottom)
			return false;
		return true;
	}

	public boolean contains(RelRect rect)
	{
		return contains(rect.left, rect.top) && contains(rect.right, rect.bottom);
	}

	/**
	 * Rectangles whose edges only touch count as intersecting, because every comparison uses <=.
	 */
	public boolean interescts(RelRect rect)
	{
		return left <= rect.right && rect.left <= right && top <= rect.bottom && rect.top <= bottom;
	}

	@Override
	public String toString()
	{
		return "RelRect{[(" + left + "|" + top + ")->(" + right + "|" + bottom + ")]}";
	}
}
