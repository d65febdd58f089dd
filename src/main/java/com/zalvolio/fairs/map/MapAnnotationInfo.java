/*
 * Holder whose final fields carry the two text lines and the logo bitmap that the annotation
 * bubble shows for a selected map item.
 */
package com.zalvolio.fairs.map;

import android.graphics.Bitmap;

public class MapAnnotationInfo
{
	public final String line1;
	public final String line2;
	public final Bitmap logo;

	public MapAnnotationInfo(String line1, String line2, Bitmap logo)
	{
		this.line1 = line1;
		this.line2 = line2;
		this.logo = logo;
	}

}
