package com.zalvolio.fairs.ci;

import android.graphics.Color;

public class CIColors
{
	/**
	 * Reads a colour such as "#004785" from the CI settings. An absent or unreadable value, or no CI
	 * data at all, gives defaultColor.
	 */
	public static int getColor(String key, int defaultColor)
	{
		try {
			final String value = CISettings.getValue(key, null);
			return (value == null) ? defaultColor : Color.parseColor(value.trim());
		} catch (Exception e) {
			return defaultColor;
		}
	}
}
