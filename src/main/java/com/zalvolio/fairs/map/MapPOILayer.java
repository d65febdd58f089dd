/*
 * Draws building markers, POI icons and, when the map is zoomed in past level 18, stand markers
 * with labels, keeping items from overlapping. The constructor loads POIs from "POIs.dat" and
 * marks them as kind "POI". It fills in missing names from localized type strings and caches one
 * bitmap per parent type UID. Each onDraw recomputes pixel sizes and the screen rectangle and
 * starts a new occupied-area tracker. It then draws buildings, then POIs on the current level,
 * then stands. canDraw both tests and reserves space, so this order decides which items win where
 * they would overlap.
 */
package com.zalvolio.fairs.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.allevan.base.GOinGlobalData;
import com.allevan.base.GOinString;
import com.allevan.dataitems.PosItem;
import com.allevan.dataitems.PosItems;
import com.zalvolio.fairs.data.DataItemTools;
import com.zalvolio.fairs.pois.POITools;
import com.calterix.android.maps.GeoPoint;
import com.calterix.android.maps.MapView;
import com.calterix.android.maps.Overlay;
import com.calterix.android.maps.Projection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

public class MapPOILayer extends Overlay
{
	private final PosItems pois;
	/**
	 * Looked up on the first onDraw and kept once found; while no "STANDS" set exists it stays
	 * null and is looked up again on each draw.
	 */
	private PosItems stands;
	private final PosItems buildings;
	
	private final ArrayList<PosItem> currentVisiblePOIs = new ArrayList<PosItem>();
	
	/**
	 * Holds only the types whose image loaded; POIs of any other type are skipped when drawing.
	 */
	private final TreeMap<String, Bitmap> imagesByPOITypeUID;
	
	/**
	 * Label size is pixel9 times this factor, capped at pixel14.
	 */
	private float factor = 1.5f;
	
	/**
	 * Rebuilt in every onDraw; canDraw relies on onDraw having set this and screen first.
	 */
	private MapOccupiedAreas occupiedAreas;
	
	private float pixel3, pixel5, pixel9, pixel14;
	
	private RectF screen;
	
	public MapPOILayer(MapView m)
	{
		Context c = m.getContext();
		
		this.pois = GOinGlobalData.getInstance().addPosItems("EMPTY", "POIs.dat", "Fair");
		this.buildings = GOinGlobalData.getInstance().getPosItems("BUILDINGS");
		
		DataItemTools.applyKind(this.pois, "POI");
		
		imagesByPOITypeUID = new TreeMap<String, Bitmap>(); 
		
		Iterator<PosItem> itPOIs = java.util.Arrays.asList(pois.getItems()).iterator();
		
		while (itPOIs.hasNext())
		{
			PosItem poi = itPOIs.next();
			
			String parentUID = poi.getProperty("PARENTUID");
			
			if (parentUID!=null)
			{
				// An existing NAME is kept; only missing names are taken from the type string.
				if (!poi.hasProperty("NAME"))
				{
					String name = this.getText(parentUID);
					poi.addProperty("NAME", name);
				}
			
				if (!imagesByPOITypeUID.containsKey(parentUID))
				{
					Bitmap img = POITools.getImageFor(c, parentUID);
					if (img!=null)
						imagesByPOITypeUID.put(parentUID, img);
				}
			}
		}
	}
	
	public ArrayList<PosItem> getCurrentVisiblePOIs()
	{
		return currentVisiblePOIs;
	}
	
	protected String getText(String poiTypeUID)
	{
		// Key is "IPointType_" plus the lower-cased type UID.
		return GOinString.getString("IPointType_"+poiTypeUID.toString().toLowerCase());
	}
	
	/**
	 * The rectangle must lie wholly on screen and must not intersect a reserved area; on success
	 * it is reserved, so the same rectangle passed twice fails the second time.
	 */
	public boolean canDraw(RectF rect)
	{
		if (screen.contains(rect)==false)
			return false;		
		
		if (occupiedAreas.isExcluded(rect))
			return false;
		
		occupiedAreas.exclude(rect);
		
		return true;
	}
	
	protected StaticLayout createStaticLayout(String text, RectF rect, float textSize, Layout.Alignment al)
	{
		TextPaint text_paint = new TextPaint();
		
		text_paint.setStyle(Paint.Style.FILL_AND_STROKE);
		text_paint.setColor(Color.argb(255,0,0,0)); 
		text_paint.setAntiAlias(true);					
		text_paint.setTextSize(textSize);
		
		// Wraps at the rectangle's width, truncated to int, with line spacing multiplier 1, no
		// extra spacing and no font padding.
		return new StaticLayout(text, text_paint, (int)rect.width(), al, 1, 0, false);
	}
	
