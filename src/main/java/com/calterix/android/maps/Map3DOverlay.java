/*
 * Turns room outlines loaded by a GeoItemProvider into simple extruded blocks on the map. Each
 * ground pass computes height3D from the view and requests items for the visible area. It then
 * rebuilds the cached side and top paths, but only when the view hash has changed. onDrawWalls and
 * onDrawTop paint whatever the last ground pass cached, in sortIndex order. OnLoaded resets the
 * hash so newly loaded items get picked up. Items on another floor level, or with a SUBKIND
 * missing from colorsByKind, are left out.
 */
package com.calterix.android.maps;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.zalvolio.android.ar.GeoAreaItem;
import com.zalvolio.android.ar.GeoItem;
import com.zalvolio.android.ar.HashTools;
import com.zalvolio.android.ar.IGeoItemProviderCallback;
import com.zalvolio.android.ar.RelPoint;
import com.zalvolio.android.ar.RelRect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.TreeMap;

class Map3DOverlay extends Overlay implements IGeoItemProviderCallback, IOverlay3D {

	private final GeoItemProvider geoItemProvider;

	private final MapView mapView;

	/**
	 * Maps a SUBKIND property value to its side, stroke and top colours. Kinds not listed here are
	 * never drawn.
	 */
	private final TreeMap<String, Map3DColor> colorsByKind;
	/**
	 * Rebuilt in createCachedItems and kept sorted by sortIndex, which is the order the wall and
	 * top passes draw in.
	 */
	private final ArrayList<GeoAreaItem3D> cachedGeoAreaItem3Ds = new ArrayList<GeoAreaItem3D>();

	/**
	 * Setting this to 0 makes the next createCachedItems rebuild, unless getViewHash itself
	 * returns 0.
	 */
	private int lastViewHash = 0;
	private float scale3D = 1.0f;
	/**
	 * Block height in screen pixels, recomputed from the view on every ground pass.
	 */
	private float height3D = 20;

	@Override
	public void onDetach(MapView mapView) {
		geoItemProvider.stop();
	}

	public Map3DOverlay(MapView mapView) {
		super();

		// Loaded items are reported back to this overlay through the IGeoItemProviderCallback
		// methods.
		geoItemProvider = new GeoItemProvider(mapView, "ROOMS", new int[] { 14 }, this);

		this.mapView = mapView;
		colorsByKind = new TreeMap<String, Map3DColor>();

		colorsByKind.put("SHOP", new Map3DColor(
				Color.argb(255, 239, 110, 18),
				Color.argb(180, 239, 110, 18),
				Color.argb(255, 255, 184, 134)));

		colorsByKind.put("SERVICE", new Map3DColor(
				Color.argb(255, 164, 198, 110),
				Color.argb(180, 164, 198, 110),
				Color.argb(255, 199, 213, 164)));

		colorsByKind.put("RESTAURANT", new Map3DColor(
				Color.argb(255, 188, 152, 198),
				Color.argb(180, 188, 152, 198),
				Color.argb(255, 230, 205, 235)));

		colorsByKind.put("TOILET", new Map3DColor(
				Color.argb(255, 82, 190, 207),
				Color.argb(180, 82, 190, 207),
				Color.argb(255, 160, 210, 219)));

		colorsByKind.put("ROOM", new Map3DColor(
				Color.argb(255, 184, 188, 189),
				Color.argb(180, 184, 188, 189),
				Color.argb(255, 240, 240, 240)));

		colorsByKind.put("WALL", new Map3DColor(
				Color.argb(255, 184, 188, 189),
				Color.argb(180, 184, 188, 189),
				Color.argb(255, 240, 240, 240)));

		colorsByKind.put("BUILDING", new Map3DColor(
				Color.argb(255, 184, 188, 189),
				Color.argb(180, 184, 188, 189),
				Color.argb(255, 240, 240, 240)));
	}

