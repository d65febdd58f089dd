/*
 * Listens to a view zoom animation. When it ends, it posts work to the MapView's queue that clears
 * the animation, doubles the projection's zoom scale and invalidates; isAnimating reports whether
 * the animation is between start and end.
 */
package com.allevan.map.animations;

import android.view.animation.Animation;

import com.allevan.map.MapProjection;
import com.allevan.map.MapView;

public class ZoomAnimationListener implements Animation.AnimationListener {
		
	protected final MapView mapView;
	
	private float targetZoomFactor =1.0f;
	
	private boolean animating;
	
	public ZoomAnimationListener(MapView aMV)
	{
		mapView = aMV;
	}
	
	public void setTargetZoomFactor(float f)
	{
		targetZoomFactor = f;
	}
			
	public boolean isAnimating()
	{
		return animating;
	}

	public void onAnimationEnd(Animation aAnimation) 
	{
		animating = false;
		mapView.post(new Runnable()
		{
			public void run()
			{
				mapView.clearAnimation();
				
				MapProjection mapProjection = mapView.getProjection();

				// Multiplies by a fixed 2.0, so a scale of 1.5 becomes 3.0.
				mapProjection.setZoomScale(mapProjection.getZoomScale() * 2.0f);				

				mapView.invalidate();
			}
		});
	}

	public void onAnimationRepeat(Animation aAnimation) 
	{
		// unused
	}

	public void onAnimationStart(Animation aAnimation) 
	{
		animating = true;
	}

}
