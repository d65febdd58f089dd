/*
 * Map overlay that draws a toggle button near the top-right corner, which switches the map page's
 * AR mode. getButtonRect computes the button's screen rectangle and is shared by drawing and
 * hit-testing, so both stay aligned. A confirmed single tap inside the rectangle, widened by a
 * tolerance, flips the page's AR flag and invalidates the map so onDraw repaints the on or off
 * image. Drawing is skipped when CISettings reports no augmented reality support.
 */
package com.zalvolio.fairs.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.zalvolio.fairs.R;
import com.zalvolio.fairs.ci.CISettings;
import com.calterix.android.maps.MapView;
import com.calterix.android.maps.Overlay;

public class ARLayer extends Overlay
{
	// --- Fields ---

    private final MapPage mapPage;
    
    private Bitmap imageOn;
    private Bitmap imageOff;
    

    // --- Ctor ---

	public ARLayer(MapPage mapPage)
	{
        this.mapPage = mapPage;

        Context ctx = mapPage.getContext();
        imageOn = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.zalvolio_ar_on);
        imageOff = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.zalvolio_ar_off);
	}
	
	

	// --- Coordinates and Sizes ---

    protected float toPixel(float val)
    {
        // Converts a dp value to pixels and divides by 1.5, so every button measure is two thirds
        // of its plain dp-to-pixel size.
        return MapResolutionTools.transformDPToPixel(val) / 1.5f;
    }

    protected RectF getButtonRect(MapView mapView, float tol)
    {
    	float borderRight = 10;
    	float borderTop = 50;
    	float buttonWidth = 68;
    	float buttonHeight = 61;
    	
        // The right edge sits borderRight in from the view's right side. Example with tol 0 and
        // toPixel(v) taken as v: a 480-wide view gives left 402, top 50, right 470, bottom 111. A
        // nonzero tol grows every side by tol.
        float x = mapView.getWidth() - toPixel(borderRight);
        float y = toPixel(borderTop);
        return new RectF(
        		x - toPixel(buttonWidth) - tol, 
        		y - tol, 
        		x + tol, 
        		y + toPixel(buttonHeight) + tol);
    }

	// --- Drawing ---

	@Override
    public void onDraw(Canvas c, MapView mapView, boolean useCache)
    {
		if (!CISettings.isAugmentedRealitySupported())
			return;

		// find screen aligned position
        RectF rect = this.getButtonRect(mapView, 0);

        // select the right image
        Bitmap bitmap = mapPage.isArEnabled() ? imageOn : imageOff;

        // paint the button
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    	c.drawBitmap
    	(
        		bitmap,
        		new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), 
        		rect, 
        		paint
    	);
    }

	@Override
	public void onDrawFinished(Canvas canvas, MapView mapView, boolean useCache)
	{
		// this overlay have no done - phase
	}

	// --- Hit-Testing ---
	
	protected boolean isHit(MotionEvent e, MapView mapView)
    {	
		// find screen aligned position
        RectF rect = getButtonRect(mapView, toPixel(10));

        // perform hit-testing
        if (rect == null)
			return false;
        // The rectangle was grown by toPixel(10) on each side, so touches slightly outside the
        // drawn button still count as hits.
        return rect.contains(e.getX(), e.getY());
    }	
	
	// --- onSingleTapConfirmed implementation ---
	
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e, MapView mapView)
	{
		if (!isHit(e, mapView))
			return false;
		
		mapPage.setArEnabled(!mapPage.isArEnabled());		
		mapView.invalidate();
		return true;
	}

}
