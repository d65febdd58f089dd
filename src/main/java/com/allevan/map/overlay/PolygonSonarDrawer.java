/*
 * Draws an outline that grows outward from a polygon and fades for two seconds after
 * resetStartTime. draw drops a duplicated closing point and, while inside the window, draws one
 * frame through drawSonarPolygon. It then calls postInvalidate so the view asks for the next
 * frame, and returns whether a frame was drawn.
 */
package com.allevan.map.overlay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.View;

import com.allevan.map.tools.MapResolutionTools;
import com.allevan.math.GeoMath;

public class PolygonSonarDrawer {
	
	/**
	 * Zero until resetStartTime, so before that the elapsed time is far beyond the window and draw
	 * shows nothing.
	 */
	private long startTimeInMilliseconds = 0;
	
	private final int red;
	private final int green;
	private final int blue;
	
	
	public PolygonSonarDrawer(int red, int green, int blue)
	{
		super();
		this.red = red;
		this.green = green;
		this.blue = blue;
	}
	
	public void resetStartTime()
	{
		this.startTimeInMilliseconds = System.currentTimeMillis();
	}
	
	protected void drawSonarPolygon(Canvas c, PointF[] polygon, long timeInMilliseconds, float alpha)
	{
		// Progress p runs over [0,1) and the offset is 4 plus p times 50 dp times p. At 1000 ms, p
		// is 0.5, the ring sits 4 plus 12.5 dp out, and its alpha is 255 × 0.5 × alpha.
		float percentag = (timeInMilliseconds % 2000) / 2000.0f;
		float dist = MapResolutionTools.transformDPToPixel(50) * (percentag);
		
		PointF[] currentPolygon = GeoMath.createSurroundingPolygon(polygon, 4 + (percentag*dist));
		
		 final Path path = new Path();
         path.moveTo(currentPolygon[0].x, currentPolygon[0].y);
         
         int ind;
         for (ind = 1; ind < currentPolygon.length; ind++) {
         	path.lineTo(currentPolygon[ind].x, currentPolygon[ind].y);
         }         
         path.close();
         
         final Paint paint = new Paint();
         paint.setAntiAlias(true);
         paint.setStrokeWidth(8f);
         paint.setStyle(Paint.Style.STROKE);
         paint.setPathEffect(new CornerPathEffect(10));
         paint.setStrokeCap(Paint.Cap.ROUND);
         paint.setStrokeJoin(Paint.Join.ROUND);
         paint.setColor(Color.argb( (int) (255*(1f-percentag)*alpha), this.red, this.green, this.blue));
         c.drawPath(path, paint);		
	}
	
	/**
	 * Copies every point but the last into a new array, sharing the same PointF objects.
	 */
	protected PointF[] createPolygon(PointF[] polygonInPxels) {
		
		int size = polygonInPxels.length - 1;
		
		final PointF[] result = new PointF[size];
		int ind;
		for(ind = 0; ind < size; ind++)
		{
			result[ind] = polygonInPxels[ind];
		}

		return result;
	}

	public boolean draw(Canvas c, View view, PointF[] polygon, float alpha) {
		
		boolean result = false;
		
		if(polygon != null && polygon.length >= 3)
		{			
			if(GeoMath.distance(polygon[0], polygon[polygon.length - 1]) < 0.01f)
			{
				polygon = createPolygon(polygon);
			}
			
			// Checked again because dropping the closing point can turn a closed triangle of four
			// points into three.
			if(polygon.length >= 3)
			{
				long timestamp = System.currentTimeMillis();
				
				long diff = Math.abs(timestamp - this.startTimeInMilliseconds);
				
				if(diff <= 2000)
				{
					this.drawSonarPolygon(c, polygon, diff, alpha);					
					view.postInvalidate();
					result = true;
				}
			}
		}
		
		return result;
	}
}
