package com.calterix.android.maps;

import com.zalvolio.android.ar.RelPoint;

/**
 * Moves the centre to the target and zooms to the new scale, evenly in zoom levels.
 */
class Animation_MapPos extends Animation_Base {
	private final RelPoint target;
	private final double newScale;
	private RelPoint from;
	private double fromScale;

	public Animation_MapPos(MapView mapView, RelPoint target, double newScale) {
		super(mapView);
		this.target = target;
		this.newScale = newScale;
	}

	@Override
	public void start() {
		from = mapView.centre;
		fromScale = mapView.scale;
		super.start();
	}

	@Override
	protected void step(float t) {
		mapView.centre = new RelPoint(from.x + (target.x - from.x) * t, from.y + (target.y - from.y) * t);
		mapView.setScale(fromScale * Math.pow(newScale / fromScale, t));
	}
}
