package com.calterix.android.maps;

/**
 * Switches 3D on and tilts the map fully.
 */
class Animation_Active3D extends Animation_Base {
	private double from;

	public Animation_Active3D(MapView mapView) {
		super(mapView);
	}

	@Override
	public void start() {
		mapView.setUse3D(true);
		from = mapView.getPerspective();
		super.start();
	}

	@Override
	protected void step(float t) {
		mapView.setPerspective(from + (1 - from) * t);
	}
}
