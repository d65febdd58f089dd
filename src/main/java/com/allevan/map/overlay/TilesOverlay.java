package com.allevan.map.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.allevan.R;
import com.allevan.base.GOinGlobalData;
import com.allevan.map.MapBitmapInfo;
import com.allevan.map.MapProjection;
import com.allevan.map.MapProjectionKind;
import com.allevan.map.MapSettings;
import com.allevan.map.MapTileCache;
import com.allevan.map.MapView;
import com.allevan.map.tools.PointFDistComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Draws map tiles from the tile cache on a square grid whose cell size in meters comes from the
 * projection. Tiles are drawn rotated about the map centre.
 */
public class TilesOverlay extends Overlay  {
	

	// ===========================================================
	// Fields
	// ===========================================================

	protected final Paint mPaint = new Paint();
	private final Rect mTileRect = new Rect();
	private final Rect mViewPort = new Rect();

	protected final MapTileCache tileCache;

	/** optional LoadingTile */
	private BitmapDrawable mLoadingTile = null;
	private int mLoadingBackgroundColor = Color.rgb(216, 208, 208);
	private int mLoadingLineColor = Color.rgb(200, 192, 192);
	private int mWorldSize_2;
	private final Bitmap imageEmptyMap;
	private final MapView mapView;
	
	// ===========================================================
	// Constructors
	// ===========================================================
	public TilesOverlay(MapView mapView, Context ctx ) {
		super(ctx);
		imageEmptyMap=BitmapFactory.decodeResource(ctx.getResources(), R.drawable.zalvolio_map_empty );
		this.mapView = mapView;
		File dir = this.getLocationDir();
		ctx.getFilesDir();
		this.tileCache = new MapTileCache(mapView,dir);
		
	}
	
	/**
	 * Builds the folder "Location_<id>" under the root dir for the active location. It is read
	 * once in the constructor, so the tile cache stays bound to the location that was active at
	 * construction.
	 */
	public File getLocationDir(){
		Integer ll = new Integer(GOinGlobalData.getInstance().getActiveLocationID());
		String locString = "Location_" + ll.toString();
		return new File(GOinGlobalData.getInstance().getRootDir(),locString);
	}
	public MapTileCache getTileCache(){
		return tileCache;
	}

