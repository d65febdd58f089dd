package com.zalvolio.android.ar;

import android.content.Context;

/**
 * Class to calculate the resolution depending distances from the current display density
 * 
 */
class ResolutionTools
{

	// Initialization
	private static float scaleFactor = 0;

	/**
	 * Applies the resolution of the current device
	 * 
	 * @param context
	 *            Context to determine the density of the current device
	 */
	public static void applyResolution(Context context)
	{
		if (scaleFactor == 0)
			scaleFactor = context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Transforms a distance in density independent pixel to a distance in pixel
	 * according to the current density of the device
	 * 
	 * @param distInDP
	 *            distance in density independent pixel
	 * @return distance in pixel according to the current density of the device
	 */
	public static float transformDPToPixel(float distInDP)
	{
		return scaleFactor * distInDP;
	}

}
