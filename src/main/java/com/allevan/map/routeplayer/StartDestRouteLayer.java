/*
 * Marks the route's start and end as solid red dots on the strip's horizontal midline. Relative
 * positions 0 and 1 are mapped to x pixels.
 */
package com.allevan.map.routeplayer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.allevan.map.MapRoutePlayer;
import com.allevan.map.MapRoutePlayerProjection;
import com.allevan.map.tools.MapResolutionTools;

public class StartDestRouteLayer {

    protected void drawPosition(Canvas canvas, float xpos, float ypos) {
        // The 7 dp radius scales with screen density.
        float radius = MapResolutionTools.transformDPToPixel(7);
        RectF oval = new RectF(xpos-radius, ypos-radius, xpos+radius, ypos+radius);
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setARGB(255, 0xE0, 0x0A, 0x17);
        p.setStyle(Paint.Style.FILL);
        // A 360-degree sweep with useCenter set fills a full disc.
        canvas.drawArc(oval, 0, 360, true, p);
    }
    public void draw(MapRoutePlayer routePlayer, Canvas canvas, MapRoutePlayerProjection projection) {
        int ypos = (int) projection.getHeightInPixels() / 2;
        // Relative positions 0 and 1 are the two ends of the route.
        float start = projection.transformRelPosToPixel(0.0f);
        float end = projection.transformRelPosToPixel(1.0f);
        drawPosition(canvas, start, ypos);
        drawPosition(canvas, end, ypos);
    }

}
