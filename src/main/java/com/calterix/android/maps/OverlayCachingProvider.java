package com.calterix.android.maps;

/**
 * Tells the overlays to draw from their caches while a gesture goes on.
 */
class OverlayCachingProvider {
	private final TimeMarker timeMarker = new TimeMarker();
	private long interval = 0;

	public OverlayCachingProvider(MapView mapView) {
	}

	/**
	 * The overlays use their caches until this much time has passed.
	 */
	public void cacheForTimeInterval(long milliseconds) {
		interval = milliseconds;
		timeMarker.setTimeMarker();
	}

	public boolean mustUseCache() {
		return timeMarker.getTimePassed() < interval;
	}
}
