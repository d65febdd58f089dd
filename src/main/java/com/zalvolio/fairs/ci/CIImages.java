/*
 * Loads a named bitmap from a "/CI/" file location resolved by GOinGlobalData, and falls back to
 * the bundled resource ID when that file does not exist.
 */
package com.zalvolio.fairs.ci;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.allevan.base.GOinGlobalData;

import java.io.File;

public class CIImages
{
	public static Bitmap getImage(Context context, String imageName, int defaultImageID)
	{
		final File file = GOinGlobalData.getInstance().genLocationFileName("/CI/" + imageName);
		// Only existence is checked; a file that exists but cannot be decoded gives null from
		// decodeFile, and the resource is not tried.
		if (file.exists())
			return BitmapFactory.decodeFile(file.getAbsolutePath());
		
		return BitmapFactory.decodeResource(context.getResources(), defaultImageID);
	}
}
