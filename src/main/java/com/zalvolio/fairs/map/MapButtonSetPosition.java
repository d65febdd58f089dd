/*
 * Overlay button near the bottom-left corner that lets the user set or delete a manual position,
 * drawn only while the Locator reports that the position was not autodetected. onTouchEvent swaps
 * the drawn image between normal and pressed on touch down and touch up, invalidating the map each
 * time. onSingleTapConfirmed opens a dialog to set or delete the location when one is stored, or
 * goes straight to the "SetPosition" page when none is. Drawing and hit testing share
 * getButtonRect, and the hit test adds a tolerance margin around the button.
 */
package com.zalvolio.fairs.map;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.allevan.base.GOinString;
import com.zalvolio.fairs.MainActivity;
import com.zalvolio.fairs.R;
import com.zalvolio.fairs.ci.CISettings;
import com.zalvolio.fairs.locator.Locator;
import com.calterix.android.maps.MapView;
import com.calterix.android.maps.Overlay;

public class MapButtonSetPosition extends Overlay
{
	private Bitmap imageNormal, imagePressed;
	private boolean pressed = false;
	
	public MapButtonSetPosition(MapView m)
	{
		Context c = m.getContext();
		
		this.imageNormal = BitmapFactory.decodeResource(c.getResources(), R.drawable.zalvolio_btn_set_position_normal);
		this.imagePressed = BitmapFactory.decodeResource(c.getResources(), R.drawable.zalvolio_btn_set_position_pressed);
	}
	
	/**
	 * Shrinks to two thirds: a converted value of 120 px becomes 80 px.
	 */
	protected float toPixel(float val)
	{
		// reduce size in mapview/ 2/3
		return (MapResolutionTools.transformDPToPixel(val)/1.5f);
	}
	
	/**
	 * tol widens every side; drawing passes 0 and the hit test passes toPixel(10), so touches
	 * slightly outside the image still count.
	 */
	protected RectF getButtonRect(MapView mapView, float tol)
	{
		float x = toPixel(20f);
		float y;
		
		// With 3D support the button sits 145 units above the bottom instead of 75, which leaves
		// more room below it.
		if(CISettings.is3DSupported())
		{
			y = mapView.getHeight()-toPixel(145f);
		}
		else
		{
			y = mapView.getHeight()-toPixel(75f);				
		}		

		// The button is 80 by 55 units with its top-left corner at (x, y).
		return new RectF(x-tol, y-tol, x+toPixel(80f)+tol, y+toPixel(55f)+tol);
	}
	
	@Override
	public void onDraw(Canvas c, MapView mapView, boolean shadow)
	{
		// If the are is not shown by autodetection we give the option to set the position
		if (Locator.getInstance().isAutodetected() == false)
		{
			RectF rect = getButtonRect(mapView, 0);
			
			Bitmap bitMap;
			
			if (this.pressed)
				bitMap = this.imagePressed;
			else
				bitMap = this.imageNormal;
			
			Paint paint = new Paint();
			paint.setColor(Color.BLUE);
			paint.setStyle(Paint.Style.FILL);		
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			
			c.drawBitmap(bitMap, new Rect(0, 0, bitMap.getWidth(), bitMap.getHeight()), rect, paint);
		}
	}
	
	@Override
	public void onDrawFinished(Canvas c, MapView mapView, boolean shadow)
	{
		// NO OP
	}

	@Override
	public boolean onTouchEvent(MotionEvent e, MapView mapView)
	{
		// Only touch down is hit tested; touch up clears the pressed state wherever the finger
		// lifts.
		if (e.getAction()==MotionEvent.ACTION_DOWN)
		{
			if (isHit(e, mapView))
			{
				this.pressed = true;
				mapView.invalidate();
			}
		}
		else
		if (e.getAction()==MotionEvent.ACTION_UP)
		{
			if (this.pressed)
			{
				this.pressed = false;
				mapView.invalidate();
			}
		}
		
		// The event is never consumed here, so the tap can still reach onSingleTapConfirmed and
		// the map.
		return false;
	}
	
	// check if rect of button is hit by touch
	protected boolean isHit(MotionEvent e, MapView mapView)
	{		
		RectF rect = getButtonRect(mapView, this.toPixel(10f));
		
		if (rect == null)
			return false;
		
		return rect.contains(e.getX(), e.getY());
	}
	
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e, final MapView mapView)
	{
		if (isHit(e, mapView))
		{
			// With a stored location the user chooses between a new location, deleting it and
			// cancelling.
			if (Locator.getInstance().getMyLocation()!=null)
			{
				AlertDialog dialog = new AlertDialog.Builder(mapView.getContext()).create();
				dialog.setTitle(GOinString.getString("SetPosition.Title"));
				dialog.setButton(GOinString.getString("SetPosition.SetNewLocation"), new DialogInterface.OnClickListener() {
				      public void onClick(DialogInterface dialog, int which) {
				    	  MainActivity.showPageID(mapView.getContext(), "SetPosition");				    	
				      }
				});
				dialog.setButton3(GOinString.getString("SetPosition.DeleteLocation"), new DialogInterface.OnClickListener() {
				      public void onClick(DialogInterface dialog, int which) {
				    	  // Passing null clears the stored location.
				    	  Locator.getInstance().setMyLocation(null, false); // Delete location
				      }
				});
				dialog.setButton2(GOinString.getString("SelectActionSheet.Cancel"), new DialogInterface.OnClickListener() {
				      public void onClick(DialogInterface dialog, int which) {
				    	  // NO OP -> Just close
				      }
				});
				dialog.show();				
			}
			else
			{
				// With no location yet there is nothing to delete, so the page opens directly.
				MainActivity.showPageID(mapView.getContext(), "SetPosition");
			}
			
			// The tap is consumed only when it hits the button.
			return true;
		}
		
		return false;
	}
}
