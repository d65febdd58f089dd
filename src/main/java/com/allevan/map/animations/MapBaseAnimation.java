/*
 * Holds a view, a start time and a duration, and turns wall-clock time into a progress fraction
 * that subclasses use to interpolate. Until start is called the timestamp stays 0, so isRunning
 * reports false.
 */
package com.allevan.map.animations;

import android.view.View;

public class MapBaseAnimation {
	
	private View view;

	private long startTimestamp = 0;

	private long durationInMillis = 0;


	public MapBaseAnimation(View view) {
		super();
		this.view = view;
	}

	public View getView() {
		return this.view;
	}
	
	public void setView(View view)
	{
		this.view = view;
	}

	public void start(long durationInMilliseconds) {
		this.startTimestamp = System.currentTimeMillis();
		this.durationInMillis = durationInMilliseconds;
	}

	public float getTimePassed() {
		long diff = System.currentTimeMillis() - this.startTimestamp;
		// Elapsed time over duration, clamped to 1: 500 ms into a 2000 ms run gives 0.25.
		float result = (float) diff / this.durationInMillis;
		if (result > 1.0f) {
			result = 1.0f;
		}

		return result;
	}

	public boolean isRunning() {
		return (this.startTimestamp != 0) && !(this.getTimePassed() >= 1.0f);
	}

	public void redrawIfNeeded() {
		if (this.getTimePassed() < 1) {
			view.invalidate();
		}
	}

}
