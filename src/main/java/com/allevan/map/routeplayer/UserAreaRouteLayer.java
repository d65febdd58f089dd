/*
 * Draws the user's position on the route strip as a blue oval with a centred position icon and a
 * sonar effect. When the position moves, it crossfades from the old spot to the new one over one
 * second. Four pieces of state are reset together when a move is detected: the last drawn
 * position, the area fading out, the fade start time and the sonar drawer's start time. While a
 * crossfade runs, it posts invalidations so the following frames continue it.
 */
package com.allevan.map.routeplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.allevan.R;
import com.allevan.map.MapRoutePlayer;
import com.allevan.map.MapRoutePlayerProjection;
import com.allevan.map.MapSettings;
import com.allevan.map.MapUserPos;
import com.allevan.map.overlay.PolygonSonarDrawer;
import com.allevan.map.tools.MapResolutionTools;

public class UserAreaRouteLayer {

    /**
     * Position drawn on the previous frame; compared first by reference, then with isSameAs.
     */
    private MapUserPos lastArea;

    private long fadeOutStartTimestamp;

    private PolygonSonarDrawer polygonSonarDrawer = new PolygonSonarDrawer(0xE0, 0x0A, 0x17);

    /**
     * Decoded once in the constructor and reused on every frame.
     */
    private final Bitmap bitmapPosition;

    /**
     * Non-null only while a crossfade from this old area is running.
     */
    private MapUserPos fadeOutArea;

    private CompassRouteLayer compassRouteLayer;

    public UserAreaRouteLayer(Context context) {
        bitmapPosition = BitmapFactory.decodeResource(context.getResources(), R.drawable.navblue16);
        compassRouteLayer = new CompassRouteLayer();
    }

    /**
     * Draws nothing for a null area or one farther than 50 from the way. Alpha scales the oval's
     * fill (76 at full) and outline (255), while the icon is drawn at full opacity.
     */
    protected void drawArea(MapRoutePlayer routePlayer, Canvas canvas, MapRoutePlayerProjection projection,
                            MapUserPos area, float alpha, boolean showSonar) {
        if (area == null) {
            return;
        }

        // dont show it if we are too far from route
        if (projection.getDistanceToWay(area) > 50) {
            return;
        }
        float relPos = projection.transformRealToRelPos(area);

        final float d = 10;
        float radiusInMeters = d;

        float radiusInPixels = projection.transformRealDistToPixelDist(radiusInMeters);
        // The 10 m extent is clamped to at least 48 dp, as in the compass layer; the oval is
        // radiusInPixels wide and always 48 dp tall.
        float radiusInPixelsMin = MapResolutionTools.transformDPToPixel(48);
        if (radiusInPixels < radiusInPixelsMin) {
            radiusInPixels = radiusInPixelsMin;
        }

        float xpos = projection.transformRelPosToPixel(relPos);
        int ypos = (int) projection.getHeightInPixels() / 2;

        RectF oval = new RectF(xpos-radiusInPixels/2, ypos-radiusInPixelsMin/2, xpos+radiusInPixels/2, ypos+radiusInPixelsMin/2);

        Paint p = new Paint();
        p.setFlags(Paint.ANTI_ALIAS_FLAG);
        p.setARGB((int)(76 * alpha), 0x35, 0x73, 0xC4);
        p.setStyle(Paint.Style.FILL);
        p.setAntiAlias(true);
        canvas.drawArc(oval, 0, 360, true, p);

        p.setARGB((int)(255*alpha), 0x35, 0x73, 0xC4);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(4.0f);
        canvas.drawArc(oval, 0, 360, true, p);

        final Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        canvas.drawBitmap(bitmapPosition, xpos - bitmapPosition.getWidth()/2, ypos - bitmapPosition.getHeight()/2, paint);

        if (showSonar) {
            // The sonar drawer gets the oval's bounding rectangle as four corners, clockwise from
            // top-left.
            final PointF[] polygon = {new PointF(oval.left, oval.top), new PointF(oval.right, oval.top),
                    new PointF(oval.right, oval.bottom), new PointF(oval.left, oval.bottom)};
            polygonSonarDrawer.draw(canvas, routePlayer, polygon, alpha);
        }
    }

    public void draw(MapRoutePlayer routePlayer, Canvas canvas, MapRoutePlayerProjection projection) {
        Log.d("UserAreaOverlay", "onDraw");

        boolean invalidate = false;

        MapSettings mapSettings = MapSettings.getInstance();

        MapUserPos pos = mapSettings.getUserPos();
        //this overlay draws a circle and an arc. If the dot moves, we would like to transition these together.
        //even if route changes due to not being near the route, no transition should happen

        //New pos diff to lastDraw
        float diff = 10;
        // A move is detected in two cases: either side is null, or isSameAs with tolerance 10 says
        // the positions differ. If the user just appeared, lastArea is null, so fadeOutArea stays
        // null and the new position is drawn at full opacity at once.
        if (lastArea != pos) { //skip if its the same pos object all the time (to avoid fade out because position is not in route)
            if (lastArea == null || pos == null || !lastArea.isSameAs(pos, diff)) {
                fadeOutStartTimestamp = System.currentTimeMillis();
                polygonSonarDrawer.resetStartTime();
                fadeOutArea = lastArea;
            }
        }

        if (fadeOutArea != null) {
            int fadeOutInMilis = 1000;
            long elapsedTime = System.currentTimeMillis() - fadeOutStartTimestamp;
            // AlphaRaw grows from 0 to 1 over the second: at 300 ms the old area is drawn at 0.7
            // and the new one at 0.3 with sonar.
            float alphaRaw = ((float) (elapsedTime)) / fadeOutInMilis;
            if (alphaRaw < 1.0f) {
                drawArea(routePlayer, canvas, projection, fadeOutArea, 1.0f - alphaRaw, false);
                drawArea(routePlayer, canvas, projection, pos, alphaRaw, true);

                //we invalidate as long animation is running

                invalidate = true;
            } else {
                // Once the second has passed, the crossfade ends and the check below draws the
                // current position at full opacity in this same frame.
                fadeOutArea = null;
            }
        }
        if (fadeOutArea == null) {
            drawArea(routePlayer, canvas, projection, pos, 1.0f, true);
        }

        if (invalidate) {
            routePlayer.postInvalidate();
        }
        // Saved after drawing so the next frame compares against what was shown.
        lastArea = pos;
    }
}
