package com.calterix.android.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.zalvolio.android.ar.RelPoint;

import java.util.ArrayList;

/**
 * This class is the overlay for the floors/routing system.
 */
class Route_Overlay extends Overlay implements IOverlay3D, IOccupiedAreas 
{

	/**
	 * All way points.
	 */
    private ArrayList<Route_Point> wayPoints = null;
	
    /**
     * Areas already occupied by drawn bitmaps
     */
    private POIOccupiedAreas occupiedAreas;
    
    /**
     * Initialize the route overlay.
     * @param mapView
     */
    public Route_Overlay(MapView mapView) 
    {

    }

    /**
     * Sets the data for the path
     * @param wayPoints point-data
     */
    public void setWayPoints(ArrayList<Route_Point> wayPoints)
    {
        // The list is kept as given, not copied, so later changes by the caller show on the next
        // draw. Null turns drawing off.
        this.wayPoints = wayPoints;
    }
    
    /**
     * Gets the data of the path
     * @return way point-data
     */
    public ArrayList<Route_Point> getWayPoints()
    {
        return this.wayPoints;
    }


	/**
	 * Same dp-to-pixel scale as the way width, divided by 1.5. For example, 2 dp gives the border
	 * width used for the start circle.
	 */
	protected float toPixel(float val) {
        return MapResolutionTools.transformDPToPixel(val) / 1.5f;
	}

    
	/**
	 * Draws a floor change bitmap to the canvas.
	 * @param mapView
	 * @param c canvas
	 * @param pts way as points
	 * @param width of the way
	 */
	protected void drawFloorChange(MapView mapView, Canvas c, ArrayList<PointF> pts, double width) 
	{
		int count = pts.size();
				
		// The floor change symbol is centred on the last point of the part, where the route leaves
		// this level. The list must not be empty.
		PointF centre = pts.get(count-1);
		c.save();
		
		Bitmap bitmap = ResourceBitmaps.getInstance(mapView).getBitmapRouteStairs();
        // The symbol is four times the way width, so a capped width of 15 gives a 60 px square.
        float newBitmapSize = (float)(4*width);
        Rect sourceRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF destRect = new RectF(centre.x - newBitmapSize / 2, centre.y - newBitmapSize / 2, centre.x + newBitmapSize / 2, centre.y + newBitmapSize / 2);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        c.drawBitmap(bitmap, sourceRect, destRect, paint);
        // The area is registered so other bitmaps avoid it. setOccupiedAreas must have been called
        // before drawing, or this throws.
        occupiedAreas.exclude(destRect);
 
        c.restore();
   
	}



    /**
     * Gets the layer name
     * @return Overlay-layer name
     */
    public String getLayerName()
    {
        return "RouteOverlay";
    }

    /**
     * Draws the flag bitmap.
     * @param mapView
     * @param c canvas
     * @param centre position of the flag
     * @param width of the way
     */
    protected void drawFlag(MapView mapView, Canvas c, PointF centre, double width)
    {
       // The perspective is applied to the point here because the canvas matrix is dropped below.
       // This keeps the flag upright while it stays on the projected spot.
       PointF f = GeoMath.transform(mapView.getPerspectiveMatrix(), centre);
       Bitmap bitmap = ResourceBitmaps.getInstance(mapView).getBitmapRouteFlag();
       float newBitmapSize = (float)(10*width);
       Rect sourceRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
       // The bottom edge sits on the point, so the flag stands on the route end. The size is ten
       // times the width, so width 15 gives 150 px.
       RectF destRect = new RectF(
    		   f.x - newBitmapSize/2, 
    		   f.y - newBitmapSize, 
    		   f.x + newBitmapSize/2, 
    		   f.y);
       // draw the flag without the perspective transformation
       c.restore();
       c.save();
       // The flag is shifted right by 1/15 of its size (10 px at size 150), so its pole, not its
       // centre, marks the point.
       destRect.left +=newBitmapSize/15;
   	   destRect.right+=newBitmapSize/15;
  	   Paint paint = new Paint();
       paint.setAntiAlias(true);
       paint.setFilterBitmap(true);
       c.drawBitmap(bitmap, sourceRect, destRect, paint);
       occupiedAreas.exclude(destRect);
       // The floor change symbols drawWay draws after the flag need the perspective again.
       c.concat(mapView.getPerspectiveMatrix());
    }
    
