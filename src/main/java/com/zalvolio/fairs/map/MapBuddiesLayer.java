/*
 * Draws a buddy icon for each item in the global "PI_BUDDIES" set, but only while the buddy finder
 * setting is on and only for items whose z equals the current map level times three. onDraw starts
 * a fresh visible list and hands each item to drawItem. drawItem converts the item to lat/long,
 * projects it to pixels, draws the icon centred there if it lies inside the view, and records the
 * item. Each buddy-changed notification posts an invalidate, so the map redraws with the new data.
 */
package com.zalvolio.fairs.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.allevan.base.GOinGlobalData;
import com.allevan.dataitems.PosItem;
import com.allevan.dataitems.PosItems;
import com.allevan.interfaces.IGOinEventHandler;
import com.zalvolio.fairs.R;
import com.zalvolio.fairs.buddyfinder.BuddyData;
import com.zalvolio.fairs.buddyfinder.BuddyFinderSettings;
import com.calterix.android.maps.GeoPoint;
import com.calterix.android.maps.MapView;
import com.calterix.android.maps.Overlay;
import com.calterix.android.maps.Projection;

import java.util.ArrayList;
import java.util.Iterator;

public class MapBuddiesLayer extends Overlay implements IGOinEventHandler
{
	private final Bitmap bitmapBuddy;
	private final MapView mapView;
	
	/**
	 * Replaced with a new list at the start of every onDraw, so a list fetched earlier keeps the
	 * items of the pass it came from.
	 */
	private ArrayList<PosItem> currentVisiblePOIs = new ArrayList<PosItem>();	
	
	public MapBuddiesLayer(MapView mapView)
	{
		Context c = mapView.getContext();
		
		this.bitmapBuddy = BitmapFactory.decodeResource(c.getResources(), R.drawable.zalvolio_btn_round_buddy);
		
		// mapView is assigned before registering below, so a notification that arrives right after
		// registration already finds it set.
		this.mapView = mapView;
		
		BuddyData.getInstance().getEventBuddiesChanged().register(this);
	}
	
	/**
	 * Returns the list itself, holding the items drawn in the latest pass.
	 */
	public ArrayList<PosItem> getCurrentVisiblePOIs()
	{
		return currentVisiblePOIs;
	}
	
	protected void drawItem(Canvas c, MapView mapView, Projection projection, PosItem poi)
	{
		// The level maps to z by multiplying by three: level 2 matches only items with z 6.
		int coordZ = mapView.getLevel() * 3;
		
		if (coordZ == poi.getPos().z)
		{
			Bitmap img = bitmapBuddy;
			
			// Recomputed on every draw, overwriting any geo reference the item already had.
			poi.setGeoRef(GPSConverter.metersToLatLong(poi));

			// compute position on mapView
			Point posInPixel = projection.toPixels(new GeoPoint(poi.getGeoRef().getLatitude(),
					poi.getGeoRef().getLongitude()));
			
			// draw only item within the mapView
			if (posInPixel.x >= 0 && posInPixel.x < mapView.getWidth() && posInPixel.y >= 0
					&& posInPixel.y < mapView.getHeight()) {
				Paint paint = new Paint();
				paint.setFlags(Paint.ANTI_ALIAS_FLAG);
				paint.setFilterBitmap(true);
				// define the rectangle to cut out sprite
				Rect rectSrc = new Rect(0, 0, img.getWidth(), img.getHeight());
				// define the rectangle on the screen to show on this position
				
				float deltaWidth = img.getWidth() / 2;
				// The halves use integer division before widening to float: a 45-pixel-wide bitmap
				// gives 22, so it is drawn 44 pixels wide, centred on the point.
				float deltaHeight = img.getHeight() / 2;
				RectF rectDest = new RectF(posInPixel.x - deltaWidth, posInPixel.y
						- deltaHeight, posInPixel.x + deltaWidth, posInPixel.y
						+ deltaHeight);
				// draw it
				c.drawBitmap(img, rectSrc, rectDest, paint);
				
				currentVisiblePOIs.add(poi);
			}
		}
	}
	
	@Override
	public void onDraw(Canvas c, MapView mapView, boolean shadow)
	{
		currentVisiblePOIs = new ArrayList<PosItem>();
		
		boolean buddyFinderOn = BuddyFinderSettings.getInstance().isOn();
		
		if (buddyFinderOn)
		{
			// take all items
			GOinGlobalData dat = GOinGlobalData.getInstance();
			
			// Null when no set is held under this key; nothing is drawn then.
			PosItems posItems = dat.getPosItems("PI_BUDDIES");
			
			if (posItems!=null)
			{
				Projection proj = mapView.getProjection();
				
				Iterator<PosItem> it = java.util.Arrays.asList(posItems.getItems()).iterator();
				while (it.hasNext())
				{
					PosItem buddy = it.next();
					drawItem(c, mapView, proj, buddy);
				}
			}
		}
	}
	
	@Override
	public void onDrawFinished(Canvas c, MapView mapView, boolean shadow)
	{
		// no-op
	}
	
	@Override
	public void notify(final Object sender, final Object tag)
	{
		// postInvalidate, unlike invalidate, may be called off the UI thread, which matters when
		// the event fires from another thread.
		mapView.postInvalidate();
	}	
}
