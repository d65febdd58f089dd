/*
 * Supplies the UI colors; each is fetched from CIColors under a COLOR.* key, with a hard-coded
 * opaque default.
 */
package com.zalvolio.fairs.ci;

import android.graphics.Color;

public class StyleGuides
{
	/**
	 * Scales channel values in the range 0 to 1 up to 0 to 255, truncating, with alpha fixed at
	 * 255; for example, 0.875 gives 223.125, which becomes 223.
	 */
	private static int fromFloatColor(float red, float green, float blue)
	{
		return Color.argb(255, (int) (255.0f * red), (int) (255.0f * green), (int) (255.0f * blue));
	}
	
	public static int cellFirstColor()
	{
		return CIColors.getColor("COLOR.CELL_FIRST", Color.WHITE);
	}
	
	public static int cellSecondColor()
	{
		return CIColors.getColor("COLOR.CELL_SECOND", fromFloatColor(0.875f, 0.875f, 0.875f));
	}
	
	public static int titleColor()
	{
		return CIColors.getColor("COLOR.TITLEBAR", fromFloatColor(0.0f, 0.28f, 0.52f));
	}
	
	public static int textColor()
	{
		return CIColors.getColor("COLOR.TEXT", Color.BLACK);
	}
	
	public static int textSubcolor()
	{
		return CIColors.getColor("COLOR.SUBTEXT", fromFloatColor(0.0f, 0.25f, 0.57f));
	}
	
	public static int backgroundColor()
	{
		return CIColors.getColor("COLOR.BACKGROUND", fromFloatColor(1.0f, 0.73f, 0.10f));
	}
}