	/**
	 * Requests nothing while animating. Otherwise it asks for items between the geographic
	 * positions of the canvas's top-left and bottom-right corners.
	 */
	protected void relodGeoItems(Canvas canvas) {
		if (!mapView.isAnimating()) {

			Projection projcetion = mapView.getProjection();
			GeoPoint pTopLeft = projcetion.fromPixels(0, 0);
			GeoPoint pBottomRight = projcetion.fromPixels(canvas.getWidth(), canvas.getHeight());

			geoItemProvider.start(mapView.getZoomLevel(), pTopLeft.getLatitude(), pTopLeft.getLongitude(),
					pBottomRight.getLatitude(), pBottomRight.getLongitude());
		}
	}

	@Override
	public void OnError() {
	}

	@Override
	public void OnCancel() {
	}

	@Override
	public void OnLoaded(ArrayList<GeoItem> geoItems) {
		// The cached blocks are rebuilt only when the view hash changes, so new items force it.
		lastViewHash = 0;
		mapView.postInvalidate();
	}

	@Override
	public String getLayerName() {
		return "Map3DOverlay";
	}

	public int getViewHash(RelProjection projection) {
		// Any change to the projection, the block height or the floor level changes the hash and
		// forces a rebuild.
		return HashTools.GetHash(new Object[] { projection.getProjectionHash(), height3D, mapView.getLevel() });
	}

	protected RelRect getCurrentClipAsRelRect(RelProjection projection) {
		RelPoint upperLeft = projection.screenToRelPoint(0, 0);
		RelPoint lowerRight = projection.screenToRelPoint(mapView.getWidth(), mapView.getHeight());

		RelRect result = new RelRect();
		result.left = upperLeft.x;
		result.top = upperLeft.y;
		result.right = lowerRight.x;
		result.bottom = lowerRight.y;

		return result;
	}

	protected void createCachedItems(RelProjection projection) {
		int viewHash = getViewHash(projection);

		// An unchanged view reuses the cached paths from the last build.
		if (lastViewHash == viewHash) {
			return;
		}

		lastViewHash = viewHash;

		cachedGeoAreaItem3Ds.clear();

		ArrayList<GeoItem> geoItems = geoItemProvider.getGeoItems();

		final int level = mapView.getLevel();
		final int mapWidth = mapView.getWidth();

		RectF screenRect = new RectF(0, 0, mapView.getWidth(), mapView.getHeight());

		for (GeoItem geoItem : geoItems) {
			if (!(geoItem instanceof GeoAreaItem)) {
				continue;
			}

			GeoAreaItem geoAreaItem = (GeoAreaItem) geoItem;

			if (geoAreaItem.getLevel() != level) {
				continue;
			}

			String kind = geoItem.getProperty("SUBKIND");
			if (kind == null) {
				continue;
			}

			Map3DColor color = colorsByKind.get(kind);
			if (color == null) {
				continue;
			}

			double[] relPoints = geoAreaItem.getRelPoints();
			// The screen points come back as interleaved x,y pairs.
			float[] tempPts = projection.relPointsToScreenPoints(relPoints);

			RectF surroundingRect = GeoMath.createSurroundingRect(tempPts);

			// Items whose bounding box misses the screen are skipped.
			boolean intersectsWithCurrentClipRect = RectF.intersects(surroundingRect, screenRect);
			if (!intersectsWithCurrentClipRect) {
				continue;
			}

			int countPoints = tempPts.length / 2;
			int countTempPoints = tempPts.length;

			GeoAreaItem3D item = new GeoAreaItem3D();
			item.geoAreaItem = geoAreaItem;
			item.color = color;
			item.pathSides = new Path[countPoints];

			int ind = 0;
			// Builds one wall per edge, from point i to point i+1. The modulo wraps the last edge
			// back to the start; with 4 points (8 floats), the last edge runs from floats 6,7 to
			// 0,1. Each wall is raised by subtracting height3D from y, which moves it up the
			// screen.
			while (ind < countTempPoints) {
				float pX1 = tempPts[ind + 0];
				float pY1 = tempPts[ind + 1];

				float pX2 = tempPts[(ind + 2) % countTempPoints];
				float pY2 = tempPts[(ind + 3) % countTempPoints];

				Path p = new Path();
				p.moveTo(pX1, pY1);
				p.lineTo(pX2, pY2);
				p.lineTo(pX2, pY2 - height3D);
				p.lineTo(pX1, pY1 - height3D);
				p.close();

				item.pathSides[ind / 2] = p;

				ind += 2;
			}

			// Orders items by bottom edge, then by right edge. With a map width of 1000, bottom
			// 300 and right 50 give 300050, so items lower on screen sort later and are painted
			// over higher ones.
			item.sortIndex = (int) (surroundingRect.bottom * mapWidth + surroundingRect.right);

			// The top face is the same outline shifted up by height3D.
			item.pathTop = new Path();
			item.pathTop.moveTo(tempPts[0], tempPts[1] - height3D);
			ind = 2;
			while (ind < countTempPoints) {
				item.pathTop.lineTo(tempPts[ind], tempPts[ind + 1] - height3D);
				ind += 2;
			}
			item.pathTop.close();

			cachedGeoAreaItem3Ds.add(item);
		}

		Collections.sort(cachedGeoAreaItem3Ds, new SortIndexComparator());
	}

