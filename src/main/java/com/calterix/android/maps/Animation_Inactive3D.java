package com.calterix.android.maps;

/**
 * Tilts the map back flat, then switches 3D off.
 */
class Animation_Inactive3D extends Animation_Base {
	private double from;

	public Animation_Inactive3D(MapView mapView) {
		super(mapView);
	}

	@Override
	public void start() {
		from = mapView.getPerspective();
		super.start();
	}

	@Override
	protected void step(float t) {
		mapView.setPerspective(from * (1 - t));
		if (t >= 1)
			mapView.setUse3D(false);
	}
}
