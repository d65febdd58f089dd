/*
 * Draws map image tiles onto a canvas, using the current zoom level plus two coarser levels to
 * fill gaps where finer bitmaps are not yet loaded. createTiles walks a block of tile indices
 * around the screen centre, nearest first, projects each tile's corners to the screen through the
 * RelProjection, and asks the shared ImageTilesCache for its bitmap. draw calls createTiles once
 * per level and decides which tiles to paint. It warps each chosen bitmap onto its projected
 * quadrilateral and requests another redraw while tile info is missing. One instance is kept per
 * MapView through getInstance, and onDetach shuts down the cache threads.
 */
package com.calterix.android.maps;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.allevan.map.tools.PointFDistComparator;
import com.zalvolio.android.ar.RelPoint;

import java.util.ArrayList;
import java.util.Collections;

class ImageTilesOverlayLowQuality implements IImageTilesOverlay {
	/**
	 * Created with the instance, so switching MapView in getInstance also discards the cache.
	 */
	private final ImageTilesCache tilesCache;
	/**
	 * Shared singleton, replaced whenever getInstance is called with a different MapView.
	 */
	private static ImageTilesOverlayLowQuality instance;
	private final MapView boundView;

	private ImageTilesOverlayLowQuality(MapView mapView) {
		boundView = mapView;
		tilesCache = new ImageTilesCache(mapView);
	}

	/**
	 * RectF.intersect changes only the local canvasRect; the caller's rect stays as passed, and
	 * the result is true when the two overlap.
	 */
	protected boolean isVisible(Canvas canvas, RectF rect) {
		RectF canvasRect = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
		return canvasRect.intersect(rect);
	}

	/**
	 * A new instance and cache are created whenever the mapView differs from the one the current
	 * instance is bound to; otherwise the existing instance is returned.
	 */
	public static ImageTilesOverlayLowQuality getInstance(MapView mapView) {
		if (instance == null || instance.boundView != mapView) {
			instance = new ImageTilesOverlayLowQuality(mapView);
		}
		return instance;
	}

	/**
	 * Needs at least one point, because pts[0] seeds the bounds. For points (5,9), (2,4) and (7,1)
	 * the result is left 2, top 1, right 7, bottom 9.
	 */
	public RectF getSurroundingRect(PointF[] pts) {
		float minX = pts[0].x;
		float maxX = pts[0].x;
		float minY = pts[0].y;
		float maxY = pts[0].y;

		for (int ind = 1; ind < pts.length; ind++) {
			minX = Math.min(minX, pts[ind].x);
			maxX = Math.max(maxX, pts[ind].x);

			minY = Math.min(minY, pts[ind].y);
			maxY = Math.max(maxY, pts[ind].y);
		}

		return new RectF(minX, minY, maxX, maxY);
	}