	/**
	 * A white copy offset by one pixel, with black drawn over it, gives a halo that keeps text
	 * readable on dark map areas; the paint is left black afterwards.
	 */
	protected void drawStaticLayout(Canvas c, StaticLayout layout, RectF rect)
	{
		// Draw Shadow
		c.save();
			layout.getPaint().setColor(Color.argb(255,255,255,255));
			c.translate(rect.left + 1, rect.top+1);
			layout.draw(c);
		c.restore();			
	
		// Draw Text
		c.save();
			layout.getPaint().setColor(Color.argb(255,0,0,0));
			c.translate(rect.left, rect.top);
			layout.draw(c);
		c.restore();		
	}
	
	protected boolean drawBottom(Canvas c, String title, PointF pos, float maxWidth, float textSize, boolean ignoreTest)
	{		
		// Only the width of this rectangle matters; the layout measures its own height.
		StaticLayout layout = createStaticLayout(title, new RectF(0,0,maxWidth,1000), textSize, Layout.Alignment.ALIGN_CENTER);
		int height = layout.getHeight();
		
		// bounds of text
		RectF rect = new RectF(pos.x-maxWidth/2, pos.y, pos.x+maxWidth/2, pos.y+height);
				
		// canDraw runs first, so the area is reserved even when ignoreTest forces drawing.
		if (!canDraw(rect) && !ignoreTest)
			return false;
		
		drawStaticLayout(c, layout, rect);
		
		return true;
	}
	
	protected boolean drawPOIPos(Canvas c, Projection p, PosItem poi, int color, boolean ignoreTest)
	{
		// The marker is a pixel5-wide square centred on the projected point.
		float half = pixel5 / 2;
		
	 	Point po = p.toPixels(new GeoPoint(poi.getGeoRef().getLatitude(), poi.getGeoRef().getLongitude()));
		
		RectF rect = new RectF(po.x-half, po.y-half, po.x+half, po.y+half);
		
		if (!canDraw(rect) && !ignoreTest)
			return false;
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);		
		c.drawRect(rect, paint);
		
		paint.setColor(Color.argb(255,255,255,255));		
		paint.setStyle(Paint.Style.STROKE);		
		paint.setStrokeWidth(1);		
		c.drawRect(rect, paint);
		
