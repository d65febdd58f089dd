package com.calterix.android.maps;

/**
 * A text shown at a place of the map.
 */
public class MapAnnotation extends MapPin {
	private final String text;

	public MapAnnotation(GeoPoint geoPoint, String text) {
		super(geoPoint);
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
