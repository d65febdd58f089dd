package com.calterix.android.maps;

/**
 * A pinch in progress: the factor and the screen point it scales about.
 */
class ScalePoint extends com.allevan.map.MapScalePoint {
	public ScalePoint(float x, float y, float scaleFactor) {
		super(x, y, scaleFactor);
	}

	public void applyTransformMatrix(RelProjection projection) {
		projection.postScale(getScaleFactor(), getScaleFactor(), getScalePosX(), getScalePosY());
	}
}
