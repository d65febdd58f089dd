/*
 * Adds to PositionBase a float orientation and an int code for the source of the position, drawn
 * from the PosProvider_ constants.
 */
package com.allevan.location.position.base;

public class Position extends PositionBase 
{

	public static final int PosProvider_VirtualWalk = 0;
	public static final int PosProvider_GpsWifi = 1;
	public static final int PosProvider_Simulation = 2;


	private float orientation = 0;
	/**
	 * Starts at 0, which equals PosProvider_VirtualWalk; the setter accepts any int.
	 */
	private int positionProvider;


	
	public float getOrientation() {
		return orientation;
	}
	
	public void setOrientation(float orientation) {
		this.orientation = orientation;
	}

	public int getPositionProvider() {
		return positionProvider;
	}

	public void setPositionProvider(int positionProvider) {
		this.positionProvider = positionProvider;
	}

}