	@Override
	public void onDraw(Canvas canvas, MapView osmv, boolean shadow) {
		// The normal draw pass only refreshes the item request; the blocks are built and painted
		// in the 3D passes.
		relodGeoItems(canvas);
	}

	@Override
	public void onDrawGround(Canvas canvas, MapView mapView, boolean shadow) {
		height3D = Map3DTools.getHeight3D(mapView, scale3D);
		// Map3DTools returns 0 when the view is too zoomed out. In that case the cache is cleared
		// and the hash reset, so nothing is drawn.
		if (height3D < 1) {
			cachedGeoAreaItem3Ds.clear();
			lastViewHash = 0;
		} else {
			relodGeoItems(canvas);

			// With 3D switched off, the cache is cleared in the same way.
			if (!mapView.isUse3D()) {
				cachedGeoAreaItem3Ds.clear();
				lastViewHash = 0;
			} else {
				createCachedItems(mapView.getRelProjection());
			}
		}
	}

	@Override
	public void onDrawWalls(Canvas canvas, MapView mapView, boolean shadow) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		// Each wall gets a fill in the side colour, then a 1-pixel outline in the stroke colour.
		for (GeoAreaItem3D item3D : cachedGeoAreaItem3Ds) {
			for (Path p : item3D.pathSides) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(item3D.color.side);
				canvas.drawPath(p, paint);

				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(1);
				paint.setColor(item3D.color.stroke);
				canvas.drawPath(p, paint);
			}
		}
	}

	@Override
	public void onDrawTop(Canvas canvas, MapView mapView, boolean shadow) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		// Tops are drawn in a separate pass, so they cover walls painted earlier in the walls
		// pass.
		for (GeoAreaItem3D item3D : cachedGeoAreaItem3Ds) {
			paint.setStrokeWidth(1);
			paint.setAntiAlias(true);

			paint.setStyle(Paint.Style.FILL);
			paint.setColor(item3D.color.top);
			canvas.drawPath(item3D.pathTop, paint);

			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(item3D.color.stroke);
			canvas.drawPath(item3D.pathTop, paint);
		}
	}

	@Override
	public void onDrawFinished(Canvas c, MapView mapView, boolean shadow) {
	}

	private class SortIndexComparator implements Comparator<GeoAreaItem3D> {
		@Override
		public int compare(GeoAreaItem3D item1, GeoAreaItem3D item2) {
			return item1.sortIndex - item2.sortIndex;
		}
	}

	@Override
	public void setScale3D(float scale3D) {
		// Takes effect at the next ground pass, where it multiplies height3D.
		this.scale3D = scale3D;
	}
}
