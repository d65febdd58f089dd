package com.zalvolio.android.locator;

/**
 * Receives the positions that LocationManager delivers.
 */
public interface LocationListener {
	void onLocationChanged(Location location);
}
