package com.zalvolio.android.locator;

/**
 * This class is a data holder class of WiFi locator information.
 */
public class Location {

	/**
	 * The used position source.
	 */
	private final int posSourceKind;

	/**
	 * The accuracy of the position in meters.
	 */
	private final float accuracyInMeters;

	/**
	 * The latitude of the calculated position
	 */
	private final double latitude;

	/**
	 * The longitude of the calculated position
	 */
	private final double longitude;

	/**
	 * The elevation level of the calculated position
	 */
	private final int level;
	
	/**
	 * The orientation of the device in degree
	 */
	private final double orientationInDegree;

	/**
	 * The time of the position
	 */
	private final long timestamp;

	
	/**
	 * Constructs a new Location object.
	 */
	protected Location(double latitude, double longitude, int level,
			double orientationInDegree, float accuracyInMeters, int posSourceKind, long time) {
		// A time of 0 makes this location report itself invalid.
		super();

		this.latitude = latitude;
		this.longitude = longitude;
		this.timestamp = time;

		this.accuracyInMeters = accuracyInMeters;
		this.posSourceKind = posSourceKind;

		// NO_LEVEL is stored as 0, so callers cannot tell an unknown level from level 0.
		if (level == LevelHeightTable.NO_LEVEL)
			this.level = 0;
		else
			this.level = level;

		this.orientationInDegree = orientationInDegree;
	}

	/**
	 * Constructs a new, invalid Location object.
	 */
	protected Location() {
		// All fields are zero; the zero timestamp is what makes isValid return false.
		super();

		this.latitude = 0;
		this.longitude = 0;
		this.timestamp = 0;

		this.accuracyInMeters = 0;
		this.posSourceKind = 0;

		this.level = 0;

		this.orientationInDegree = 0.0;
	}

	/**
	 * Builds a new Location from the fields rather than using Object.clone; the class does not
	 * implement Cloneable.
	 */
	public Object clone() {
		return this.copy();
	}

	/**
	 * Get a copy of this Location object
	 * 
	 * @return the copy
	 */
	private Location copy() {
		return new Location(latitude, longitude, level, 
				orientationInDegree, accuracyInMeters, posSourceKind, timestamp);
	}

	/**
	 * Get the used position source.
	 * 
	 * @return the position source kind
	 */
	public int getPosSourceKind() {
		return posSourceKind;
	}

	/**
	 * Get the position accuracy in meters.
	 * 
	 * @return accuracyInMeters
	 */
	public float getAccuracyInMeters() {
		return accuracyInMeters;
	}

	/**
	 * Get the latitude of the receive position.
	 * 
	 * @return the field latitude of the receive position
	 */
	public double getLatitude() {
		return latitude;
	}

	/**
	 * Get the longitude of the receive position.
	 * 
	 * @return the longitude of the receive position
	 */
	public double getLongitude() {
		return longitude;
	}

	/**
	 * Get the time of the position
	 * 
	 * @return the time of the position
	 */
	public long getTime() {
		return timestamp;
	}

	/**
	 * Get the level of the position
	 * 
	 * @return the level of the position
	 */
	public int getLevel() {
		return level;
	}

	/**
	 * True if this location has a timestamp
	 * 
	 * @return true if the timestamp is set
	 */
	public boolean isValid() {
		// Validity rests on the timestamp alone; a position at 0,0 with a nonzero time counts as
		// valid.
		return (timestamp != 0);
	}

	/**
	 * Get the orientation of the device
	 * 
	 * @return orientation in degree
	 */
	public double getOrientationInDegree() {
		return orientationInDegree;
	}

}
