/*
 * Picks the building item nearest the map centre from a GeoItemProvider and stores it on the
 * MapView, together with its floor levels. update requests items for the visible area while the
 * map is not animating and then re-evaluates the choice. OnLoaded re-evaluates whenever new items
 * arrive. When no building item is loaded, the MapView's building is cleared and its level reset
 * to 0.
 */
package com.calterix.android.maps;

import android.graphics.Canvas;

import com.zalvolio.android.ar.GeoAreaItem;
import com.zalvolio.android.ar.GeoItem;
import com.zalvolio.android.ar.IGeoItemProviderCallback;
import com.zalvolio.android.ar.RelPoint;
import com.zalvolio.android.ar.RelRect;

import java.util.ArrayList;

class MapBuildingsProvider implements IGeoItemProviderCallback {
	private final MapView mapView;
	
	private final GeoItemProvider geoItemProvider;
	
	public MapBuildingsProvider(MapView mapView) {
		this.mapView = mapView;
		
		geoItemProvider = new GeoItemProvider(mapView, "BUILDINGS", new int[] { 12 }, this);
	}
	
	public void update(Canvas canvas) {
		if (!mapView.isAnimating()) {
			Projection projcetion = mapView.getProjection();
			GeoPoint pTopLeft = projcetion.fromPixels(0, 0);
			GeoPoint pBottomRight = projcetion.fromPixels(canvas.getWidth(), canvas.getHeight());
			
			geoItemProvider.start(mapView.getZoomLevel(), pTopLeft.getLatitude(), pTopLeft.getLongitude(), 
					pBottomRight.getLatitude(), pBottomRight.getLongitude());

			applyCurrentBuilding();
		}
	}
	
	/**
	 * Rebuilds only when the uid changes. LEVELS must be integers separated by semicolons, e.g.
	 * "0;1;2" gives three levels; a missing value gives no levels and non-numeric entries are skipped.
	 */
	protected void applyCurrentBuilding(GeoAreaItem areaItem) {
		if (mapView.building == null || !mapView.building.uid.equals(areaItem.getUid())) {
			MapBuilding building = new MapBuilding(areaItem.getUid());

			// Copies every property of the item onto the new building.
			for (@SuppressWarnings("rawtypes") String key : areaItem.properties.keySet()) {
				building.addProperty(key, areaItem.getProperty(key));
			}
		
			building.locationID = areaItem.locationID;

			String levelsProperty = areaItem.getProperty("LEVELS");
			String[] levels = levelsProperty == null ? new String[0] : levelsProperty.split(";");
			for (String level : levels) {
				try {
					building.getLevels().add(new MapLevel(Integer.parseInt(level), level));
				} catch (NumberFormatException e) {
					// skip entries that are not integers
				}
			}			

			mapView.building = building;
			mapView.postInvalidate();
		}		
	}

	protected void applyCurrentBuilding() {
		double bestDistToBuidling = Double.POSITIVE_INFINITY;
		GeoAreaItem bestBuilding = null;

		ArrayList<GeoItem> items = geoItemProvider.getGeoItems();
		for (GeoItem item : items) {
			if (!(item instanceof GeoAreaItem)) {
				continue;
			}

			GeoAreaItem areaItem = (GeoAreaItem) item;
			
			RelRect relRect = areaItem.getRelSurroundingRect();
			double dist = GeoMath.distToRect(relRect, new RelPoint(mapView.centre.x, mapView.centre.y));
			
			// Only strictly farther items are skipped, so when distances tie, the item later in
			// the list wins.
			if (dist > bestDistToBuidling) {
				continue;
			}

			bestBuilding = areaItem;	
			bestDistToBuidling = dist;
		}
		
		if (bestBuilding != null) {
			applyCurrentBuilding(bestBuilding);
		} else {	
			// Clears and invalidates only when a building was set, which avoids redundant redraws.
			if (mapView.building != null) {
				mapView.building = null;
				mapView.level = 0;
				mapView.postInvalidate();
			}
		}
	}
	
	public void stop() {
		geoItemProvider.stop();
	}
	
	@Override
	public void OnCancel() {
	}

	@Override
	public void OnError() {
	}

	@Override
	public void OnLoaded(ArrayList<GeoItem> geoItems) {
		applyCurrentBuilding();
	}
}
