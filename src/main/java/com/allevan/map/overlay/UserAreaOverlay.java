/*
 * Draws the user's area polygon on the map as a translucent red region with a rounded outline,
 * plus a sonar effect from PolygonSonarDrawer for the current area. Each onDraw reads the area
 * from MapSettings and compares it with the one seen on the previous frame. On a change, the old
 * area fades out over one second while the new one fades in, and the overlay keeps invalidating
 * the view until the fade ends. Areas on a floor other than the current z, or with fewer than
 * three points, are not drawn.
 */
package com.allevan.map.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.allevan.R;
import com.allevan.map.MapProjection;
import com.allevan.map.MapSettings;
import com.allevan.map.MapUserArea;
import com.allevan.map.MapView;

public class UserAreaOverlay extends Overlay {

	// ===========================================================
	// Fields
	// ===========================================================
	private final MapSettings mapSettings;
	/**
	 * Area from the previous onDraw, used to detect a change between frames.
	 */
	private MapUserArea lastArea;
	/**
	 * Time of the last area change in milliseconds; fade progress is measured from here.
	 */
	private long fadeOutStartTimestamp;
	/**
	 * Area being faded out; null when no fade is running.
	 */
	private MapUserArea fadeOutArea;
	private final Bitmap bitmapPosition;
	private PolygonSonarDrawer polygonSonarDrawer;
	// ===========================================================
	// Constructors
	// ===========================================================
	public UserAreaOverlay(Context ctx, MapSettings mapSettings ) {
		super(ctx);
		this.mapSettings = mapSettings;
		this.polygonSonarDrawer = new PolygonSonarDrawer(224,10,23);
		bitmapPosition = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.navblue16 );

		
	}

	// ===========================================================
	// Methods
	// ===========================================================
	
	
	protected void drawPositionCloud(Canvas c, MapView mapView, PointF[] polygonInPxels, float alpha, boolean showSonar) {


		// The caller must pass at least one point; the overload that takes a MapUserArea ensures
		// three or more.
		Path path = new Path();
		path.moveTo(polygonInPxels[0].x, polygonInPxels[0].y);
		for (int ind=1; ind<polygonInPxels.length; ind++)
			path.lineTo(polygonInPxels[ind].x,polygonInPxels[ind].y);
		path.close();

		Paint paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		// Fill opacity scales with alpha from a maximum of 0x4c (76 of 255); at alpha 0.5 the fill
		// gets 38 and the stroke below gets 127.
		paint.setARGB((int)(alpha*0x4c), 0xe0, 0x0a, 0x17); // 30%
		paint.setStyle(Paint.Style.FILL);
		c.drawPath(path, paint);

		paint.setARGB((int)(alpha*0xff), 0xe0, 0x0a, 0x17);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setPathEffect(new CornerPathEffect(7));
		paint.setStrokeMiter(5);
		c.drawPath(path, paint);

		if (showSonar)
			this.polygonSonarDrawer.draw(c, mapView, polygonInPxels, alpha);
	}
	
	protected boolean drawPositionCloud(Canvas c, MapView mapView, MapUserArea userArea, float alpha, boolean showSonar) {
		// Returns false and draws nothing for a missing polygon, one with fewer than three points,
		// or an area whose z differs from the current floor.
		if (userArea == null 
				|| userArea.polygon == null 
				|| userArea.polygon.length < 3
				|| userArea.z != MapSettings.getInstance().getCurrentCoodZ())
			return false;
		MapProjection projection = mapView.getProjection();
		PointF[] polygonInPxels = projection.transformMetersToPixels(userArea.polygon);
		drawPositionCloud(c, mapView, polygonInPxels, alpha, showSonar);
		return true;
	}

	
	@Override
	protected void onDraw(Canvas c, MapView mapView) {
		boolean changed = false;
		MapUserArea userArea = mapSettings.getUserArea();

		// A new reference that isSameAs the previous area is not treated as a change, so the fade
		// does not restart.
		if (lastArea!=userArea && (lastArea==null || userArea==null || !lastArea.isSameAs(userArea) )){
			fadeOutStartTimestamp=System.currentTimeMillis();
			this.polygonSonarDrawer.resetStartTime();
			fadeOutArea=lastArea;
		}
	
		// draw fade out area
		if (fadeOutArea!=null){
			// Fade progress is elapsed seconds: 400 ms after the change gives 0.4, so the old area
			// draws at 0.6 and the new one at 0.4.
			float alpha=(float)(System.currentTimeMillis()-fadeOutStartTimestamp)/1000f;
			if (alpha>=1.0f)
				fadeOutArea=null;
			else{
				drawPositionCloud(c, mapView, fadeOutArea,1.0f-alpha, false);
				drawPositionCloud(c, mapView, userArea,alpha, true);
				
				changed=true;
			}
		}
		// Also reached when an area first appears, since fadeOutArea is then the null previous
		// area and no fade runs.
		if (fadeOutArea==null)
			drawPositionCloud(c, mapView, userArea,1.0f, true);

		// Asks for another frame so the fade keeps advancing even when nothing else triggers a
		// redraw.
		if (changed)
			mapView.postInvalidate();

		lastArea=userArea;
		
	}

	@Override
	protected void onDrawFinished(Canvas c, MapView osmv) {
		
	}


}
