package com.calterix.android.maps;

/**
 * Told when the user taps the annotation of the map.
 */
public interface OnAnnotationClickListener {
	void onAnnotationClick(MapView mapView, MapAnnotation annotation);
}
