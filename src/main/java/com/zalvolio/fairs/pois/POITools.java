/*
 * Helpers that turn a POI category UID into a localized display name and a category icon bitmap.
 */
package com.zalvolio.fairs.pois;

import android.content.Context;
import android.graphics.Bitmap;

import com.allevan.base.GOinString;
import com.zalvolio.fairs.ci.CIImages;

public class POITools 
{
	public static String getCategoryName(String categoryUID)
	{
		return GOinString.getString("IPointType_" + categoryUID.toLowerCase());
	}

	public static Bitmap getImageFor(Context ct, String categoryUID)
	{
		// Android resource names cannot contain hyphens, so a UID like "AB-12" becomes the
		// drawable name "poi_ab_12"; the image path passed alongside it keeps the hyphen.
		String resName = "poi_" + categoryUID.toLowerCase();
    	resName = resName.replace('-', '_');
    	int imgResID = ct.getResources().getIdentifier(resName, "drawable", ct.getPackageName());
    	return CIImages.getImage(ct, "PICTURE.poi_" + categoryUID.toLowerCase() + ".png", imgResID);
	}
}
