/*
 * Computes angles in radians: the counter-clockwise gap from one angle to another, its complement,
 * and the gap at a centre point between the directions of two other points.
 */
package com.allevan.math;

import android.graphics.PointF;

import com.allevan.data.Pos2D;

public class RadiansMath
{

	public static double getPositiveAngleBetween(double angleInRadians1, double angleInRadians2)
	{
		// A negative difference is wrapped by adding 2π, e.g. from 3π/4 to -3π/4 gives -3π/2 + 2π
		// = π/2.
		double diff = angleInRadians2 - angleInRadians1;
		if (diff < 0)
			diff += 2 * Math.PI;
		return diff;
	}

	public static double getNegativeAngleBetween(double angleInRadians1, double angleInRadians2)
	{
		// Equal angles give 2π here, not 0.
		return 2 * Math.PI - getPositiveAngleBetween(angleInRadians1, angleInRadians2);
	}

	public static double getPositiveAngleBetween(PointF startPos, PointF centre, PointF endPos)
	{
		// Negating the y difference treats y as growing downward; each direction points from the
		// outer point toward the centre.
		double angleInRadians1 = Math.atan2(-(centre.y - startPos.y), centre.x - startPos.x);
		double angleInRadians2 = Math.atan2(-(centre.y - endPos.y), centre.x - endPos.x);
		return getPositiveAngleBetween(angleInRadians1, angleInRadians2);
	}

	public static double getPositiveAngleBetween(Pos2D startPos, Pos2D centre, Pos2D endPos)
	{
		double angleInRadians1 = Math.atan2(-(centre.y - startPos.y), centre.x - startPos.x);
		double angleInRadians2 = Math.atan2(-(centre.y - endPos.y), centre.x - endPos.x);
		return getPositiveAngleBetween(angleInRadians1, angleInRadians2);
	}
}
