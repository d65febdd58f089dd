/*
 * Fills the floor outlines of stands that belong to favourite products, each in its product's
 * colour, on the level the map currently shows. The stand list is built lazily on the first draw
 * and discarded when the favourites list fires an event, so the next draw rebuilds it.
 */
package com.zalvolio.fairs.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.allevan.base.GOinGlobalData;
import com.allevan.data.FavouriteList;
import com.allevan.data.Pos2D;
import com.allevan.dataitems.DataItem;
import com.allevan.dataitems.GeoRef;
import com.allevan.dataitems.PosCollectionItem;
import com.allevan.dataitems.PosCollectionItems;
import com.allevan.interfaces.IGOinEventHandler;
import com.zalvolio.fairs.favorites.FavoritesTools;
import com.zalvolio.fairs.products.ProductTools;
import com.calterix.android.maps.GeoPoint;
import com.calterix.android.maps.MapView;
import com.calterix.android.maps.Overlay;
import com.calterix.android.maps.Projection;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.UUID;

public class MapProductsLayer extends Overlay implements IGOinEventHandler {

	/**
	 * Null means the list must be rebuilt before drawing.
	 */
	private ArrayList<PosCollectionItem> selectedStands = null;
	/**
	 * Height of the displayed level, compared for exact equality against each stand's height.
	 */
	private float currentCoordZ;
	
	public MapProductsLayer(MapView mapView) {
		FavouriteList.getInstance().registerEventHandler(this);
	}
	
	/**
	 * For each favourite of kind "Product" with a colour index of 0 or more, loads that product's
	 * stand collection and tags each new stand with the colour. Stands are de-duplicated by UID,
	 * so a stand shared by two products keeps the first product's colour.
	 */
	protected void createSelectedStands() {
		HashSet<UUID> knownUuids = new HashSet<UUID>();
		selectedStands = new ArrayList<PosCollectionItem>();
		ArrayList<DataItem> diLst = FavoritesTools.getFavoritesAsDataItems();
		for(DataItem di: diLst) {
			if (di.getProperty("KIND").equalsIgnoreCase("Product")) {
				int colorIndex = ProductTools.getColorIndex(di);
				if (colorIndex >= 0) {
					PosCollectionItems coll = GOinGlobalData.getInstance()
							.addPosCollectionItems("EMPTY",
									"StandsOfProduct." + di.getUid().toString().toLowerCase() + ".dat",
									"FairExhibitors");
					for(PosCollectionItem item: coll.getItems()) {
						if (!knownUuids.contains(item.getUid())) {
							item.addProperty("COLORINDEX", "" + colorIndex);
							selectedStands.add(item);
							knownUuids.add(item.getUid());
						}
					}
				}
			}
		}
	}
	
	/**
	 * Skips outlines with fewer than three points and stands on other levels.
	 */
	protected void drawStand(Canvas c, Projection proj, PosCollectionItem item) {
		if (item.getPoints() == null || item.getPoints().length < 3 || item.getCoordZ() != currentCoordZ)
			return;
		// Converts the outline to geographic coordinates once and stores it on the item for later
		// draws.
		if (item.getGeoRefs() == null) {
			GeoRef[] geoRefs = new GeoRef[item.getPoints().length];
			for(int i = 0; i < geoRefs.length; i++) {
				Pos2D p = item.getPoints()[i];
				// Shifts the origin by 5000 m and flips the y axis; point (5200, 4900) becomes
				// (200, 100).
				GeoRef geo = GPSConverter.metersToLatLong(p.x - 5000.0f, 5000.0f - p.y);
				geoRefs[i] = geo;
			}
			item.setGeoRefs(geoRefs);
		}

		int colorIndex = ProductTools.getColorIndex(item);
		int color = ProductTools.getColorIndexARGBs()[colorIndex];
		
		Point[] points = new Point[item.getPoints().length];
		for (int i = 0; i < points.length; i++) {
			GeoRef ref = item.getGeoRefs()[i];		
			points[i] = proj.toPixels(new GeoPoint(ref.getLatitude(), ref.getLongitude()));
		}
		
		Path path = new Path();
		path.moveTo(points[0].x, points[0].y);
		for(int i = 1; i < points.length; i++) {
			path.lineTo(points[i].x, points[i].y);		
		}
		path.close();
		
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setAntiAlias(true);
		c.drawPath(path, paint);
	}

	@Override
	public void notify(Object sender, Object tag) {
		selectedStands = null;
	}
	
	@Override
	public void onDraw(Canvas c, MapView mapView, boolean shadow) {
		// Level 2 corresponds to height 6.
		currentCoordZ = mapView.getLevel() * 3;
		if (selectedStands == null)
			createSelectedStands();
		Projection proj = mapView.getProjection();
		for(PosCollectionItem item: selectedStands)
			drawStand(c, proj, item);		
	}

	@Override
	public void onDrawFinished(Canvas c, MapView mapView, boolean shadow) {
	}
}
