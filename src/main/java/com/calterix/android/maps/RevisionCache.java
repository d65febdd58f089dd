package com.calterix.android.maps;

import android.content.Context;

/**
 * The revision of the map data, asked from the tiles service. Cached tiles and geo items are
 * filed under it; without a valid revision nothing is loaded. It is asked again while it is
 * invalid and every ten minutes.
 */
class RevisionCache {
	private static final long UPDATE_INTERVAL = 10 * 60 * 1000;
	private static RevisionCache instance;
	private final TimeMarker updated = new TimeMarker();
	private int revision = 0;

	public static synchronized RevisionCache getInstance(Context context) {
		if (instance == null)
			instance = new RevisionCache();
		return instance;
	}

	public synchronized boolean mustUpdate() {
		return !hasValidRevision() || updated.getTimePassed() > UPDATE_INTERVAL;
	}

	public synchronized void updateRevision(Context context, String apiKey) {
		revision = new TilesWebService().getRevision(apiKey);
		updated.setTimeMarker();
	}

	public synchronized boolean hasValidRevision() {
		return revision > 0;
	}

	public synchronized int getRevision() {
		return revision;
	}
}
