package com.calterix.android.maps;

/**
 * Measures the time since the last mark; before the first mark that time is very long.
 */
class TimeMarker {
	private long marker = 0;

	public long getTimePassed() {
		return System.currentTimeMillis() - marker;
	}

	public void setTimeMarker() {
		marker = System.currentTimeMillis();
	}
}
