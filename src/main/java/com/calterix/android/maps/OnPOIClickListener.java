package com.calterix.android.maps;

/**
 * Told about taps on POIs. The map shows no POIs of its own (POIOverlay), so it calls nothing
 * yet; the fair's POI layers handle their taps themselves.
 */
public interface OnPOIClickListener {
}
