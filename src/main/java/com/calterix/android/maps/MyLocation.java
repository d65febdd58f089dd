package com.calterix.android.maps;

/**
 * The position of the user: where, on which level, and how exact.
 */
public class MyLocation extends GeoPoint {
	private final double accuracy;
	private final boolean levelValid;

	/**
	 * @param accuracy
	 *            radius of the area the user is in, in metres
	 * @param levelValid
	 *            false if the level is only a guess
	 */
	public MyLocation(double latitude, double longitude, int level, double accuracy, boolean levelValid) {
		super(latitude, longitude, level);
		this.accuracy = accuracy;
		this.levelValid = levelValid;
	}

	public double getAccuracy() {
		return accuracy;
	}

	public boolean isLevelValid() {
		return levelValid;
	}
}
