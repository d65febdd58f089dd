/*
 * Scrolls a MapRoutePlayer between two relative route positions over the base animation's time
 * window, then requests one last redraw after it ends.
 */
package com.allevan.map.animations;

import com.allevan.map.MapRoutePlayer;

public class RouteScrollAnimation extends MapBaseAnimation {
		
	private float startRelPos = 0;
	private float endRelPos = 0;

	private boolean finalStepDone = false;

	public RouteScrollAnimation(MapRoutePlayer view, float startRelPos, float endRelPos) {
		super(view);
		this.startRelPos = startRelPos;
		this.endRelPos = endRelPos;
	}
	
	public boolean isFinalStepDone()
	{
		return this.finalStepDone;
	}

	public void nextStep() {
		if (isRunning()) {
			// Linear blend: start 0.2 and end 0.6 at t 0.25 give 0.3.
			float newRelPos = this.startRelPos + (this.endRelPos - this.startRelPos)*(getTimePassed());
			((MapRoutePlayer) getView()).scrollTo(newRelPos, false);
		} else {
			if (!this.finalStepDone) {
				this.getView().invalidate(); // we must draw last before!
				this.finalStepDone = true;
			}
		}
	}
}
