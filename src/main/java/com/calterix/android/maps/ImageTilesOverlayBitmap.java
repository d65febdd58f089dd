/*
 * Composes a square of dimension by dimension map tiles, 256 pixels each, into an off-screen
 * bitmap and projects it onto the map canvas. setPosition picks the tile window around the screen
 * centre. When the window moves or the building level changes, it redraws the old composite at its
 * new offset into the spare buffer and swaps the two buffers. drawBitmap then has
 * updateTilesForBitmap paint cached tiles into bitmap1, nearest the centre first with a short
 * fade-in, and maps bitmap1 to the window's screen corners. The loaded flags track which grid
 * cells are fully painted and are cleared whenever the window changes.
 */
package com.calterix.android.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import com.zalvolio.android.ar.RelPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Image Overlay class for displaying tiles
 * optimized by bitmap
 */
@SuppressWarnings("unused")
class ImageTilesOverlayBitmap {
    private final MapView mapView;

    private final ImageTilesCache tilesCache;

    /**
     * bitmap1 is the composite that gets drawn; bitmap2 is a spare buffer reused by the next
     * setPosition.
     */
    private Bitmap bitmap1;
    private Bitmap bitmap2;

    /**
     * Indexed by column, then row, relative to upperLeft; true once a tile has been drawn at full
     * opacity.
     */
    private boolean[][] loaded;

    /**
     * The window spans upperLeft inclusive to lowerRight exclusive, in tile coordinates at
     * upperLeft's level of details.
     */
    private ImageTilesPos upperLeft = new ImageTilesPos(0, 0, 0);
    private ImageTilesPos lowerRight = new ImageTilesPos(0, 0, 0);

    /**
     * Window centre, used only to rank tiles by distance; its level of details stays 0 because
     * distance ignores it.
     */
    private ImageTilesPos centre = new ImageTilesPos(0, 0, 0);

    private final int dimension;

    /**
     * Building level shown in the composite; a change forces a rebuild with a white veil.
     */
    private int currentLevel = 0;

    public ImageTilesOverlayBitmap(MapView mapView, ImageTilesCache tilesCache, int dimension) {
        // round dimension to next even number
        while (dimension % 2 != 0) {
            dimension++;
        }
        System.gc();
        this.mapView = mapView;
        this.dimension = dimension;
        this.tilesCache = tilesCache;
        this.loaded = new boolean[dimension][dimension];

        for (int x = 0; x < dimension; x++) {
            for (int y = 0; y < dimension; y++) {
                this.loaded[x][y] = false;
            }
        }

    }

    public void cleanUp() {
        if (bitmap1 != null) {
            this.bitmap1.recycle();
        }
        if (bitmap2 != null) {
            this.bitmap2.recycle();
        }
        bitmap1 = null;
        bitmap2 = null;
    }

    /**
     * Converts a tile position into the tile grid of upperLeft's level of details, doubling per
     * level finer and halving per level coarser, in floats so halves survive. Tile (5, 3) at level
     * 4 becomes (10, 6) at level 5 and (2.5, 1.5) at level 3.
     */
    public PointF toCoordSystem(ImageTilesPos pos) {
        PointF result = new PointF(pos.tileX, pos.tileY);

        int levelOfDetails = pos.levelOfDetails;
        while (levelOfDetails != this.upperLeft.levelOfDetails) {
            if (levelOfDetails < this.upperLeft.levelOfDetails) {
                // zoom IN
                levelOfDetails = levelOfDetails + 1;
                result.x = result.x * 2;
                result.y = result.y * 2;
            } else {
                // zoom OUT
                levelOfDetails = levelOfDetails - 1;
                result.x = result.x / 2;
                result.y = result.y / 2;
            }
        }

        return result;

    }