	public ArrayList<ImageTilesOverlayDrawInfo> createTiles(Canvas canvas, MapView mapView, double scale, int levelOfDetails, RelProjection relProjection, boolean onlyUseCachedImages) {
		ArrayList<ImageTilesOverlayDrawInfo> result = new ArrayList<ImageTilesOverlayDrawInfo>();

		// Tiles per side at this level. For example, level 3 gives 2^2 = 4, so a relative x of 0.6
		// becomes tile column (int) 2.4 = 2.
		final double mapSize = Math.pow(2, levelOfDetails - 1);
		final RelPoint relCenterPoint = relProjection.screenToRelPoint(mapView.getWidth() / 2, mapView.getHeight() / 2);

		// Truncating to int picks the index of the tile that holds the screen centre.
		final int centerX = (int) (relCenterPoint.x * mapSize);
		final int centerY = (int) (relCenterPoint.y * mapSize);

		final int numTiles = 3;

		final ArrayList<PointF> centers = new ArrayList<PointF>();

		// Builds a 7 by 7 block of 49 candidate indices, from centre minus 3 to centre plus 3 on
		// each axis.
		for (int x = centerX - numTiles; x <= centerX + numTiles; x++) {
			for (int y = centerY - numTiles; y <= centerY + numTiles; y++) {
				centers.add(new PointF(x, y));
			}
		}

		final PointFDistComparator comparator = new PointFDistComparator(new PointF(centerX, centerY));

		// Nearest-first order means tiles closer to the centre reach tilesCache.getTile and the
		// result list first.
		Collections.sort(centers, comparator);

		for (PointF center : centers) {
			int xStart = (int) center.x;
			int yStart = (int) center.y;

			// Indices outside 0 to mapSize - 1 lie off the map, as happens near its edges, and are
			// skipped.
			if (xStart < 0 || yStart < 0 || xStart >= mapSize || yStart >= mapSize) {
				continue;
			}

			double relXStart = xStart / mapSize;
			double relYStart = yStart / mapSize;

			// tiles overlap slightly to avoid visible seams
			double relXEnd = (xStart + 1 + 1.0 / 256.0) / mapSize;
			double relYEnd = (yStart + 1 + 1.0 / 256.0) / mapSize;

			PointF pStartScreen = relProjection.relPointToScreen(relXStart, relYStart);

			PointF pStart2Screen = relProjection.relPointToScreen(relXEnd, relYStart);

			PointF pEnd1Screen = relProjection.relPointToScreen(relXStart, relYEnd);

			PointF pEndScreen = relProjection.relPointToScreen(relXEnd, relYEnd);

			// The projected tile centre is used later in draw to find which coarser tiles cover a
			// finer tile that has no bitmap.
			PointF pCenterScreen = relProjection.relPointToScreen((xStart + 0.5) / mapSize, (yStart + 0.5) / mapSize);

			// The corners are stored in the order upper-left, upper-right, lower-left, lower-right
			// for the bounds and convexity checks.
			PointF[] pts = new PointF[4];
			pts[0] = pStartScreen;
			pts[1] = pStart2Screen;
			pts[2] = pEnd1Screen;
			pts[3] = pEndScreen;

			RectF rect = getSurroundingRect(pts);
			if (isVisible(canvas, rect)) {
				if (!GeoMath.isConvex(pts)) {
					// Tiles whose screen bounds are under 20 pixels wide or high are left out.
					if (!(rect.width() < 20 || rect.height() < 20)) {
						// draw treats a null result, or one whose bitmap is null, as a tile not
						// yet available.
						ImageTilesBitmapInfo bitmapInfo = tilesCache.getTile(levelOfDetails, xStart, yStart, mapView.getLevel(), 0);

						ImageTilesOverlayDrawInfo resultItem = new ImageTilesOverlayDrawInfo();
						resultItem.upperLeft = pStartScreen;
						resultItem.upperRight = pStart2Screen;
						resultItem.lowerLeft = pEnd1Screen;
						resultItem.lowerRight = pEndScreen;
						resultItem.centre = pCenterScreen;
						resultItem.bitmapInfo = bitmapInfo;
						resultItem.levelOfDetails = levelOfDetails;
						result.add(resultItem);
					}
				}
			}

		}

		return result;
	}

	@Override
	public void draw(final Canvas canvas, final MapView mapView, double scale, RelProjection relProjection) {
		// Runs on every draw, before any tile is requested from the cache.
		tilesCache.startThreads();
		final int levelOfDetails = mapView.getZoomLevel();
		boolean drawDebugPaths = false;

		canvas.save();

		// Tells the cache which three levels are in use: the current one and the two coarser ones.
		tilesCache.setValidLevelOfdetails(new int[] { levelOfDetails, levelOfDetails - 1, levelOfDetails - 2 });

		final int minLevels = 3;
		final ArrayList<ImageTilesOverlayDrawInfo> result = new ArrayList<ImageTilesOverlayDrawInfo>();

		// Counts down from 2 to 0, so result holds the coarsest tiles first and the current level
		// last. Because the paint loop follows list order, finer tiles land on top of coarser
		// ones.
		for (int ind = minLevels - 1; ind >= 0; ind--) {
			ArrayList<ImageTilesOverlayDrawInfo> newTiles = createTiles(canvas, mapView, scale, levelOfDetails - ind, relProjection, ind == 0 ? false : true);
			result.addAll(newTiles);
		}

		ArrayList<PointF> pointsWithoutCenter = new ArrayList<PointF>();

		// A current-level tile is painted only if it has a bitmap. The centre of each one without
		// a bitmap is kept as a gap for the coarser levels to fill.
		for (ImageTilesOverlayDrawInfo elem : result) {
			if (elem.levelOfDetails == levelOfDetails) {
				elem.mustDraw = !(elem.bitmapInfo == null || elem.bitmapInfo.bitmap == null);
				if (!elem.mustDraw) {
					pointsWithoutCenter.add(elem.centre);
				}
			}
		}

		// Level minus 1 is checked before level minus 2, and every covered centre is removed. So a
		// gap already filled by a one-step-coarser tile is not filled again by a two-step-coarser
		// one.
		for (int ind = 1; ind < minLevels; ind++) {
			for (ImageTilesOverlayDrawInfo elem : result) {
				if (elem.bitmapInfo == null || elem.bitmapInfo.bitmap == null) {
					continue;
				}

				if (elem.levelOfDetails != levelOfDetails - ind) {
					continue;
				}

				// A coarser tile that has a bitmap but covers no gap stays unpainted.
				elem.mustDraw = false;

				// a coarser tile is drawn only where it covers centres of
				// finer tiles that still have no bitmap
				PointF[] polygon = new PointF[4];
				// The polygon goes around the tile in ring order (upper-left, upper-right,
				// lower-right, lower-left), unlike the pts order used in createTiles.
				polygon[0] = elem.upperLeft;
				polygon[1] = elem.upperRight;
				polygon[2] = elem.lowerRight;
				polygon[3] = elem.lowerLeft;

				ArrayList<PointF> remove = new ArrayList<PointF>();
				for (PointF inspectCenter : pointsWithoutCenter) {
					if (GeoMath.isInsidePolygon(inspectCenter, polygon) > 0) {
						elem.mustDraw = true;
						remove.add(inspectCenter);
					}
				}

				// Removal happens after the scan, so pointsWithoutCenter is not changed while it
				// is being iterated.
				for (PointF r : remove) {
					pointsWithoutCenter.remove(r);
				}
			}
		}

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);