    /**
	 * Draws a floor change bitmap to the canvas.
	 * @param mapView
	 * @param c canvas
	 * @param pt position
	 */
	protected void drawFloorChange(MapView mapView, Canvas c, PointF pt) 
	{
		// The way width is 2 m on screen with a 5 px floor, converted from dp and capped at 15 px.
		float width = MapResolutionTools.transformDPToPixel( (float)getDistanceInPixels(mapView, 2, 5) / 1.5f);
		if(width>15)width = 15;
		ArrayList<PointF> pts = new ArrayList<PointF>();
		pts.add(pt);
		drawFloorChange(mapView, c, pts, width);
	}
    
    
	/**
	 * Draws the way.
	 * @param mapView
	 * @param c canvas
	 * @param pts the points
	 * @param colorStroke the color of the stroke
	 * @param colorFill the color of the fill
	 * @param lastWayPart is it the last way part
	 */
	protected void drawWayPart(MapView mapView, Canvas c, ArrayList<PointF> pts, int colorStroke, int colorFill, boolean lastWayPart) 
	{
		// get the width of the way
		
		float width = MapResolutionTools.transformDPToPixel( (float)getDistanceInPixels(mapView, 2, 5) / 1.5f);
		if(width>15)width=15;

		// pts must hold at least one point.
		PointF firstPoint = pts.get(0);
		PointF lastPoint = pts.get(pts.size() - 1);

		
		// paint the path
		
		Path pathWay = new Path();
		pathWay.moveTo(pts.get(0).x, pts.get(0).y);
		for(int ind=1; ind<pts.size(); ind++)
		{
			pathWay.lineTo(pts.get(ind).x, pts.get(ind).y);
		}
		
		// The end circles are 10% wider than the way, so they stand out around the line ends.
		float p = 1.1f;
		
		RectF rectStartPos = new RectF(firstPoint.x-width*p, firstPoint.y-width*p, firstPoint.x+width*p,firstPoint.y+width*p );
		RectF rectEndPos = new RectF(lastPoint.x-width*p, lastPoint.y-width*p, lastPoint.x+width*p,lastPoint.y+width*p );
		 
	    Paint paint = new Paint();
	    paint.setAntiAlias(true);
	    paint.setStrokeCap(Paint.Cap.ROUND);
	    paint.setStrokeJoin(Paint.Join.ROUND);
	    
	    
	    // Draws the border of the way
	    paint.setStyle(Paint.Style.STROKE);
	    // The wider border stroke (2 + width) is drawn first. The narrower fill stroke drawn over
	    // it leaves an outline on both sides.
	    paint.setStrokeWidth(width + toPixel( 2));
	    paint.setColor(colorStroke);
	    c.drawPath(pathWay, paint);

	    paint.setStrokeWidth(MapResolutionTools.transformDPToPixel( 2) /1.5f);
	    paint.setColor(colorStroke);
	    paint.setStrokeWidth(toPixel( 2));
	    c.drawArc(rectStartPos, 0, 360, true, paint);

	    
		// Draws the inner of the way
	    
	    paint.setStrokeWidth(width);
	    paint.setColor(colorFill);
	    c.drawPath(pathWay, paint);
	    
	    paint.setStyle(Paint.Style.FILL);
	    paint.setColor(colorFill);
	    c.drawArc(rectStartPos, 0, 360, true, paint);
	    
	    // special cases start and end
	    if(lastWayPart)
	    {
	    	c.drawArc(rectEndPos, 0, 360, true, paint);
		    drawFlag(mapView, c, pts.get(pts.size()-1), width);
	    }
	    else
	    {
			drawFloorChange(mapView, c, pts, width);
	    }
	    
 
	}
	
