package com.zalvolio.fairs.ci;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;

public class CITools
{
	/**
	 * StateListDrawable uses the first entry whose states all match, so the order of addState
	 * calls decides which image is drawn: the focused and pressed entries come before the enabled
	 * one, which a pressed or focused enabled view matches too.
	 */
	public static StateListDrawable createStateListDrawable(Context context, String imageName, int defaultImageID,
			String pressedImageName, int pressedDefaultImageID)
	{
		final StateListDrawable states = new StateListDrawable();
		
		// The focused and pressed states share the pressed image. Each gets its own decoded
		// bitmap.
		states.addState(new int[] { android.R.attr.state_focused },
				new BitmapDrawable(CIImages.getImage(context, pressedImageName, pressedDefaultImageID)));
		
		states.addState(new int[] { android.R.attr.state_pressed },
				new BitmapDrawable(CIImages.getImage(context, pressedImageName, pressedDefaultImageID)));
		
		states.addState(new int[] { android.R.attr.state_enabled },
				new BitmapDrawable(CIImages.getImage(context, imageName, defaultImageID)));
		
		return states;
	}
	
	/**
	 * Same state order as the image variant above, with the focused and pressed states sharing
	 * colorPressed.
	 */
	public static StateListDrawable createStateListDrawable(int colorNormal, int colorPressed)
	{
		final StateListDrawable states = new StateListDrawable();
		
		states.addState(new int[] { android.R.attr.state_focused }, new ColorDrawable(colorPressed));
		
		states.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(colorPressed));
		
		states.addState(new int[] { android.R.attr.state_enabled }, new ColorDrawable(colorNormal));
		
		return states;
	}
}
