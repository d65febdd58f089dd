/*
 * Draws a round compass disk at a fixed dp position, with a lighter 65° wedge at the top. It adds
 * one dot for each CompassItem that any overlay implementing ICompassItems supplies, then draws
 * the arrow bitmap at the centre once ResourceBitmaps has loaded. Each dot's direction is its
 * bearing from the view centre rotated by the current heading. Its radius grows with distance,
 * clamped between 20 and 400 metres.
 */
package com.zalvolio.android.ar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;

class CompassOverlay extends Overlay {

	/**
	 * These are the distance bounds in metres that map onto dot radii of 20 to 80 dp.
	 */
	private double viewMaxWidth = 400d;
	private double viewMinWidth = 20d;

	private final ARView arView;

	/**
	 * 
	 * @param arView
	 */
	public CompassOverlay(ARView arView) {
		this.arView = arView;

	}

	/**
	 * draw compass item
	 * 
	 * @param c
	 * @param arView
	 * @param radarCentre
	 * @param compassItem
	 */
	protected void drawCompassItem(Canvas c, ARView arView, Point radarCentre,
			CompassItem compassItem) {
		Pos2D pos = MapTileSystem.latLongToLocationPos(compassItem.geoPoint, arView.centre);

		// The bearing of the item from the view centre is in degrees; subtracting the heading and
		// a further 90 turns it so the heading direction points up on the canvas.
		double angle = Math.atan2(pos.y, pos.x) * 180 / Math.PI;
		double a = angle - arView.getHeadingInDegrees() - 90;
		double d = compassItem.distanceToCurrentUserPos;
		if (d < viewMinWidth) {
			d = viewMinWidth;
		} else if (d > viewMaxWidth) {
			d = viewMaxWidth;
		}

		// Example: d=210 gives dis=(210-20)/380=0.5, so the radius is 20+30=50 dp. d=5 is clamped
		// to 20 and gives 20 dp; d=1000 is clamped to 400 and gives 80 dp, inside the 90 dp disk.
		double dis = (d - viewMinWidth) / (viewMaxWidth - viewMinWidth);
		double x = ResolutionTools.transformDPToPixel((float) (20 + (dis * 60)));

		float lx = (float) (radarCentre.x + x * Math.cos((a / 180) * Math.PI));
		float ly = (float) (radarCentre.y + x * Math.sin((a / 180) * Math.PI));

		float width = ResolutionTools.transformDPToPixel(5);
		// The dot has a 5 dp radius, is filled with the item colour and outlined in white.
		RectF oval = new RectF(lx - width, ly - width, lx + width, ly + width);

		Paint p = new Paint();
		p.setStyle(Paint.Style.FILL);
		p.setAntiAlias(true);
		p.setColor(compassItem.color);
		c.drawArc(oval, 0, 360, true, p);

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(ResolutionTools.transformDPToPixel(1));

		c.drawArc(oval, 0, 360, true, paint);
	}

	/**
	 * draw other compass items
	 * 
	 * @param canvas
	 * @param arView
	 * @param radarCentre
	 */
	protected void drawCompassItems(Canvas canvas, ARView arView, Point radarCentre) {
		Projection pj = new Projection(arView);

		ArrayList<CompassItem> compassItems = new ArrayList<CompassItem>();

		for (Overlay o : arView.getOverlays()) {
			if (o instanceof ICompassItems) {
				ICompassItems ciOverlay = (ICompassItems) o;

				ArrayList<CompassItem> arrayList = ciOverlay.getCompassItems();
				if (arrayList != null) {
					for (CompassItem compassItem : arrayList) {
						// This writes the distance into the shared CompassItem objects, so the
						// providers' items are changed as well.
						compassItem.distanceToCurrentUserPos = pj
								.getDistanceInMeters(compassItem.geoPoint.getLatitude(),
										compassItem.geoPoint.getLongitude());
						compassItems.add(compassItem);
					}
				}
			}
		}

		for (CompassItem compassItem : compassItems) {
			drawCompassItem(canvas, arView, radarCentre, compassItem);
		}
	}

	/**
	 * default implemetation for draw compass frame
	 */
	@Override
	public void onDraw(Canvas c, ARView arView) {
		// The disk is centred at (70, 305) dp with a 90 dp radius.
		Point compassCentre = new Point((int) ResolutionTools.transformDPToPixel(70),
				(int) ResolutionTools.transformDPToPixel(305));
		float vWidth = ResolutionTools.transformDPToPixel(90);

		Paint p = new Paint();
		p.setColor(Color.argb(180, 53, 115, 196));
		p.setStyle(Paint.Style.FILL);
		p.setAntiAlias(true);

		RectF oval = new RectF(compassCentre.x - vWidth, compassCentre.y - vWidth,
				compassCentre.x + vWidth, compassCentre.y + vWidth);
		c.drawArc(oval, 0, 360, true, p);

		p.setColor(Color.argb(100, 255, 255, 255));
		// The wedge spans 237.5° to 302.5°, centred on 270°, which is straight up on the canvas.
		c.drawArc(oval, 237.5f, 65, true, p);

		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(ResolutionTools.transformDPToPixel(2));
		paint.setFilterBitmap(true);

		c.drawArc(oval, 0, 360, true, paint);

		// Items are drawn after the disk and before the arrow, so the arrow stays on top.
		drawCompassItems(c, arView, compassCentre);

		ResourceBitmaps rb = ResourceBitmaps.getInstance(arView);
		if (rb.isLoaded()) {
			Bitmap bm = rb.getBitmapArrow();
			vWidth = ResolutionTools.transformDPToPixel(12);
			RectF rect = new RectF(compassCentre.x - vWidth, compassCentre.y - vWidth,
					compassCentre.x + vWidth, compassCentre.y + vWidth);
			// The arrow bitmap is scaled into a 24x24 dp square at the centre.
			c.drawBitmap(bm, new Rect(0, 0, bm.getWidth(),
					bm.getHeight()), rect, paint);
		}
	}

	@Override
	public void onDrawFinished(Canvas c, ARView arView) {
		;

	}
}
