/*
 * Draws a translucent red 120-degree wedge with an opaque red outline on the route strip, at the
 * user's compass area, turned to the stored "Orientation" angle. It draws nothing unless several
 * conditions hold: the area and its centroid exist, the centroid is within 50 of the way, the map
 * is in tracking-with-compass mode, and an orientation is set. The caller's alpha lets the wedge
 * fade together with other layers.
 */
package com.allevan.map.routeplayer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.allevan.data.Pos3D;
import com.allevan.map.MapRoutePlayer;
import com.allevan.map.MapRoutePlayerProjection;
import com.allevan.map.MapSettings;
import com.allevan.map.MapUserArea;
import com.allevan.map.MapView;
import com.allevan.map.tools.MapResolutionTools;

public class CompassRouteLayer {

    /**
     * Alpha runs from 0 to 1 and scales both paints: at 1 the fill gets opacity 90 and the outline
     * 255, and at 0.5 they get 45 and 127.
     */
    protected void draw(MapRoutePlayer routePlayer, Canvas canvas, MapRoutePlayerProjection projection,
                        MapUserArea compassArea, float alpha) {
        if (compassArea == null) {
            return;
        }

        Pos3D centroid = compassArea.getCentroid();
        if (centroid == null) {
            return;
        }

        // dont show it if we are too far from route
        if (projection.getDistanceToWay(centroid) > 50) {
            return;
        }

        MapSettings mapSettings = MapSettings.getInstance();

        if (mapSettings.getMapMode() != MapView.MapMode_TrackingWithCompass) {
            return;
        }
        if (mapSettings.getProperty("Orientation") == null) {
            return;
        }

        // The route strip is laid out horizontally: the centroid's relative position along the
        // route becomes the x pixel, and y is fixed at the vertical middle.
        float relPos = projection.transformRealToRelPos(centroid);

        float radiusInMeters = 50;
        float radiusInPixels = projection.transformRealDistToPixelDist(radiusInMeters);
        float radiusInPixelsMin = MapResolutionTools.transformDPToPixel(48);
        // The 50 m extent is clamped to at least 48 dp, so the wedge stays visible when zoomed far
        // out.
        if (radiusInPixels < radiusInPixelsMin) {
            radiusInPixels = radiusInPixelsMin;
        }


        float xpos = projection.transformRelPosToPixel(relPos);
        int ypos = (int) projection.getHeightInPixels() / 2;

        // The oval is radiusInPixels wide but always radiusInPixelsMin tall, so only its width
        // follows the zoom.
        RectF oval = new RectF(xpos-radiusInPixels/2, ypos-radiusInPixelsMin/2, xpos+radiusInPixels/2, ypos+radiusInPixelsMin/2);
        Path path = new Path();
        // The property was null-checked above; here it is cast to Integer and used as the arc's
        // start angle in degrees.
        int angle = (Integer)MapSettings.getInstance().getProperty("Orientation");
        path.moveTo(xpos, ypos);
        path.addArc(oval, angle, 360.0f / 3);
        // Joining the arc's end back to the centre and closing the path turns the 120-degree arc
        // into a pie wedge.
        path.lineTo(xpos, ypos);
        path.close();

        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setARGB((int)(90*alpha), 0xE0, 0x0A, 0x17);
        p.setStyle(Paint.Style.FILL);

        canvas.drawPath(path, p);

        p.setARGB((int)(255*alpha), 0xE0, 0x0A, 0x17);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(MapResolutionTools.transformDPToPixel(3));

        canvas.drawPath(path, p);
    }

}
