package com.calterix.android.maps;

/**
 * Turns the map to the new rotation the short way round.
 */
class Animation_RotationInDegrees extends Animation_Base {
	private final double newRotation;
	private double from;
	private double delta;

	public Animation_RotationInDegrees(MapView mapView, double newRotation) {
		super(mapView);
		this.newRotation = newRotation;
	}

	@Override
	public void start() {
		from = mapView.getRotationInDegrees();
		// Wrapped into -180..180, e.g. from 350 to 0 turns by +10.
		delta = ((newRotation - from) % 360 + 540) % 360 - 180;
		super.start();
	}

	@Override
	protected void step(float t) {
		mapView.setRotationInDegrees(t >= 1 ? newRotation : from + delta * t);
	}
}
