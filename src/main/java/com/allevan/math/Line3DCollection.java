package com.allevan.math;

import com.allevan.data.Pos3D;

import java.util.ArrayList;

/**
 * An ordered chain of lines forming one way. Positions along the way are found by adding up line
 * lengths in insertion order.
 */
public class Line3DCollection
{

	// Variables über alle Linien der Way (muss vorher berechnet werden)
	private ArrayList<Line3D>	items	= new ArrayList<Line3D>();

	/**
	 * Adds a line to the way.
	 * 
	 * @param line
	 *           Line item.
	 */
	public void add(Line3D line)
	{
		items.add(line);
	}

	/**
	 * Returns the length of the way in meters.
	 * 
	 * @return length of the way.
	 */
	public float getLength()
	{
		float result = 0;
		for (Line3D item : items)
			result += item.getLength();
		return result;
	}

	/**
	 * Determines, if the pos3d is left of the nearest line.
	 * 
	 * @param pos
	 *           Position to test.
	 * @return True, if pos is left of the nearest line.
	 */
	public boolean isLeft(Pos3D pos)
	{
		// With no lines there is no nearest line, so this returns false.
		Line3D bestLine = getBestLine(pos);
		return bestLine == null ? false : bestLine.isLeft(pos);
	}

	/**
	 * Returns the nearest line.
	 * 
	 * @param pos
	 *           Pos to test for.
	 * @return the matching line.
	 */
	protected Line3D getBestLine(Pos3D pos)
	{
		float bestDistance = Float.POSITIVE_INFINITY;
		Line3D result = null;
		float length = 0;

		for (Line3D item : items)
		{
			float currentDist = item.distanceTo(pos);
			// With "<=", the later of two equally near lines wins.
			if (currentDist <= bestDistance)
			{
				bestDistance = currentDist;
				result = item;
			}
			length += item.getLength();
		}

		return result;
	}

	/**
	 * Returns the distance of a pos3d to the nearest route line.
	 * 
	 * @param pos
	 *           Pos
	 * @return distance in meters.
	 */
	public float getDistance(Pos3D pos)
	{
		float bestDistance = Float.POSITIVE_INFINITY;

		for (Line3D item : items)
		{
			float currentDist = item.distanceTo(pos);
			if (currentDist < bestDistance)
			{
				bestDistance = currentDist;
			}
		}
		// Returns positive infinity when the collection holds no lines.
		return bestDistance;
	}

	/**
	 * Returns how far the pos is from the start of the way (form 0-1)
	 * 
	 * @param pos
	 *           Pos
	 * @param maxDistanceFromLines
	 *           Max distance from lines in meters.
	 * @return 0, if pos is too far away. Else from 0..1 describing how much
	 *         the way is already passed.
	 */
	public float getRelLengthAt(Pos3D pos, float maxDistanceFromLines)
	{
		float bestDistance = maxDistanceFromLines;
		float result = 0;
		float length = 0;

		for (Line3D item : items)
		{
			float currentDist = item.distanceTo(pos);
			if (currentDist <= bestDistance)
			{
				float relPos = item.getRelPosition(pos);
				bestDistance = currentDist;
				result = (length + item.getLength() * relPos) / getLength();
			}
			length += item.getLength();
		}


		return result;
	}

	/**
	 * Returns a pos3d corresponding to that distance.
	 * 
	 * @param length
	 *           Distance in meters.
	 * @return a pos3d corresponding to that distance. If distance > way length
	 *         then the last position will be returend.
	 */
	public Pos3D getPosAtLength(float length)
	{
		// The length is clamped to 0..getLength().
		if (length < 0)
			length = 0;
		if (length > getLength())
			length = getLength();

		Pos3D percentagePos;
		for (Line3D item : items)
		{
			if (length > item.getLength())
			{
				length -= item.getLength();
			}
			else
			{
				float percentage = length / item.getLength();
				percentagePos = item.getPercentagePos(percentage);
				return percentagePos;
			}
		}
		// Reached only if float rounding leaves a remainder. An empty collection throws here.
		percentagePos = items.get(items.size() - 1).pos2;
		return percentagePos;
	}

	/**
	 * Returns a pos3d corresponding to that distance.
	 * 
	 * @param percentage
	 *           0..1 describing (0 = begin of way, 1 = end of way) %.
	 * @return a pos3d corresponding to that distance.
	 */
	public Pos3D getPosAtPercentage(float percentage)
	{
		if (percentage < 0)
			percentage = 0;
		if (percentage > 1)
			percentage = 1;

		// For example, 0.25 of a 40 m way is 10 m.
		return getPosAtLength(getLength() * percentage);
	}

}