    /**
     * sets the pos of the image overlay
     *
     * @param relProjection
     * @param levelOfDetails level of details (number of tiles on the earth)
     * @param level          level of the map in buildings
     */
    public void setPosition(RelProjection relProjection, int levelOfDetails, int level) {
        // Without high resolution, the tiles come from one level coarser.
        if (!mapView.highResolution)
            levelOfDetails--;
        
        // Tiles per side at this level; level 5 gives 16.
        double mapSize = Math.pow(2, levelOfDetails - 1);

        RelPoint centreAsRelPoint = relProjection.screenToRelPoint(mapView.getWidth() / 2, mapView.getHeight() / 2);

        // Scales the centre's relative position to tiles and rounds to the nearest tile boundary.
        // For example, 0.55 × 16 = 8.8 becomes 9, so with dimension 4 the window runs from tile 7
        // to 11, exclusive.
        int centreTileX = (int) ((centreAsRelPoint.x * mapSize) + 0.5);
        int centreTileY = (int) ((centreAsRelPoint.y * mapSize) + 0.5);

        ImageTilesPos uL = new ImageTilesPos(centreTileX - (dimension / 2), centreTileY - (dimension / 2), levelOfDetails);
        ImageTilesPos lR = new ImageTilesPos((dimension / 2) + centreTileX, (dimension / 2) + centreTileY, levelOfDetails);

        // Rebuilds only when the window or the building level has changed, so an unchanged view
        // keeps its loaded flags and painted tiles.
        if (!(this.upperLeft.equals(uL)) ||
                !(this.lowerRight.equals(lR)) ||
                level != currentLevel) {

            // Calculate new bitmap. A first frame without animation comes here before
            // drawBitmap, so the buffers are allocated here too.
            allocateBitmaps();
            Bitmap newBitmap = this.bitmap2;
            newBitmap.eraseColor(Color.TRANSPARENT);

            // The old corners are kept so the old composite can be placed within the new window.
            ImageTilesPos oldUpperLeft = this.upperLeft;
            ImageTilesPos oldLowerRight = this.lowerRight;

            this.upperLeft = uL;
            this.lowerRight = lR;
            this.centre = new ImageTilesPos(centreTileX, centreTileY, 0);

            // reset loaded flags
            for (int x = 0; x < dimension; x++) {
                for (int y = 0; y < dimension; y++) {
                    this.loaded[x][y] = false;
                }
            }


            Canvas canvas = new Canvas(newBitmap);

            // Called after upperLeft is replaced, so the old corners come out in the new level of
            // details.
            PointF posOldUpperLeft = this.toCoordSystem(oldUpperLeft);
            PointF posOldLowerRight = this.toCoordSystem(oldLowerRight);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);

            // These are the old window's offsets inside the new one in tiles, times 256 for
            // pixels. Moving one tile right gives startX = -1, which draws the old image 256
            // pixels to the left; zooming in one level doubles its span.
            float startX = (posOldUpperLeft.x - uL.tileX);
            float endX = posOldLowerRight.x - uL.tileX;

            float startY = (posOldUpperLeft.y - uL.tileY);
            float endY = posOldLowerRight.y - uL.tileY;

            if (bitmap1 != null)
                canvas.drawBitmap(bitmap1,
                        new Rect(0, 0, bitmap1.getWidth(), bitmap1.getHeight()),
                        new Rect((int) (startX * 256), (int) (startY * 256), (int) (endX * 256), (int) (endY * 256)),
                        paint);

            // A building level change covers the reused image with white at alpha 180, so stale
            // tiles stay visible but faded until new ones replace them.
            if (this.currentLevel != level) {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setColor(Color.argb(180, 255, 255, 255));
                canvas.drawRect(0, 0, newBitmap.getWidth(), newBitmap.getHeight(), paint);
            }

            this.currentLevel = level;

            // Swap: the new composite becomes bitmap1 for drawing, and the old one becomes the
            // spare for the next rebuild.
            bitmap2 = bitmap1;
            bitmap1 = newBitmap;
            
        }
    }
    
    /**
     * Squared distance is enough for ordering, since it rises with the true distance.
     */
    protected float distance(ImageTilesPos p1, ImageTilesPos p2) {
        float result = 0;
        float dX = p1.tileX - p2.tileX;
        float dY = p1.tileY - p2.tileY;
        
        result = dX * dX + dY * dY;
        
        return result;
    }
    
    protected void updateTilesForBitmap() {

        // Only this level of details stays valid, so queued keys from earlier levels load as null
        // bitmaps.
        this.tilesCache.setValidLevelOfdetails(new int[]{upperLeft.levelOfDetails});

        // Get Tiles to load
        ArrayList<ImageTilesPos> list = new ArrayList<ImageTilesPos>();
        // Builds dimension × dimension cells, upperLeft inclusive to lowerRight exclusive, e.g. 16
        // for dimension 4.
        for (int x = this.upperLeft.tileX; x < this.lowerRight.tileX; x++) {
            for (int y = this.upperLeft.tileY; y < this.lowerRight.tileY; y++) {
                ImageTilesPos newTile = new ImageTilesPos(x, y, this.upperLeft.levelOfDetails);
                list.add(newTile);
            }
        }

        // Nearest the centre first, so closer tiles are requested and painted before outer ones.
        Collections.sort(list, new Comparator<ImageTilesPos>() {
            public int compare(ImageTilesPos c1, ImageTilesPos c2) {
                float sort1 = distance(c1, centre);
                float sort2 = distance(c2, centre);

                return Float.compare(sort1, sort2);
            }
        });

        boolean mustRedraw = false;

        for (ImageTilesPos tile : list) {
            int tileX = tile.tileX;
            int tileY = tile.tileY;

            // tile position relative to the upper left tile
            int pixelX = tileX - this.upperLeft.tileX;
            int pixelY = tileY - this.upperLeft.tileY;

            // A cell is skipped only after a full-opacity draw; cells still fading are drawn again
            // on each pass.
            if (this.loaded[pixelX][pixelY]) {
                // ... skip, bitmap already loaded ..
                continue;
            }
            float sort = distance(tile, centre);
            // Passes the level of details first and the building level last, as the key fields for
            // getTile. A miss returns null and queues the tile for loading.
            ImageTilesBitmapInfo imgbm = this.tilesCache.getTile(this.upperLeft.levelOfDetails, tileX, tileY, currentLevel, sort);

            if (imgbm != null && imgbm.bitmap != null) {
                // Fades in over 200 ms from the entry's created time; after 100 ms the alpha is
                // 127.
                int progress = (int) (255 * (System.currentTimeMillis() - imgbm.created) / 200);

                if (progress > 255)
                    progress = 255;

                Paint paint = new Paint();
                paint.setAlpha(progress);


                Canvas canvas = new Canvas(bitmap1);

                // Draws over what the cell already holds, so a fading tile layers onto the
                // previous pass or the old content until it reaches full alpha.
                canvas.drawBitmap(imgbm.bitmap, (pixelX) * 256, (pixelY) * 256, paint);

                if (progress < 255) {
                    mustRedraw = true;
                } else {
                    this.loaded[pixelX][pixelY] = true;
                }
            }
        }
        
        // redraw when neccessary
        if (!mapView.isAnimating() && mustRedraw)
            mapView.postInvalidate();
    }

    public boolean useLowerImageQuality() {
        return false;
    }
    
    /**
     * Creates both buffers only when one is missing, each dimension × 256 pixels square. With
     * ARGB_8888 and dimension 4, that is 1024 × 1024 × 4 bytes, 4 MiB each. All cells are marked
     * unloaded because the buffers start transparent.
     */
    private void allocateBitmaps() {
        if (this.bitmap1 == null || this.bitmap2 == null) {
            if (useLowerImageQuality()) {
                bitmap1 = Bitmap.createBitmap(this.dimension * 256, this.dimension * 256, Bitmap.Config.ARGB_4444);
            } else {
                bitmap1 = Bitmap.createBitmap(this.dimension * 256, this.dimension * 256, Bitmap.Config.ARGB_8888);
            }
            bitmap1.eraseColor(Color.TRANSPARENT);

            if (useLowerImageQuality()) {
                bitmap2 = Bitmap.createBitmap(this.dimension * 256, this.dimension * 256, Bitmap.Config.ARGB_4444);
            } else {
                bitmap2 = Bitmap.createBitmap(this.dimension * 256, this.dimension * 256, Bitmap.Config.ARGB_8888);
            }
            bitmap2.eraseColor(Color.TRANSPARENT);

            // Load For First Time
            for (int x = 0; x < dimension; x++) {
                for (int y = 0; y < dimension; y++) {
                    this.loaded[x][y] = false;
                }
            }
        }
    }

    /**
     * Allocates buffers when needed, paints the available tiles into bitmap1, then projects it
     * onto the canvas.
     */
    public void drawBitmap(Canvas canvas, RelProjection relProjection) {

        allocateBitmaps();

        this.updateTilesForBitmap();

        // Converts the window corners back to relative coordinates, the inverse of the scaling in
        // setPosition. The locals declared next shadow the fields of the same names, so the fields
        // are read here first.
        double mapSize = Math.pow(2, upperLeft.levelOfDetails - 1);

        double relX1 = upperLeft.tileX / mapSize;
        double relY1 = upperLeft.tileY / mapSize;
        double relX2 = lowerRight.tileX / mapSize;
        double relY2 = lowerRight.tileY / mapSize;

        PointF upperLeft = relProjection.relPointToScreen(relX1, relY1);
        PointF upperRight = relProjection.relPointToScreen(relX2, relY1);
        PointF lowerLeft = relProjection.relPointToScreen(relX1, relY2);
        PointF lowerRight = relProjection.relPointToScreen(relX2, relY2);

        float bitmapWidth = bitmap1.getWidth();
        float bitmapHeight = bitmap1.getHeight();

        final float src[] = {0f, 0f,
                bitmapWidth, 0f,
                bitmapWidth, bitmapHeight,
                0f, bitmapHeight};

        final float dst[] = {upperLeft.x, upperLeft.y,
                upperRight.x, upperRight.y,
                lowerRight.x, lowerRight.y,
                lowerLeft.x, lowerLeft.y};

        Matrix m = new Matrix();
        // A four-point mapping from the bitmap's corners to the projected window corners, so the
        // composite follows any rotation, scaling or perspective the projection gives.
        m.setPolyToPoly(src, 0, dst, 0, 4);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        canvas.drawBitmap(bitmap1, m, paint);
    }

}
