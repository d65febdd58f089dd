/*
 * Draws the route-position marker at the centre of the route strip and fades it out over one
 * second once the position disappears. Tracking mode also counts as no position. The last position
 * and the fade start time are kept across calls, so the fade starts only on the frame where the
 * position goes from present to absent. While the fade runs, each frame requests another one.
 */
package com.allevan.map.routeplayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.allevan.R;
import com.allevan.data.Pos3D;
import com.allevan.map.MapRoutePlayer;
import com.allevan.map.MapRoutePlayerProjection;
import com.allevan.map.MapSettings;

public class RoutePosRouteLayer {

    /**
     * The bitmap is decoded from resources on every call and drawn centred on (x, y), with alpha
     * 0..1 mapped to paint alpha 0..255.
     */
    protected void drawImage(MapRoutePlayer routePlayer, Canvas canvas, float x, float y, int ressourceNumber, float alpha) {
        final Bitmap image = BitmapFactory.decodeResource(routePlayer.getResources(), ressourceNumber);
        final Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        paint.setAlpha((int)(255 * alpha));
        canvas.drawBitmap(image, x - image.getWidth() / 2, y - image.getHeight() / 2, paint);
    }

    /**
     * Set only on the present-to-absent transition; until then it stays 0, so the elapsed time is
     * huge and no fading marker is drawn.
     */
    private long fadeOutStartTimestamp;
    private Pos3D lastPos;

    public void draw(MapRoutePlayer routePlayer, Canvas canvas, MapRoutePlayerProjection projection) {
        Pos3D pos = MapSettings.getInstance().getRoutePos();
        if (MapSettings.getInstance().isTrackingMode() == true) {
            pos = null;
        }
        if (lastPos != null && pos == null) {
            fadeOutStartTimestamp = System.currentTimeMillis();
        }
        if (pos != null) {
            drawImage(routePlayer, canvas, projection.getWidthInPixels() / 2.0f, projection.getHeightInPixels() / 2.0f,
                    R.drawable.zalvolio_way_route_pos, 1.0f);
        } else {
            long elapsedTime = System.currentTimeMillis() - fadeOutStartTimestamp;
            int fadeOutInMilis = 1000;
            if (elapsedTime < fadeOutInMilis) {
                // Linear fade: 250 ms after the position vanished, alpha = 750 / 1000 = 0.75.
                float alpha = ((float)(fadeOutInMilis - elapsedTime)) / fadeOutInMilis;
                drawImage(routePlayer, canvas, projection.getWidthInPixels() / 2.0f, projection.getHeightInPixels() / 2.0f,
                        R.drawable.zalvolio_way_route_pos, alpha);

                // Requests the next frame so the fade keeps going without outside redraws.
                routePlayer.postInvalidate();
            }
        }
        // Stored after drawing so the next call can detect the transition.
        lastPos = pos;
    }
}
