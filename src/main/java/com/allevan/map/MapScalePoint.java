/*
 * Holds a scale factor and the pivot it scales about. applyTransformMatrix pre-concatenates that
 * scale around the pivot onto the given matrix, changing it in place and returning the same
 * matrix.
 */
package com.allevan.map;

import android.graphics.Matrix;

public class MapScalePoint
{
	private float scaleFactor = 1.0f;

	private float scalePosX;
	private float scalePosY;

	public MapScalePoint(float scalePosX, float scalePosY, float scaleFactor)
	{
		this.scaleFactor = scaleFactor;
		this.scalePosX = scalePosX;
		this.scalePosY = scalePosY;
	}

	public float getScaleFactor()
	{
		return scaleFactor;
	}

	public float getScalePosX()
	{
		return scalePosX;
	}

	public float getScalePosY()
	{
		return scalePosY;
	}

	public Matrix applyTransformMatrix(Matrix m)
	{
		m.preScale(scaleFactor, scaleFactor, scalePosX, scalePosY);
		return m;
	}
}
