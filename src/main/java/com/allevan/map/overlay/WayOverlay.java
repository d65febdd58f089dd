/*
 * Draws the computed route from MapSettings as red polylines on the current floor, with direction
 * arrows along them and icons where the route changes floor. onDraw walks the way points in order,
 * projects those on the current z to pixels, and hands each uninterrupted run to drawWayPart, so a
 * stretch on another floor splits the line instead of joining across it. Floor change icons are
 * looked up by a resource name built from each point's KIND property and cached per name in
 * bitmapsByResourceID.
 */
package com.allevan.map.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.allevan.R;
import com.allevan.data.Pos2D;
import com.allevan.map.MapProjection;
import com.allevan.map.MapSettings;
import com.allevan.map.MapView;
import com.allevan.map.tools.MapResolutionTools;
import com.allevan.math.GeoMath;
import com.allevan.ways.WayFloorChangeKind;
import com.allevan.ways.WayPoint;
import com.allevan.ways.WayResult;

import java.util.ArrayList;
import java.util.TreeMap;

public class WayOverlay extends Overlay {

	// ===========================================================
	// Fields
	// ===========================================================
	private final MapSettings mapSettings;
	private final Bitmap bitmapDirection;
	
	/**
	 * Cache of decoded floor change icons keyed by lower-case resource name; names with no
	 * matching drawable are never stored, so their lookup repeats on each draw.
	 */
	private TreeMap<String,Bitmap> bitmapsByResourceID = new TreeMap<String,Bitmap>();
	
