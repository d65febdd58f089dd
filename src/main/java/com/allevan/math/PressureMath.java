/*
 * Converts an absolute pressure in hectopascals to a height in meters, linearly from 1013.25 hPa.
 */
package com.allevan.math;

public class PressureMath
{
	private static final float	FEETS_PRO_HPASCAL	= 27;
	private static final float	FEETS_PRO_METER	= 3.2808f;
	private static final float	METER_PRO_HPASCAL	= 8.2297f;

	public static float pressureToHeight(double absolutPressureInHPascal)
	{
		// Example: 1003.25 hPa gives 10 × 8.2297 = 82.297 m; pressures above 1013.25 give negative
		// heights.
		double height = (1013.25 - absolutPressureInHPascal) * METER_PRO_HPASCAL;
		return (float) height;
	}
}
