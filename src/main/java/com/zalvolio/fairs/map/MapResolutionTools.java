/*
 * Caches the screen density once and converts dp values to pixels with it.
 */
package com.zalvolio.fairs.map;

import android.content.Context;

public class MapResolutionTools {

	private static float scaleFactor = 0;
	
	public static void applyResolution(Context context) {
		if (scaleFactor == 0)
			scaleFactor = context.getResources().getDisplayMetrics().density;
	}
	
	/**
	 * Returns 0 until applyResolution has run; 10 dp at density 2 gives 20 px.
	 */
	public static float transformDPToPixel(float distInDP) {
		return distInDP * scaleFactor;
	}

}
