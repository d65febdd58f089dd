/*
 * Maps positions along a route to horizontal pixels for the timeline view. The constructor reads
 * the route lines, their length and the centre's relative position. It scales the route to twice
 * its map length in pixels, with at least 200 px. The transforms then convert between metre
 * positions, fractions of the route from 0 to 1, and pixels measured from the view's horizontal
 * centre.
 */
package com.allevan.map;

import com.allevan.data.Pos3D;
import com.allevan.math.Line3DCollection;
import com.allevan.ways.WayResult;

public class MapRoutePlayerProjection
{
	private Line3DCollection lines;

	private float wayLengthInPixels;
	private float wayLengthInMeters;

	private float centerAsRelPos;

	private float widthInPixels = 0;

	public float getHeightInPixels()
	{
		return heightInPixels;
	}

	public float getWidthInPixels()
	{
		return widthInPixels;
	}

	private float heightInPixels = 0;

	public float getWayLengthInMeters()
	{
		return this.wayLengthInMeters;
	}

	public float getCenterAsRelPos()
	{
		return this.centerAsRelPos;
	}

	public float getDistanceToWay(Pos3D pos)
	{
		return lines.getDistance(pos);
	}

	public MapRoutePlayerProjection(MapProjection projection, float widthInPixels, WayResult wayResult, Pos3D center, float heightInPixels)
	{
		this.widthInPixels = widthInPixels;
		this.lines = wayResult.getLines();
		this.centerAsRelPos = lines.getRelLengthAt(center, 500);
		this.wayLengthInMeters = lines.getLength();
		this.heightInPixels = heightInPixels;

		// Example: a route drawn 90 px long on the map becomes 180 px, then is raised to the 200
		// px minimum.
		this.wayLengthInPixels = projection.transformMeterToPixel(wayLengthInMeters) * 2;

		if (this.wayLengthInPixels < 200) wayLengthInPixels = 200;
	}

	public float transformRealToRelPos(Pos3D pos)
	{
		return lines.getRelLengthAt(pos, 500);
	}

	public int transformRelPosToPixel(float relPos)
	{
		if (relPos < 0) relPos = 0;
		if (relPos > 1.0f) relPos = 1.0f;

		float actRelPos = relPos - this.centerAsRelPos;

		// The centre fraction lands at half the width, and values outside 0 to 1 are clamped
		// first. With width 480, a 400 px route and centre 0.5, fraction 0 gives 40 and fraction 1
		// gives 440.
		return (int) (widthInPixels / 2.0f + wayLengthInPixels * actRelPos);
	}

	public float transformRealDistToPixelDist(float val)
	{
		// Converts metres to timeline pixels using the drawn route length per metre of route.
		return wayLengthInPixels * val / wayLengthInMeters;
	}

	public float transformPixelDistToRelDist(float val)
	{
		// Measured against the drawn route length, not the view width. For example, 100 px of 400
		// gives 0.25.
		return val / wayLengthInPixels;
	}

	public Pos3D transformRelPosToMeterPos(float relPos)
	{
		return lines.getPosAtPercentage(relPos);
	}
}