		Paint paint2;
		int counter = 0;

		for (ImageTilesOverlayDrawInfo elem : result) {
			if (!elem.mustDraw) {
				continue;
			}

			// An exception from one tile is swallowed, so the remaining tiles still get drawn.
			try {

				float bitmapWidth = elem.bitmapInfo.bitmap.getWidth();
				float bitmapHeight = elem.bitmapInfo.bitmap.getHeight();

				// Bitmap corners go clockwise from the top-left, matching the dst order below.
				float[] src = new float[] { 0, 0, bitmapWidth, 0, bitmapWidth, bitmapHeight, 0, bitmapHeight };

				float[] dst = new float[8];
				dst[0] = elem.upperLeft.x;
				dst[1] = elem.upperLeft.y;

				dst[2] = elem.upperRight.x;
				dst[3] = elem.upperRight.y;

				dst[4] = elem.lowerRight.x;
				dst[5] = elem.lowerRight.y;

				dst[6] = elem.lowerLeft.x;
				dst[7] = elem.lowerLeft.y;

				Matrix m = new Matrix();
				// With four point pairs, setPolyToPoly builds a perspective matrix that maps the
				// bitmap rectangle onto the projected quadrilateral.
				m.setPolyToPoly(src, 0, dst, 0, 4);

				canvas.drawBitmap(elem.bitmapInfo.bitmap, m, paint);
					
			} catch (Exception e) {
				// drawing issues is not so worse here
			}

			if (drawDebugPaths) {
				if (elem.levelOfDetails == levelOfDetails) {

					Path pathTmp = new Path();
					pathTmp.moveTo(elem.upperLeft.x, elem.upperLeft.y);
					pathTmp.lineTo(elem.upperRight.x, elem.upperRight.y);
					pathTmp.lineTo(elem.lowerRight.x, elem.lowerRight.y);
					pathTmp.lineTo(elem.lowerLeft.x, elem.lowerLeft.y);
					pathTmp.close();

					if (pathTmp.isEmpty()) {
						Log.d("ERROR", "ERROR");
					}

					paint2 = new Paint();
					paint2.setStrokeWidth(2);
					paint2.setColor(Color.GREEN);
					paint2.setStyle(Paint.Style.STROKE);

					paint2.setTextSize(30);
					paint2.setAntiAlias(true);
					paint2.setFilterBitmap(true);
					canvas.drawLine(elem.upperLeft.x, elem.upperLeft.y, elem.upperRight.x, elem.upperRight.y, paint2);

					canvas.drawLine(elem.upperRight.x, elem.upperRight.y, elem.lowerRight.x, elem.lowerRight.y, paint2);

					canvas.drawLine(elem.lowerRight.x, elem.lowerRight.y, elem.lowerLeft.x, elem.lowerLeft.y, paint2);

					canvas.drawLine(elem.lowerLeft.x, elem.lowerLeft.y, elem.upperLeft.x, elem.upperLeft.y, paint2);

					paint = new Paint();
					paint.setStrokeWidth(1);
					paint.setColor(Color.RED);
					paint.setStyle(Paint.Style.STROKE);

					paint.setTextSize(30);
					paint.setAntiAlias(true);
					paint.setFilterBitmap(true);
					canvas.drawPath(pathTmp, paint);
		
					paint.setStyle(Paint.Style.FILL_AND_STROKE);
				}
			}

			counter++;
		}

		// Pairs with the canvas.save() at the start of draw.
		canvas.restore();

		// Skipped while animating. Otherwise, any tile whose bitmapInfo is null triggers a single
		// postInvalidate, so draw runs again later.
		if (!mapView.isAnimating()) {
			for (ImageTilesOverlayDrawInfo item : result) {
				if (item.bitmapInfo == null) {
					mapView.postInvalidate();
					break;
				}
			}
		}
	}

	@Override
	public void onDetach(MapView mapView) {
		// Stops the cache threads that draw starts.
		tilesCache.shutdownThreads();
	}
}
