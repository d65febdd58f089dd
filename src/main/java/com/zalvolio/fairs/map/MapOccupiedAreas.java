/*
 * Records screen rectangles already drawn on; isExcluded reports whether a new rectangle
 * intersects any of them, so callers can skip overlapping items.
 */
package com.zalvolio.fairs.map;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Iterator;

public class MapOccupiedAreas
{	
	private final ArrayList<RectF> rects = new ArrayList<RectF>();
	
	public void clear()
	{
		rects.clear();
	}
	
	public boolean isExcluded(RectF rect)
	{
		Iterator<RectF> it = rects.iterator();
		
		while (it.hasNext())
		{
			RectF r = it.next();
			
			if (RectF.intersects(r, rect))
				return true;
		}
		
		return false;
	}

	public void exclude(RectF rect)
	{
		rects.add(rect);
	}
}
