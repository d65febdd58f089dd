/*
 * Marks the destination from MapSettings with a translucent white disc of 16 dp radius, a red
 * outline and a solid red 7 dp dot in the middle. It is placed by converting the destination's
 * meter position to pixels with the MapView's projection.
 */
package com.allevan.map.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.allevan.map.MapDestination;
import com.allevan.map.MapProjection;
import com.allevan.map.MapSettings;
import com.allevan.map.MapView;
import com.allevan.map.tools.MapResolutionTools;

public class DestinationOverlay extends Overlay {
		
	private final MapSettings mapSettings;
	
	public DestinationOverlay(Context ctx, MapSettings mapSettingss)
	{
		super(ctx);
		
		this.mapSettings = mapSettingss;
	}
	
	/**
	 * Draws when a destination exists and either no floor is selected or the destination's z
	 * equals the current Z exactly: z 2.0 against 2.0 draws, while 2.0 against 2.5 does not.
	 */
	protected boolean mustDrawDestination()
	{
		boolean result = false;
		
		MapDestination destination = mapSettings.getDestination();
		if(destination != null)
		{
			if(mapSettings.getCurrentFloor() == null)
			{
				result = true;
			}
			else
			{
				float currentZ = mapSettings.getCurrentCoodZ();
				if(destination.z == currentZ)
				{
					result = true;
				}
			}
		}
		
		return result;
	}
	
	protected void drawPositionCloud(Canvas c, PointF pos)
	{		
		float dist = MapResolutionTools.transformDPToPixel(16);
		
		Paint paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setARGB(0x99, 0xff, 0xff, 0xff);
		paint.setStyle(Paint.Style.FILL);
		RectF rect = new RectF(pos.x - dist, pos.y - dist, pos.x + dist, pos.y + dist);
		c.drawArc(rect, 0, 360, true, paint);
		
		// Uses the same rectangle, so the red stroke of width 4 rings the white fill.
		paint.setARGB(0xff, 237, 28, 36);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		c.drawArc(rect, 0, 360, true, paint);		
	}

	@Override
	protected void onDraw(Canvas c, MapView osmv) 
	{
		if(mustDrawDestination())
		{
			MapDestination destination = mapSettings.getDestination();
			if(destination != null)
			{			
				MapResolutionTools.applyResolution(osmv.getContext());
				
				final MapProjection projection = osmv.getProjection();
				
				PointF pos = projection.transformMeterToPixel(destination);
				
				drawPositionCloud(c, pos);
				
				float dist = MapResolutionTools.transformDPToPixel(7);
				
				// The default paint style fills, so this draws a solid dot over the cloud.
				Paint paint = new Paint();
				paint.setFlags(Paint.ANTI_ALIAS_FLAG);
				paint.setARGB(0xff, 237, 28, 36);	
				final RectF rect = new RectF(pos.x - dist, pos.y - dist, pos.x + dist, pos.y + dist);
				c.drawArc(rect, 0, 360, true, paint);
			}
		}
	}

	@Override
	protected void onDrawFinished(Canvas c, MapView osmv) 
	{
	}
}
