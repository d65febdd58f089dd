/*
 * Draws markers on the stands of favourite exhibitors. onDraw clears the visible list and passes
 * each favourite whose KIND is "Exhibitor" to drawExhibitor. Stand lists and custom highlight
 * images are cached in TreeMaps keyed by exhibitor UID; they are filled on first use and kept for
 * the life of the layer. Each stand is given a lat/long once and projected to pixels. Stands
 * inside the view are drawn as a 30 dp square and added to the visible list.
 */
package com.zalvolio.fairs.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.allevan.base.GOinGlobalData;
import com.allevan.data.FavouriteList;
import com.allevan.dataitems.DataItem;
import com.allevan.dataitems.PosItem;
import com.zalvolio.fairs.R;
import com.zalvolio.fairs.exhibitors.ExhibitorTools;
import com.calterix.android.maps.GeoPoint;
import com.calterix.android.maps.MapView;
import com.calterix.android.maps.Overlay;
import com.calterix.android.maps.Projection;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.UUID;

public class MapFavoritesLayer extends Overlay {

	private final Bitmap imageFavExhibitor;

	private final MapView mapView;

	/**
	 * Filled once per exhibitor and never refreshed, so later changes to an exhibitor's stands are
	 * not picked up.
	 */
	private final TreeMap<UUID, ArrayList<PosItem>> standsByExhbitorUID = new TreeMap<UUID, ArrayList<PosItem>>();
	private final ArrayList<PosItem> currentVisiblePOIs = new ArrayList<PosItem>();
	
	
	/**
	 * Holds only bitmaps that decoded; a failed load stores nothing and is tried again on the next
	 * draw.
	 */
	private final TreeMap<UUID, Bitmap> imagesByExhibitorUID = new TreeMap<UUID, Bitmap>();
	
	public MapFavoritesLayer(MapView mapView) {
		this.mapView = mapView;
 
		this.imageFavExhibitor = BitmapFactory.decodeResource(
				mapView.getResources(),
				R.drawable.zalvolio_button_favorite_set);
	}

	public ArrayList<PosItem> getCurrentVisiblePOIs()
	{
		return currentVisiblePOIs;
	}
		
	/**
	 * Returns null when the file cannot be decoded or any step throws; the exception is swallowed.
	 */
	protected Bitmap getImage(DataItem ex)
	{
		Bitmap ret = null;
		
		try
		{
			String image = ex.getProperty("HighlightedImage");
			GOinGlobalData dat = GOinGlobalData.getInstance();
			// The property value is taken as a path under "/Fair/".
			File f = dat.genLocationFileName("/Fair/" + image);
			ret = BitmapFactory.decodeFile(f.getAbsolutePath());
		}
		catch (Exception ex2)
		{
			
		}
		
		return ret;
	}
	
	protected void drawExhibitor(Canvas c, MapView m, Projection p, DataItem ex) {
		if (!standsByExhbitorUID.containsKey(ex.getUid())) {
			standsByExhbitorUID.put(ex.getUid(),
					ExhibitorTools.getStands(ex.getUid()));
		}

		Bitmap img = imageFavExhibitor;
		
		// An exhibitor with a highlight image that cannot be loaded is skipped for this pass
		// rather than falling back to the default icon.
		if (ex.hasProperty("HighlightedImage"))
		{
			if (!imagesByExhibitorUID.containsKey(ex.getUid())) 
			{
				Bitmap image = getImage(ex);
				if (image==null)
					return;
				
				imagesByExhibitorUID.put(ex.getUid(), image);
			}
			img = imagesByExhibitorUID.get(ex.getUid());
		}
		
		ArrayList<PosItem> stands = standsByExhbitorUID.get(ex.getUid());

		Iterator<PosItem> iterator = stands.iterator();

		while (iterator.hasNext()) {
			PosItem stand = iterator.next();

			// Computed only when missing, so later draws reuse the stand's stored value.
			if (stand.getGeoRef()==null) {
				// will be cached
				stand.setGeoRef(GPSConverter.metersToLatLong(stand));
			}

			// compute position on mapView
			Point posInPixel = p.toPixels(new GeoPoint(stand.getGeoRef().getLatitude(),
					stand.getGeoRef().getLongitude()));

			// draw only item within the mapView
			if (posInPixel.x >= 0 && posInPixel.x < m.getWidth()
					&& posInPixel.y >= 0 && posInPixel.y < m.getHeight()) {
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);
				// define the rectangle to cut out sprite
				Rect rectSrc = new Rect(0, 0, img.getWidth(), img.getHeight());
				// define the rectangle on the screen to show on this position
				float deltaWidth = MapResolutionTools
						.transformDPToPixel(15);
				// The half-size is a fixed 15 dp whatever the bitmap's size, so every icon is
				// scaled to a 30 dp square.
				float deltaHeight = MapResolutionTools
						.transformDPToPixel(15);
				RectF rectDest = new RectF(posInPixel.x - deltaWidth, posInPixel.y
						- deltaHeight, posInPixel.x + deltaWidth, posInPixel.y
						+ deltaHeight);
				// draw it
				c.drawBitmap(img, rectSrc, rectDest, paint);
				
				currentVisiblePOIs.add(stand);
			}
		}
	}

	@Override
	public void onDraw(Canvas c, MapView m, boolean shadow) {
		// The same list object is cleared and refilled, so a list returned by
		// getCurrentVisiblePOIs changes on every pass.
		currentVisiblePOIs.clear();

		Projection p = m.getProjection();		
		{

	        Object[] favEx = FavouriteList.getInstance().getObjectList();

	        for (Object obj:favEx) {
				DataItem ex = (DataItem) obj;
				// Matched case-insensitively; favourites of other kinds are ignored.
				if (ex.getProperty("KIND").equalsIgnoreCase("Exhibitor")) {
					drawExhibitor(c, m, p, ex);
				}
			}
		}
	}

	@Override
	public void onDrawFinished(Canvas c, MapView m, boolean shadow) {
		// no-op
	}

}
