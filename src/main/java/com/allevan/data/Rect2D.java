/*
 * Four public float edges of a rectangle, all 0 until assigned.
 */
package com.allevan.data;

public class Rect2D {
	public float left, top, right, bottom;
}
