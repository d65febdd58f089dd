/*
 * Rotates the canvas a quarter turn, then hands every overlay that accepts one the same fresh grid
 * of occupied screen cells and lets each overlay draw.
 */
package com.zalvolio.android.ar;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.view.View;

/**
 * Renders all overlays through a transformation of the usually rectangular canvas.
 *
 */
class OverlaysView extends View {

    private final ARView arView;


    public OverlaysView(ARView pARView) {
        super(pARView.getContext());

        arView = pARView;
    }


    /**
     * Net effect is (x, y) -> (2*(W/2) - y, x) for canvas width W; with W = 1080, (0, 0) maps to
     * (1080, 0), a clockwise quarter turn.
     */
    protected Point transformPoint(Canvas pCanvas, Point point) {
        Point pos2 = new Point(point.x, point.y);

        pos2.x -= pCanvas.getHeight() / 2;
        pos2.y -= pCanvas.getWidth() / 2;

        int iTemp = pos2.x;

        pos2.x = -pos2.y;
        pos2.y = iTemp;

        pos2.x += pCanvas.getWidth() / 2;
        pos2.y += pCanvas.getHeight() / 2;

        return pos2;
    }


    /**
     * Maps the corners of a rectangle 300 wide and W-100 tall to their rotated images; since the
     * mapping is affine, the matrix rotates the whole canvas.
     */
    protected Matrix getTransformMatrix(Canvas pCanvas) {
        Point pos1 = new Point(0, 0);
        Point pos2 = new Point(0, pCanvas.getWidth() - 100);
        Point pos3 = new Point(300, pCanvas.getWidth() - 100);
        Point pos4 = new Point(300, 0);

        Point a = transformPoint(pCanvas, pos1);
        Point b = transformPoint(pCanvas, pos2);
        Point c = transformPoint(pCanvas, pos3);
        Point d = transformPoint(pCanvas, pos4);

        float src[] = { pos1.x, pos1.y, pos2.x, pos2.y, pos3.x, pos3.y, pos4.x, pos4.y };
        float dst[] = { a.x, a.y, b.x, b.y, c.x, c.y, d.x, d.y };

        Matrix m = new Matrix();

        // src.length >> 1 is 4, the number of point pairs.
        m.setPolyToPoly(src, 0, dst, 0, src.length >> 1);

        return m;
    }


    @Override
    public void onDraw(Canvas pCanvas) {

        // Concatenated before any overlay draws, so every overlay's coordinates are rotated on
        // screen.
        pCanvas.concat(getTransformMatrix(pCanvas));

        // Create the shared instance of the POIOccupiedAreas
        POIOccupiedAreas occupiedAreas = new POIOccupiedAreas(arView.getARClip()
                .width(), arView.getARClip().height());

        // Set the POIOccupiedAreas for all overlays that implement
        // IOccupiedAreas
        for (Overlay overlay : arView.overlays) {
            // The grid is new each frame, so cells claimed in earlier frames do not carry over;
            // all overlays receive it before any of them draws.
            if (overlay instanceof IOccupiedAreas) {
                ((IOccupiedAreas) overlay).setOccupiedAreas(occupiedAreas);
            }
        }

        // Render all overlays
        for (Overlay overlay : arView.overlays) {
            // Overlays draw in list order, so earlier ones claim grid cells first.
            overlay.onDraw(pCanvas, arView);
        }
    }
}
