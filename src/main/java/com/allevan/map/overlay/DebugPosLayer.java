/*
 * Draws a red circle at the global debug position, if one is set. onDraw converts that position
 * from meters to pixels through the MapView's projection and sizes the circle from a 7 dp radius
 * passed through the projection, with a 15 dp floor.
 */
package com.allevan.map.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.allevan.base.GOinGlobalData;
import com.allevan.data.Pos3D;
import com.allevan.map.MapProjection;
import com.allevan.map.MapSettings;
import com.allevan.map.MapView;
import com.allevan.map.tools.MapResolutionTools;

public class DebugPosLayer extends Overlay {
	
	private final MapSettings mapSettings;
	
	public DebugPosLayer(Context ctx, MapSettings mapSettingss)
	{
		super(ctx);
		
		this.mapSettings = mapSettingss;
	}
	
	/**
	 * Returns true whenever the global debug position is non-null; the current floor does not
	 * change the result.
	 */
	protected boolean mustDrawUserPos()
	{
		boolean result = true;

		Pos3D pos = GOinGlobalData.getInstance().getDebugPos();
		if(pos == null)
		{
			result = false;
		}
		else
		{
			if(mapSettings.getCurrentFloor() != null)
			{
				float currentZ = mapSettings.getCurrentCoodZ();
			}
		}	
		
		return result;
	}	
	
	protected void drawPositionCloud(Canvas c, PointF pos, float dist)
	{		
		// Draws a translucent fill (alpha 0x4c) first, then an opaque stroke of width 4 on the
		// same rectangle; a 360 sweep with useCenter draws a full disc.
		Paint paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setARGB(0x4c, 0xff, 0x00, 0x00);
		paint.setStyle(Paint.Style.FILL);
		RectF rect = new RectF(pos.x - dist, pos.y - dist, pos.x + dist, pos.y + dist);
		c.drawArc(rect, 0, 360, true, paint);
		
		paint.setARGB(0xff, 0xff, 0x00, 0x00);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		c.drawArc(rect, 0, 360, true, paint);
	}

	@Override
	protected void onDraw(Canvas c, MapView osmv) 
	{
		if(mustDrawUserPos())
		{
			Pos3D posInMeters = GOinGlobalData.getInstance().getDebugPos();
			if(posInMeters != null)
			{
				// Applied with the view's context before the dp-to-pixel conversions below.
				MapResolutionTools.applyResolution(osmv.getContext());

				final MapProjection projection = osmv.getProjection();
				
				PointF pos = projection.transformMeterToPixel(posInMeters);			
				
				float radius = MapResolutionTools.transformDPToPixel(7);
				float dist = projection.transformMeterToPixel(radius);

				// Keeps the marker visible when zoomed out: a transformed size under 15 dp is
				// raised to 15 dp.
				if(dist < MapResolutionTools.transformDPToPixel(15))
				{
					dist = MapResolutionTools.transformDPToPixel(15);
				}
				
				drawPositionCloud(c, pos, dist);

				Paint paint = new Paint();
				paint.setFlags(Paint.ANTI_ALIAS_FLAG);
				paint.setFilterBitmap(true);
			}
		}
	}

	@Override
	protected void onDrawFinished(Canvas c, MapView osmv) 
	{
	}
}
