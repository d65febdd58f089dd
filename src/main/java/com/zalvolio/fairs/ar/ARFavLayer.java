/*
 * An AR overlay that marks the stands of favourite exhibitors. Each onDraw resets the compass
 * items and the on-screen occupied areas, then walks the favourite list. For each Exhibitor, its
 * stands are looked up and cached per UID, and a stand gets geo coordinates once if it has none.
 * Each stand is projected to the screen and drawn as a blue circle with a white border, its name
 * and its distance in metres. A stand whose label area overlaps one already drawn this frame is
 * skipped. Its compass item is still collected.
 */
package com.zalvolio.fairs.ar;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

import com.allevan.data.FavouriteList;
import com.allevan.dataitems.DataItem;
import com.allevan.dataitems.PosItem;
import com.zalvolio.android.ar.ARView;
import com.zalvolio.android.ar.CompassItem;
import com.zalvolio.android.ar.GeoPoint;
import com.zalvolio.android.ar.ICompassItems;
import com.zalvolio.android.ar.Overlay;
import com.zalvolio.android.ar.POIOccupiedAreas;
import com.zalvolio.android.ar.Projection;
import com.zalvolio.fairs.exhibitors.ExhibitorTools;
import com.zalvolio.fairs.map.GPSConverter;
import com.zalvolio.fairs.map.MapResolutionTools;

import java.util.ArrayList;
import java.util.TreeMap;
import java.util.UUID;

public class ARFavLayer extends Overlay implements ICompassItems {

	/**
	 * Recreated in every onDraw at the size of the AR clip; drawStand relies on it being set.
	 */
	private POIOccupiedAreas occupiedAreas;
	/**
	 * Filled on first use per exhibitor and never cleared, so stand lists are fetched once for the
	 * life of the layer.
	 */
	private final TreeMap<UUID, ArrayList<PosItem>> standsByExhbitorUID;
	private final int color;
	private ArrayList<CompassItem> compassItems;
	private final ARView arView;

	public ARFavLayer(ARView arView) {
		standsByExhbitorUID = new TreeMap<UUID, ArrayList<PosItem>>();
		color = Color.BLUE;
		compassItems = new ArrayList<CompassItem>();
		this.arView = arView;
	}

	/**
	 * Uses a DRAWTEXT property if the item has one. Otherwise the name is cut one character at a
	 * time until the name plus "..." fits in 100 dp, and the result is stored as DRAWTEXT. Later
	 * frames reuse it without measuring again.
	 */
	protected String getDisplayText(Paint paint, DataItem dataItem) {
		String text = dataItem.getProperty("NAME");
		if (dataItem.hasProperty("DRAWTEXT")) {
			text = dataItem.getProperty("DRAWTEXT");
		} else {
			if (paint.measureText(text) > MapResolutionTools
					.transformDPToPixel(100)) {
				while (paint.measureText(text + "...") > MapResolutionTools
						.transformDPToPixel(100)) {
					text = text.substring(0, text.length() - 1);
				}
				text = text + "...";
			}
			dataItem.addProperty("DRAWTEXT", text);
		}
		return text;
	}

	protected void drawExhibitor(Canvas c, ARView arView,
			Projection projection, DataItem exhibitor) {
		if (!standsByExhbitorUID.containsKey(exhibitor.getUid())) {
			standsByExhbitorUID.put(exhibitor.getUid(),
					ExhibitorTools.getStands(exhibitor.getUid()));
		}
		ArrayList<PosItem> stands = standsByExhbitorUID.get(exhibitor.getUid());
		for (PosItem stand : stands) {
			// The converted geo reference is stored on the stand, so the conversion runs once per
			// stand.
			if (stand.getGeoRef() == null)
				stand.setGeoRef(GPSConverter.metersToLatLong(stand));
			drawStand(c, arView, projection, exhibitor, stand);
		}
	}

