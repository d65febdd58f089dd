package com.allevan.data;

/** An axis-parallel rectangle in the map frame, (x, y) its top-left corner (y grows downward). */
public class Rectangle {
	private final float x, y, width, height;

	public Rectangle(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public boolean contains(float px, float py) {
		return px >= x && px <= x + width && py >= y && py <= y + height;
	}

	public Pos2D getCentre() {
		return new Pos2D(x + width / 2, y + height / 2);
	}

}
