/*
 * Marks the user's position on the map with three layers: a translucent blue disc showing the
 * position's accuracy radius, an optional upward-pointing compass sector, and a position icon
 * centred on top. onDraw first checks whether the position belongs on the shown floor. It then
 * converts the position and radius from meters to pixels through the MapView projection and draws
 * the three layers in that order.
 */
package com.allevan.map.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.allevan.R;
import com.allevan.map.MapProjection;
import com.allevan.map.MapSettings;
import com.allevan.map.MapUserPos;
import com.allevan.map.MapView;
import com.allevan.map.tools.MapResolutionTools;

public class UserPosOverlay extends Overlay {

	// ===========================================================
	// Fields
	// ===========================================================
	private final MapSettings mapSettings;
	private final Bitmap bitmapPosition;
	
	// ===========================================================
	// Constructors
	// ===========================================================
	public UserPosOverlay(Context ctx, MapSettings mapSettings ) {
		super(ctx);
		this.mapSettings = mapSettings;
		bitmapPosition = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.navblue16 );
		
		
	}

	// ===========================================================
	// Methods
	// ===========================================================
	
	protected void drawCompass(Canvas c, MapProjection projection, PointF pos) {
		double pi=Math.PI;
		double deltaAngel=pi/4;
		float radius = MapResolutionTools.transformDPToPixel(40f);
		float posX=pos.x;
		float posY=pos.y;
		double mapOrientation = -projection.getOrientationInGrad();
		// the sector is drawn without rotation
		double orientationInGrad = 0;
		// The sector spans pi/4 on either side of -pi/2, which in screen coordinates (y growing
		// downward) points straight up; the corners land at -45 and -135 degrees, 40 dp from the
		// position.
		double right = -pi/2+deltaAngel - orientationInGrad*pi/180;
		double left = -pi/2-deltaAngel - orientationInGrad*pi/180;
		Path path = new Path();
		path.moveTo(posX,posY);
		path.lineTo((float)(posX+Math.cos(right)*radius), (float)(posY+Math.sin(right)*radius));
		path.lineTo((float)(posX+Math.cos(left)*radius), (float)(posY+Math.sin(left)*radius));
		path.close();
		
		Paint paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		// White fill at alpha 0x4c, then a grey outline over the same path.
		paint.setARGB(0x4c, 0xff, 0xff, 0xff);
		paint.setStyle(Paint.Style.FILL);
		c.drawPath(path, paint);

		Paint paint2 = new Paint();
		paint2.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint2.setARGB(0xb4, 0xb4, 0xb4, 0xb4);
		paint2.setStyle(Paint.Style.STROKE);
		c.drawPath(path, paint2);
	}
	
	/**
	 * With no floor selected, the position is always shown; otherwise it is shown only when its z
	 * matches the current z.
	 */
	protected boolean mustDrawUserPos(){
		MapUserPos userPos = mapSettings.getUserPos();
		if (userPos==null)
			return false;
		if (mapSettings.getCurrentFloor()==null)
			return true;
		if (userPos.z!=mapSettings.getCurrentCoodZ())
			return false;
		return true;
	}
	
	protected  void drawPositionCloud(Canvas c, PointF pos, float dist) {
		
		Paint paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setARGB(0x4c, 0x35, 0x73, 0xc4); // 30%
		paint.setStyle(Paint.Style.FILL);
		// drawArc over 360 degrees with useCenter true paints a full disc of radius dist around
		// pos.
		RectF rect = new RectF(pos.x-dist, pos.y-dist, pos.x+dist, pos.y+dist);
		c.drawArc(rect,0f, 360f, true, paint);
		
		// Reuses the paint for an opaque outline of width 4 over the fill.
		paint.setARGB(0xff, 0x35, 0x73, 0xc4);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		c.drawArc(rect,0f, 360f, true, paint);
	}
	

	@Override
	protected void onDraw(Canvas c, MapView osmv) {

		if (!mustDrawUserPos())
			return;
		
		// Called before any dp conversion in this method.
		MapResolutionTools.applyResolution(osmv.getContext());
		MapUserPos userPos = mapSettings.getUserPos();
		MapProjection projection = osmv.getProjection();
		
		PointF pos = projection.transformMeterToPixel(userPos);
		
		float radius = userPos.getRadius();
		
	
		// draw the position cloud, at least 20dp in radius
			float dist = projection.transformMeterToPixel(radius);
			// Keeps the disc visible when the accuracy radius converts to fewer than 20 dp of
			// pixels, for example when zoomed far out.
			if (dist < MapResolutionTools.transformDPToPixel(20f))
				dist = MapResolutionTools.transformDPToPixel(20f);
			drawPositionCloud(c,pos,dist);
		
		// if necessary, draw the compass sector...
		if (mapSettings.getMapMode()==MapView.MapMode_TrackingWithCompass){
			drawCompass(c,projection,pos);
		}
		
		Paint paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setFilterBitmap(true);
		// Drawn last so the icon sits above the disc and the sector; subtracting half the width
		// and height centres it on pos.
		c.drawBitmap(bitmapPosition, pos.x-bitmapPosition.getWidth()/2, pos.y-bitmapPosition.getHeight()/2, paint);
	
	}

	@Override
	protected void onDrawFinished(Canvas c, MapView osmv) {

	}

}