	// ===========================================================
	// Methods from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void onDetach(final MapView pMapView) {

	}

	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
	}

	public int getMinimumZoomLevel() {
		return 1;
	}

	public int getMaximumZoomLevel() {
		return 1;
	}

	@Override

	protected void onDraw(final Canvas c, final MapView mapView) {
		final MapProjection projection = mapView.getProjection();
		// Rotation is applied through the canvas matrix below, so the projection must map without
		// rotation while tiles are drawn.
		projection.setMapProjectionKind(MapProjectionKind.TranslationScale);
		
		c.save();
		Matrix m = new Matrix();
		c.getMatrix(m);
		PointF pos = projection.transformMeterToPixel(new PointF(projection.getMapCentreX(), projection.getMapCentreY()));
		// The rotation pivots on the map centre in pixels, so tiles turn around the same point as
		// the rest of the map.
		m.preRotate(projection.getOrientationInGrad(), pos.x,pos.y);
		c.setMatrix(m);
		
		drawTiles(c,  projection);
		 
		c.restore();
		// This always leaves the projection in TranslationScaleRotation, whatever kind it had
		// before onDraw.
		projection.setMapProjectionKind(MapProjectionKind.TranslationScaleRotation);
	}
	public void drawTiles(final Canvas c,  final MapProjection projection) {

	float mapWidthPixels = projection.getMapWidthPixels();
	float mapHeightPixels = projection.getMapHeightPixels();
	
	// The grid reaches this far from the centre in every direction. 1.5 times the longer side is
	// always more than half the screen diagonal, so any rotation stays covered. For example,
	// 800x480 gives 1200, so the grid spans centre ±1200 px.
	int mapSizePixels = (int) 
			(Math.max(mapWidthPixels, mapHeightPixels)*1.5f);

	// Screen bounds in canvas pixels. Tile rects are compared with it only after mapping through
	// the canvas matrix.
	RectF rectSmallScreenInPixels = new RectF(
					0, 0, 0 + c.getWidth(), 0 + c.getHeight());
	
	PointF mapCentrePixels = new PointF(mapWidthPixels / 2f,mapHeightPixels / 2f);
	PointF mapCentreMeters = projection.transformPixelToMeter(mapCentrePixels);

	int nearestMeterPer300Pixel = (int) projection.getNearestMeterPer300Pixel();

	PointF upperLeftMeters = projection.transformPixelToMeter(new PointF(mapCentrePixels.x - mapSizePixels, mapCentrePixels.y - mapSizePixels));
	PointF lowerRightMeters = projection.transformPixelToMeter(new PointF(mapCentrePixels.x + mapSizePixels, mapCentrePixels.y + mapSizePixels));
	
	// These lines snap the area to the grid. For example, with a 50 m grid, 123 becomes 100 and
	// 377 becomes (7+1)*50 = 400, so the edge tiles are included.
	float startXMeters = (int)(upperLeftMeters.x / nearestMeterPer300Pixel) * nearestMeterPer300Pixel;
	float startYMeters = (int)(upperLeftMeters.y / nearestMeterPer300Pixel) * nearestMeterPer300Pixel;
	float endXMeters = ((int)(lowerRightMeters.x / nearestMeterPer300Pixel) + 1) * nearestMeterPer300Pixel;
	float endYMeters = ((int)(lowerRightMeters.y / nearestMeterPer300Pixel) + 1) * nearestMeterPer300Pixel;
	
	int coordZ = (int)MapSettings.getInstance().getCurrentCoodZ();
	boolean mustRedraw=false;
	Paint paint = new Paint();
	paint.setStyle(Paint.Style.STROKE);
	paint.setAntiAlias(true);
	paint.setFilterBitmap(true);
	
	// collect the tile origins and draw the ones nearest to the map centre first
	ArrayList<PointF> tilePoints=new ArrayList<PointF>();
	// Both bounds are inclusive, so one extra row and column past the end edge are also collected.
	for (float x = startXMeters; x <= endXMeters; x+=nearestMeterPer300Pixel)
		for(float y = startYMeters; y <= endYMeters; y+=nearestMeterPer300Pixel){
			tilePoints.add( new PointF(x,y));
		}
	Collections.sort(tilePoints, new PointFDistComparator(mapCentreMeters));
		
		int ind=0;
	try{	
		for(ind=0; ind<tilePoints.size(); ind++){
		
			
		float x = tilePoints.get(ind).x;
		float y = tilePoints.get(ind).y;
		
		PointF tileUpperLeftInPixels = projection.transformMeterToPixel(new PointF(x, y));
		PointF tileLowerRightInPixels = projection.transformMeterToPixel(new PointF(x + nearestMeterPer300Pixel, y + nearestMeterPer300Pixel));
	
	
		RectF rectTileInPixels = new RectF(tileUpperLeftInPixels.x,tileUpperLeftInPixels.y,
										   tileLowerRightInPixels.x,tileLowerRightInPixels.y);
		
		
		RectF tempRectF = new RectF( rectTileInPixels); 
		// The canvas matrix includes the rotation set in onDraw, so visibility is tested on the
		// bounding box of the rotated tile.
		c.getMatrix().mapRect(tempRectF);
		if (RectF.intersects(tempRectF,rectSmallScreenInPixels)){
			// The on-screen tile width in pixels is part of the cache key, together with grid
			// size, x, y and z.
			int renderSize=(int)(rectTileInPixels.right-rectTileInPixels.left);
			
			// while scaling, only tiles already in the cache are drawn
			if (!mapView.isScaling() || tileCache.hasTile(nearestMeterPer300Pixel,(int)x, (int)y, coordZ, renderSize)){
	        
				paint.setAlpha(120);
				
				MapBitmapInfo bitmapInfo = tileCache.getTile(nearestMeterPer300Pixel,(int)x, (int)y, coordZ, renderSize);
				if (bitmapInfo!=null){
					Bitmap bitmap = bitmapInfo.bitmap;
					if (bitmap==null)
						bitmap=imageEmptyMap;

					// An alpha below 255 means the tile is still fading in. mustRedraw then
					// requests another pass.
					int alpha = bitmapInfo.getAlpha();
					// fully opaque tiles are drawn one pixel larger to close the gaps between them
					int lineCorrector = (alpha>=255?1:0);
					paint.setAlpha(alpha);

					c.drawBitmap(
							bitmap, 
							new Rect(0,0, bitmap.getWidth()-1, bitmap.getHeight()-1),
							new Rect((int)tileUpperLeftInPixels.x,(int)tileUpperLeftInPixels.y,
									 (int)tileLowerRightInPixels.x + lineCorrector , (int)tileLowerRightInPixels.y + lineCorrector ), 
							paint);
					// The paint is reused by the next tile, so its alpha is reset here.
					paint.setAlpha(255);
					if (alpha < 255) mustRedraw=true;
				}

			}
		}
	}
	} catch (Exception e) {
		// give up drawing the remaining tiles and free memory
		System.gc(); 
	}
	
	// No extra redraw is requested while the map view is animating.
	if (mustRedraw && !mapView.isDoingAnimation())
		mapView.updateLayers();
	}

	/**
	 * Draws the tile bitmap to the provided canvas. You can override this
	 * method to perform custom transformations to the tile. Make sure to call
	 * super.onTileReadyToDraw() though.
	 */
	protected void onTileReadyToDraw(final Canvas c,
			final Drawable currentMapTile, final Rect tileRect) {
		// offset changes the caller's Rect in place.
		tileRect.offset(-mWorldSize_2, -mWorldSize_2);
		currentMapTile.setBounds(tileRect);
		currentMapTile.draw(c);
	}

	@Override
	protected void onDrawFinished(final Canvas c, final MapView osmv) {
		// nothing
	}

	/**
	 * @return the color which is used to draw behind the tile map. For tiles
	 *         not yet loaded it should be nearly the same as the background
	 *         color of the map
	 */
	public int getLoadingBackgroundColor() {
		return mLoadingBackgroundColor;
	}

	/**
	 * @param pLoadingBackgroundColor
	 *            the color which is used to draw behind the tile map. For tiles
	 *            not yet loaded it should be nearly the same as the background
	 *            color of the map
	 */
	public void setLoadingBackgroundColor(final int pLoadingBackgroundColor) {
		// The cached loading tile is cleared only when the colour really changes.
		if (this.mLoadingBackgroundColor != pLoadingBackgroundColor) {
			this.mLoadingBackgroundColor = pLoadingBackgroundColor;
			this.clearLoadingTile();
		}
	}

	/**
	 * @return the color which is used to draw the lines used as placeholder for
	 *         yet-to-be-loaded tiles
	 */
	public int getLoadingLineColor() {
		return this.mLoadingLineColor;
	}

	/**
	 * @param pLoadingLineColor
	 *            the color which is used to draw the lines used as placeholder
	 *            for yet-to-be-loaded tiles
	 */
	public void setLoadingLineColor(final int pLoadingLineColor) {
		if (this.mLoadingLineColor != pLoadingLineColor) {
			this.mLoadingLineColor = pLoadingLineColor;
			this.clearLoadingTile();
		}
	}

	private Drawable getLoadingTile() {
		return null;
	}

	/**
	 * The reference is dropped before the bitmap is recycled, so no later draw can reach a
	 * recycled bitmap.
	 */
	private void clearLoadingTile() {
		final BitmapDrawable bitmapDrawable = this.mLoadingTile;
		this.mLoadingTile = null;
		if (bitmapDrawable != null)
			bitmapDrawable.getBitmap().recycle();
	}



}