	// ===========================================================
	// Constructors
	// ===========================================================
	public WayOverlay(Context ctx, MapSettings mapSettings ) {
		super(ctx);
		this.mapSettings = mapSettings;
		bitmapDirection = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.zalvolio_way_direction );
		
		
	}

	// ===========================================================
	// Methods
	// ===========================================================
	
	protected Pos2D[] toPos2D(ArrayList<PointF> points){
		Pos2D[] result =  new Pos2D[points.size()];
		for (int ind=0; ind<result.length;ind++)
			result[ind]=new Pos2D(
				points.get(ind).x,
				points.get(ind).y);
		return result;
	}
	protected void drawWayPart(Canvas c, ArrayList<PointF> points){
		
	
		// A part needs two points for a segment.
		if (points==null || points.size()<2)
			return;
		
		// Stroke is 4 dp wide with round caps so consecutive segments meet without visible gaps.
		Paint paint = new Paint();
		paint.setStrokeWidth(MapResolutionTools.transformDPToPixel(4f));
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStyle(Paint.Style.STROKE);
		paint.setARGB(0xff, 0xe0, 0x0a, 0x17);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		
	
		for (int ind=0; ind < points.size()-1;ind++){
			
			PointF p1 = points.get(ind);
			PointF p2 = points.get(ind+1);
			c.drawLine(p1.x, p1.y,  p2.x,  p2.y,   paint);
	
		}
		
		Pos2D[] pos2Ds=toPos2D(points);
		// Arrows are placed on the points returned by GeoMath.detail with 20.0, so their spacing
		// is counted in points of that result, not in the original points.
		ArrayList<Pos2D> detailedPos= GeoMath.detail(pos2Ds,20.0f);
		
		
		// draw the direction
		int countPoints=detailedPos.size();
		final int stepWidth=4;
		// Arrows start at index 2 and repeat every 4 points while the start is before the last
		// point. With 12 points they sit at 2, 6 and 10, and the arrow at 10 takes its direction
		// from the last point, 11, because 14 is out of range.
		for (int ind=0; ind*stepWidth+2 < countPoints-1;ind++){
			int startIndex = ind*stepWidth+2;
			int nextIndex = startIndex + stepWidth;
			Pos2D p1 = detailedPos.get(startIndex);
			Pos2D p2 = nextIndex < countPoints ? detailedPos.get(nextIndex) : detailedPos.get(countPoints-1);
			float xDiff=p1.getX()-p2.getX();
			float yDiff=p1.getY()-p2.getY();
			
			// Angle in degrees of the vector from p2 to p1; rotating the canvas about p1 turns the
			// centred arrow bitmap by that angle.
			float gradAngle=(float)(Math.atan2(yDiff, xDiff)*180.0/Math.PI);
			
			c.save();
			c.translate(p1.getX(), p1.getY());
			c.rotate(gradAngle);
			c.translate(-p1.getX(), -p1.getY());
			
			float bitmapDX=(float)(bitmapDirection.getWidth()/2);
			float bitmapDY=(float)(bitmapDirection.getHeight()/2);
			c.drawBitmap(bitmapDirection, p1.getX()-bitmapDX, p1.getY()-bitmapDY, paint );
			c.restore();
		}
		
		
		
	}
	
	@Override
	protected void onDraw(Canvas c, MapView mapView) {
		WayResult wayResult = mapSettings.getWayResult();
		if (wayResult==null)
			return;
		
		MapResolutionTools.applyResolution(mapView.getContext());
		MapProjection projection = mapView.getProjection();
		
		float activeCoordZ = mapSettings.getCurrentCoodZ();
		ArrayList<PointF> currentPoints=new ArrayList<PointF>(); 
		for(WayPoint wayPoint : wayResult.getWayPoints()){
			// A point on another floor closes the current run; drawWayPart ignores runs with fewer
			// than two points, so consecutive off-floor points draw nothing.
			if (wayPoint.z!=activeCoordZ){
				drawWayPart(c, currentPoints);
				currentPoints=new ArrayList<PointF>(); 
			} else{
				PointF pos = projection.transformMeterToPixel(wayPoint);
				currentPoints.add(pos);
			}
		}
		// Draws the final run, which no off-floor point has closed.
		drawWayPart(c, currentPoints);
		
		// draw floor change symbols
		for(WayPoint wayPoint : wayResult.getWayPoints()){
			if (wayPoint.getFloorChangeKind()!= WayFloorChangeKind.None )
				if (wayPoint.z==activeCoordZ)
					drawFloorChange(c, mapView, wayPoint);
		}
	}
	
	protected void drawFloorChange(Canvas c, MapView mapView, WayPoint wayPoint) {
		
		if (wayPoint.getFloorChangeKind() == WayFloorChangeKind.None)
			return;
		if (!wayPoint.getPropertiesByKey().containsKey("KIND") )
			return;
		String kind = wayPoint.getPropertiesByKey().get("KIND");
		String resourceID;
		// Any kind other than None and Up uses the down icon; for KIND "Stairs" going up, the name
		// becomes zalvolio_direction_stairs_up after lower-casing.
		if (wayPoint.getFloorChangeKind() == WayFloorChangeKind.Up)
			resourceID = String.format("zalvolio_direction_%s_up",kind);
		else
			resourceID = String.format("zalvolio_direction_%s_down",kind);
		resourceID=resourceID.toLowerCase();
		
		if (!bitmapsByResourceID.containsKey(resourceID)){
			// getIdentifier returns 0 when the app has no drawable of that name, and the icon is
			// then skipped.
			int bitmapID = mapView.getResources().getIdentifier(resourceID, "drawable", mapView.getContext().getPackageName());
			if (bitmapID <= 0)
				return;
			Bitmap bitmap = BitmapFactory.decodeResource(mapView.getResources(), bitmapID );
			bitmapsByResourceID.put(resourceID,bitmap);
		}
		
		Bitmap bitmap = bitmapsByResourceID.get(resourceID);
		if (bitmap==null)
			return;
		
		Paint paint=new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		
		PointF pos = mapView.getProjection().transformMeterToPixel(wayPoint);
		float bitmapDX=(float)(bitmap.getWidth()/2);
		float bitmapDY=(float)(bitmap.getHeight()/2);
		// Centres the icon on the way point's pixel position.
		c.drawBitmap(bitmap, pos.x-bitmapDX, pos.y-bitmapDY, paint );
	}

	@Override
	protected void onDrawFinished(Canvas c, MapView osmv) {
		
	}

}
