package com.calterix.android.maps;

import com.allevan.map.animations.MapBaseAnimation;

/**
 * An animation over DURATION ms of wall-clock time. Each step applies the state for the time
 * passed; it is done once the step for the full time has been applied.
 */
abstract class Animation_Base extends MapBaseAnimation implements IMapAnimation {
	private static final long DURATION = 400;
	protected final MapView mapView;
	private boolean done = false;

	protected Animation_Base(MapView mapView) {
		super(mapView);
		this.mapView = mapView;
	}

	@Override
	public void start() {
		start(DURATION);
	}

	@Override
	public boolean isDone() {
		return done;
	}

	@Override
	public void nextStep() {
		float t = getTimePassed();
		step(t);
		done = t >= 1.0f;
	}

	/**
	 * Applies the state at the fraction t (0 to 1) of the animation.
	 */
	protected abstract void step(float t);
}