	protected void drawWay(Canvas c, MapView mapView, int alpha)
	{
		// Below zoom 16 the route is not drawn at all.
		if(mapView.getZoomLevel() < 16)
		{
			return;
		}
		
		if(!ResourceBitmaps.getInstance(mapView).isLoaded())
		{
			return;
		}

		
		if(wayPoints == null)
		{
			return;
		}
		
		int level = mapView.getLevel();
		
		c.save();
		// Points are projected without perspective, so the perspective is applied once through the
		// canvas matrix. The final restore undoes it.
		c.concat(mapView.getPerspectiveMatrix());
		RelProjection projection = mapView.getRelProjection();

		ArrayList<PointF> path = null;
		for(Route_Point wayPoint: wayPoints)
		{
			// A level changes occured
			if(level != wayPoint.getLevel())
			{
				if(path != null)
				{
					drawWayPart(mapView, c, path, Color.argb(alpha, 255, 255, 255), Color.argb(alpha, 53,115,196), false);
					path = null;
				}
				continue;
			}
			
			PointF pos = projection.relPointToScreenWithoutPerspective(wayPoint);
			
			if(path == null)
			{
				path = new ArrayList<PointF>();
			}
			
			path.add(pos);
		}
		
		// Draw the latest part
		if(path != null)
		{
			drawWayPart(mapView, c, path, Color.argb(alpha, 255, 255, 255), Color.argb(alpha, 53,115,196), true);
		}
		
		// Draw change level symbols
		Route_Point lastWayPoint = null;
		for(Route_Point wayPoint: wayPoints)
		{
			if(lastWayPoint == null)
			{
				// First node in path
			}
			else if(lastWayPoint.getLevel() != wayPoint.getLevel())
			{
			
				int minLevel = Math.min(lastWayPoint.getLevel(), wayPoint.getLevel());
				int maxLevel = Math.max(lastWayPoint.getLevel(), wayPoint.getLevel());

				// This covers only levels the route passes through without stopping. It needs
				// strictly between, so the levels where the route starts or ends a part are left
				// out.
				if(level > minLevel && level < maxLevel)
				{					
					PointF pos = projection.relPointToScreenWithoutPerspective(lastWayPoint);
					drawFloorChange(mapView, c, pos);
				}
			}
			lastWayPoint = wayPoint;
		}
		c.restore();


	}
	
	public void onDraw(Canvas c, MapView mapView, boolean useCache)
	{
		drawWay(c, mapView, 255);
	}
	
	protected PointF toPixels(MapView mapView, GeoPoint in) {
		RelPoint relPoint = MapTileSystem.latLongToRelPoint(in.getLatitude(), in.getLongitude());
		return mapView.getRelProjection().relPointToScreenWithoutPerspective(relPoint.x, relPoint.y);
	}

	protected double getDistanceInPixels(MapView mapView, float metersX, double minSizeInPixels) {
		GeoPoint in = mapView.getMapCenter();
		GeoPoint p = MapTileSystem.pixelPosToLatLong(in.getLatitude(), in.getLongitude(), metersX, metersX);
		RelPoint relPoint = MapTileSystem.latLongToRelPoint(p.getLatitude(), p.getLongitude());
		PointF e = mapView.getRelProjection().relPointToScreenWithoutPerspective(relPoint.x, relPoint.y);
		PointF c = toPixels(mapView, in); 
		// The offset is applied to both axes, so the screen distance is a diagonal. Dividing by √2
		// gives one axis, so 14.14 px becomes 10 px.
		double x = GeoMath.distance(e, c)/Math.sqrt(2);
		if(x < minSizeInPixels) x = minSizeInPixels;
		 
		return x;
	}

	public void onDrawFinished(Canvas c, MapView mapView, boolean useCache) {
	}

	public void onDrawGround(Canvas c, MapView mapView, boolean useCache) {
		// The ground pass draws at full alpha. The top pass uses alpha 76, about 30%, so the route
		// shows faintly through upper layers.
		drawWay(c, mapView, 255);
	}

	public void onDrawWalls(Canvas c, MapView mapView, boolean useCache) {
	}

	public void onDrawTop(Canvas c, MapView mapView, boolean useCache) {
		drawWay(c, mapView, 76);
	}

	public void setScale3D(float height) {
	}
	

	public void setOccupiedAreas(POIOccupiedAreas occupiedAreas)
	{
		this.occupiedAreas = occupiedAreas;
    }

}
