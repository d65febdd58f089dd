package com.calterix.android.maps;

/**
 * Shows the new location of the user at once; while the map tracks the user, it also moves the
 * map there.
 */
class Animation_MyLocation extends Animation_MapPos {
	private final MyLocation location;

	public Animation_MyLocation(MapView mapView, MyLocation location) {
		super(mapView, MapTileSystem.latLongToRelPoint(location.getLatitude(), location.getLongitude()), mapView.scale);
		this.location = location;
	}

	@Override
	public void start() {
		mapView.setMyLocation(location);
		super.start();
	}

	@Override
	protected void step(float t) {
		if (mapView.getTrackingMode() != MapTrackingMode.None)
			super.step(t);
	}
}