	protected void drawStand(Canvas c, ARView arView, Projection projection,
			DataItem exhibitor, PosItem stand) {
		Point pos = projection.toPixels(stand.getGeoRef().getLatitude(), stand
				.getGeoRef().getLongitude());
		float distInMeters = projection.getDistanceInMeters(stand.getGeoRef()
				.getLatitude(), stand.getGeoRef().getLongitude());
		float centreX = pos.x;
		float centreY = pos.y;
		// Added before the overlap check, so stands hidden by overlapping labels still appear in
		// the compass items.
		compassItems.add(new CompassItem(new GeoPoint(stand.getGeoRef()
				.getLatitude(), stand.getGeoRef().getLongitude(), 0), color));
		// Build the rectangle
		RectF rect = new RectF(pos.x
				- MapResolutionTools.transformDPToPixel(20), pos.y
				- MapResolutionTools.transformDPToPixel(18), pos.x
				+ MapResolutionTools.transformDPToPixel(100), pos.y
				+ MapResolutionTools.transformDPToPixel(18));
		// The first stand drawn in a frame claims its area, so later stands whose rectangles
		// overlap it are skipped.
		if (occupiedAreas.isExcluded(rect))
			return;
		occupiedAreas.exclude(rect);
		// Fill color
		float fillRadius = MapResolutionTools.transformDPToPixel(14);
		RectF oval = new RectF(centreX - fillRadius, centreY - fillRadius,
				centreX + fillRadius, centreY + fillRadius);

		Paint fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setAntiAlias(true);
		fillPaint.setColor(color);
		// A full 360-degree sweep with useCenter true fills the whole circle.
		c.drawArc(oval, 0, 360, true, fillPaint);
		// border
		Paint borderPaint = new Paint();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setAntiAlias(true);
		borderPaint.setStrokeWidth(MapResolutionTools.transformDPToPixel(3));
		c.drawArc(oval, 0, 360, true, borderPaint);

		// The label is drawn twice: a 4 dp black stroke first, then white fill on top, which gives
		// outlined text. The name is drawn at 25 dp on the circle's centre line, with the distance
		// at 20 dp, 20 dp lower.
		Paint borderTextPaint = new Paint();
		borderTextPaint.setStyle(Paint.Style.STROKE);
		borderTextPaint.setColor(Color.BLACK);
		borderTextPaint.setAntiAlias(true);
		borderTextPaint.setTextSize(MapResolutionTools.transformDPToPixel(25));
		borderTextPaint.setStrokeWidth(MapResolutionTools.transformDPToPixel(4));
		String text = getDisplayText(borderTextPaint, exhibitor);
		// The distance is cast to int, which drops the fraction, e.g. 12.9 m becomes "12m".
		String distance = (int) distInMeters + "m";
		c.drawText(text, oval.right
				+ MapResolutionTools.transformDPToPixel(7), centreY,
				borderTextPaint);
		borderTextPaint.setTextSize(MapResolutionTools.transformDPToPixel(20));
		c.drawText(distance, oval.right
				+ MapResolutionTools.transformDPToPixel(7), centreY
				+ MapResolutionTools.transformDPToPixel(20), borderTextPaint);

		Paint textPaint = new Paint();
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(MapResolutionTools.transformDPToPixel(25));
		textPaint.setStrokeWidth(MapResolutionTools.transformDPToPixel(1));
		textPaint.setAntiAlias(true);
		c.drawText(text, oval.right
				+ MapResolutionTools.transformDPToPixel(7), centreY, textPaint);
		textPaint.setTextSize(MapResolutionTools.transformDPToPixel(20));
		c.drawText(distance, oval.right
				+ MapResolutionTools.transformDPToPixel(7), centreY
				+ MapResolutionTools.transformDPToPixel(20), textPaint);
	}

	public void onDraw(Canvas canvas, ARView arView) {
		compassItems = new ArrayList<CompassItem>();
		occupiedAreas = new POIOccupiedAreas(arView.getARClip().width(),
				arView.getARClip().height());
		final Projection projection = arView.getProjection();

		for (Object eObject : FavouriteList.getInstance().getObjectList()) {
			DataItem exhibitor = (DataItem) eObject;
			// Only items with KIND "Exhibitor" are drawn. Every favourite object is cast to
			// DataItem first.
			if (exhibitor.getProperty("KIND").equalsIgnoreCase("Exhibitor"))
				drawExhibitor(canvas, arView, projection, exhibitor);
		}
	}

	public void onDrawFinished(Canvas c, ARView arView) {
	}

	/**
	 * Returns the list built by the latest onDraw. A new list is made each frame, so a reference
	 * kept from before holds the earlier frame's items.
	 */
	public ArrayList<CompassItem> getCompassItems() {
		return compassItems;
	}
}