		return true;
	}
		
	/**
	 * Labels only items on the given level; building squares are drawn on every level, but their
	 * labels follow this check.
	 */
	public void drawPOIText(Canvas c, MapView m, Projection p, PosItem p2, int coordZ, boolean ignoreTest)
	{
		if (p2.getPos().z == coordZ)
		{
			// compute position on mapView
			Point posInPixel = p.toPixels(new GeoPoint(p2.getGeoRef().getLatitude(), p2.getGeoRef().getLongitude()));
			String title = p2.getProperty("NAME");
		
			// If 9 and 14 convert to 18 and 28 px, the size is 27 px and stays below the cap.
			float textSize = pixel9 * factor;
			
			if (textSize>pixel14)
				textSize = pixel14;			
			
			// Width scales with the text size: 27 px text gives 30 * 27 / 9 = 90 px.
			float maxWidth = 30 * textSize / 9;  			
			
			// draw at bottom
			if (drawBottom(c, title, new PointF(posInPixel.x, posInPixel.y+pixel3), maxWidth, textSize, ignoreTest))
			{
				
			}
		}
	}
		
	public void drawBuildings(Canvas c, MapView mapView, Projection projection, boolean shadow)
	{		
		if (buildings!=null)
		{
			int coordZ = mapView.getLevel() * 3;
			
			Iterator<PosItem> it = java.util.Arrays.asList(buildings.getItems()).iterator();
			
			while (it.hasNext())
			{
				// Any exception skips only the current building, so the loop continues with the
				// next item.
				try
				{
					PosItem poi = it.next();
					
					if (poi.getGeoRef()==null)
						poi.setGeoRef(GPSConverter.metersToLatLong(poi));
					
					// Buildings ignore overlap but still reserve their areas, which stands drawn
					// later must avoid.
					if (drawPOIPos(c, projection, poi, Color.GRAY, true)) 
						if (!shadow)
							drawPOIText(c, mapView, projection, poi, coordZ, true);
				}
				catch (Exception ex)
				{
					
				}
			}
		}
	}
	
	public void drawStands(Canvas c, MapView mapView, Projection projection, boolean shadow)
	{		
		if (stands!=null)
		{
			int standColor = Color.argb(255, 255, 184, 134); // Light brown
			
			int coordZ = mapView.getLevel() * 3;
			// Stand markers appear from zoom 19 (onDraw needs more than 18), but labels appear
			// only above 19.
			boolean showText = mapView.getZoomLevel() > 19;
			
			Iterator<PosItem> it = java.util.Arrays.asList(stands.getItems()).iterator();
			
			while (it.hasNext())
			{
				try
				{
					PosItem poi = it.next();
					
					if (poi.getPos().z != coordZ)
						continue;
							
					if (poi.getGeoRef() == null)
						poi.setGeoRef(GPSConverter.metersToLatLong(poi));
					
					// Stands respect overlap, so a stand whose marker would hit a reserved area
					// gets neither marker nor label.
					if (drawPOIPos(c, projection, poi, standColor, false))
					{
						if (showText)
							if (!shadow)
								drawPOIText(c, mapView, projection, poi, coordZ, false);
					}
				}
				catch (Exception ex) 
				{
					
				}
			}
		}
	}
	
		
	
	protected float toPixel(float val)
	{		
		return MapResolutionTools.transformDPToPixel(val);
	}
	

	@Override
	public void onDraw(Canvas c, MapView m, boolean shadow)
	{
		currentVisiblePOIs.clear();
		
		if (stands==null)
			stands = GOinGlobalData.getInstance().getPosItems("STANDS");
		
		// Texts must not overlap: Save occupied areas
		
		screen = new RectF(0,0,m.getWidth(), m.getHeight());
		
		// Must run before the toPixel calls below so the dp conversion uses this context's
		// resolution.
		MapResolutionTools.applyResolution(m.getContext());
		
		pixel3 = toPixel(3);
		pixel5 = toPixel(5);
		pixel9 = toPixel(9);
		pixel14= toPixel(14);
		
		occupiedAreas = new MapOccupiedAreas();
		
		// Paint for bitmaps
		Paint paint = new Paint();
		paint.setFilterBitmap(true);
		  		
		Projection proj = m.getProjection();
		int coordZ = m.getLevel() * 3;
				
		drawBuildings(c, m, proj, shadow);
		
		Iterator<PosItem> it = java.util.Arrays.asList(pois.getItems()).iterator();		
		
		while (it.hasNext())
		{
			PosItem poi = it.next();
		
			if (poi.getPos().z != coordZ)
				continue;
			
			if (poi.getGeoRef()==null) {
				poi.setGeoRef(GPSConverter.metersToLatLong(poi));
			}
 			
			// compute position on mapView
	 		Point posInPixel = proj.toPixels(new GeoPoint(poi.getGeoRef().getLatitude(), poi.getGeoRef().getLongitude()));
	 		
	 		String poiTypeUID = poi.getProperty("PARENTUID");
	 		
	 		if (poiTypeUID!=null)
	 		{
	 			Bitmap img = imagesByPOITypeUID.get(poiTypeUID);
	 		
	 			// POIs with an unknown type, or with no PARENTUID at all, are never drawn.
	 			if (img==null)
	 				continue; // Type not known
	 		
	 		
	 			// define the rectangle on the screen to show on this position
	 			RectF rectDest = new RectF(
	 					posInPixel.x - (img.getWidth() / 2),
	 					posInPixel.y - img.getHeight(), 
	 					posInPixel.x - (img.getWidth() / 2) + img.getWidth(),
	 					posInPixel.y);
		
	 			// The icon is anchored bottom-centre on the point, so its tip marks the location;
	 			// drawn icons reserve space that later stands must avoid.
	 			if (canDraw(rectDest))
	 			{
	 				// draw it
	 				c.drawBitmap(img, posInPixel.x - (img.getWidth() / 2), posInPixel.y - img.getHeight(), paint);
			
	 				currentVisiblePOIs.add(poi);
	 			}
	 		}
		}
		
		// Stands are drawn last, so they take only space not already used by buildings and POIs.
		if (m.getZoomLevel() > 18) {
			drawStands(c, m, proj, shadow);
   		}
	}
	
	
	@Override
	public void onDrawFinished(Canvas c, MapView m, boolean shadow)
	{
		// no-op
	}
}
