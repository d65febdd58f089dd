/*
 * Holds the shares of observations at low, medium and high level, and maps a raw signal strength
 * to one of four level codes.
 */
package com.allevan.wifi.map.area;

public class AreaRssiSpectrum
{
	static final int OFF = 0;
	static final int LOW = 1;
	static final int MEDIUM = 2;
	static final int HIGH = 3;
	
	
	private static final int OFF_LEVEL = 1;
	private static final int LOW_LEVEL = 10;
	private static final int MEDIUM_LEVEL = 25;
	
	public float low		= 0.0f;
	public float medium	= 0.0f;
	public float high	= 0.0f;
	
	/**
	 * Strength below 1 gives OFF, 1 to 9 LOW, 10 to 24 MEDIUM, 25 and up HIGH; e.g. 12 gives
	 * MEDIUM.
	 */
	static int roundToLevel(int signalStrength)
	{
		int level = LOW;
		if (signalStrength < OFF_LEVEL)
			level = OFF;
		else if (signalStrength < LOW_LEVEL)
			level = LOW;
		else
			level = (signalStrength < MEDIUM_LEVEL ? MEDIUM : HIGH);
		return level;
	}
}
