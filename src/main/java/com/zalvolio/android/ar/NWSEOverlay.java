/*
 * Draws the letters N, S, E and W at points 200 m north, south, east and west of the view's
 * centre, projecting them to pixels on every draw. Its compass item list is reset to empty on each
 * draw.
 */
package com.zalvolio.android.ar;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import java.util.ArrayList;

/**
 * Overlay that draw N, W, S and E letters on the respective sides.
 *
 */
class NWSEOverlay extends Overlay implements ICompassItems {

    private final ARView arView;

    /** Items for the compass display. */
    private ArrayList<CompassItem> compassItems;

    /**
     * Recomputed on every draw from the view's current centre.
     */
    private GeoPoint posNorth;
    private GeoPoint posSouth;
    private GeoPoint posWest;
    private GeoPoint posEast;


    /**
     * Constructor.
     *
     * @param pARView AR view supported by this overlay
     */
    public NWSEOverlay(ARView pARView) {
        arView = pARView;
    }


    @Override
    public void onDraw(Canvas pCanvas, ARView pARView) {
        // When the flag is off nothing is drawn and the compass list is left as it was.
        if (!pARView.displayNWSE) {
            return;
        }

        Projection projection = new Projection(pARView);

        int colorNW = Color.argb(255, 53, 115, 196);

        // Negative y moves north and positive x east, matching latLongToLocationPos, where y grows
        // as latitude falls.
        posNorth = MapTileSystem.locationPosToLatLong(0, -200, pARView.centre);
        posSouth = MapTileSystem.locationPosToLatLong(0, 200, pARView.centre);
        posWest = MapTileSystem.locationPosToLatLong(-200, 0, pARView.centre);
        posEast = MapTileSystem.locationPosToLatLong(200, 0, pARView.centre);

        float nppeed = projection.getDistanceInMeters(posNorth) + 1;

        Point pixelNorth = projection.toPixels(posNorth);
        Point pixelSouth = projection.toPixels(posSouth);
        Point pixelWest = projection.toPixels(posWest);
        Point pixelEast = projection.toPixels(posEast);

        // White outline for all letters
        Paint paint = new Paint();
        // Text size is 100 dp in pixels; centred alignment puts each letter's horizontal middle on
        // its projected point, which is also the baseline.
        paint.setTextSize(ResolutionTools.transformDPToPixel(100));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.argb(255, 255, 255, 255));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(10);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setAntiAlias(true);
        paint.setDither(true);

        // First pass paints a thick white stroke that acts as the outline.
        pCanvas.drawText("N", pixelNorth.x, pixelNorth.y, paint);
        pCanvas.drawText("S", pixelSouth.x, pixelSouth.y, paint);
        pCanvas.drawText("E", pixelEast.x, pixelEast.y, paint);
        pCanvas.drawText("W", pixelWest.x, pixelWest.y, paint);

        // Second pass paints translucent blue with a thin stroke over the same spots, so it must
        // follow the white pass to stay on top.
        paint.setColor(Color.argb(100, 53, 115, 196));
        paint.setStrokeWidth(2);

        pCanvas.drawText("N", pixelNorth.x, pixelNorth.y, paint);
        pCanvas.drawText("S", pixelSouth.x, pixelSouth.y, paint);
        pCanvas.drawText("E", pixelEast.x, pixelEast.y, paint);
        pCanvas.drawText("W", pixelWest.x, pixelWest.y, paint);

        // A fresh empty list each frame; before the first draw getCompassItems returns null.
        compassItems = new ArrayList<CompassItem>();
    }


    @Override
    public void onDrawFinished(Canvas c, ARView arView) { }


    @Override
    public ArrayList<CompassItem> getCompassItems() {
        return compassItems;
    }
}
