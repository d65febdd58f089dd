/*
 * Listens to a view animation that moves the map. On start it flags the MapView as animating; on
 * end it posts work to the view's queue that clears the animation and recentres the projection on
 * the target position.
 */
package com.allevan.map.animations;

import android.view.animation.Animation;

import com.allevan.data.Pos2D;
import com.allevan.map.MapProjection;
import com.allevan.map.MapView;

public class TranslateAnimationListener implements Animation.AnimationListener {
		
	protected final MapView mapView;
	
	private Pos2D targetPos = null;
	
	private boolean animating;
	
	public TranslateAnimationListener(MapView mv)
	{		
		mapView = mv;
	}
	
	public void setTargetPos(Pos2D newTargetPos)
	{
		this.targetPos = newTargetPos;
	}
			
	public boolean isAnimating()
	{
		return animating;
	}

	public void onAnimationEnd(Animation aAnimation) 
	{
		// The flag drops at once, before the posted recentring runs, and setTargetPos must have
		// been called by then because the runnable reads targetPos.
		animating = false;
		mapView.post(new Runnable()
		{
			public void run()
			{
				mapView.clearAnimation();
				
				MapProjection projection = mapView.getProjection();
				projection.setMapCentre(targetPos.getX(), targetPos.getY());
				
				mapView.setDoingAnimation(false);
				mapView.invalidate();
			}
		});
	}

	public void onAnimationRepeat(Animation aAnimation) 
	{
	}

	public void onAnimationStart(Animation aAnimation) 
	{
		mapView.setDoingAnimation(true);
		animating = true;
	}

}
