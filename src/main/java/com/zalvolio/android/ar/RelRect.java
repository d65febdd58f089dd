package com.zalvolio.android.ar;

public class RelRect
{
	public double left;

	public double top;

	public double right;

	public double bottom;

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

	public boolean interescts(RelRect rect)
	{
		return contains(rect) || rect.contains(this) || contains(rect.left, rect.top) || contains(rect.left, rect.bottom)
				|| contains(rect.right, rect.top) || contains(rect.right, rect.bottom)
				|| rect.contains(left, top) || rect.contains(left, bottom) || rect.contains(right, top) || rect.contains(right, bottom);
	}

	@Override
	public String toString()
	{
		return "RelRect{[(" + left + "|" + top + ")->(" + right + "|" + bottom + ")]}";
	}
}
