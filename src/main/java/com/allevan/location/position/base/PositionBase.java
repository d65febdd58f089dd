package com.allevan.location.position.base;

import com.allevan.data.Pos3D;

import java.util.Date;

/***
 *
 * Structure for Location-Position: x, y and z (height) in metres, with accuracy, quality and age.
 */

public class PositionBase extends Pos3D {
	private float		accuracyInMeter;
	private float		quality;
	private int			locationID;
	/**
	 * Set at construction, so a freshly created position starts with an age of zero.
	 */
	private Date		timestamp		= new Date();

	public PositionBase() {
	}

	public int getLocationID() {
		return locationID;
	}

	public void setLocationID(int p_locationID) {
		this.locationID = p_locationID;
	}

	public float getAccuracyInMeter() {
		return accuracyInMeter;
	}

	public void setAccuracyInMeter(float accuracyInMeter) {
		this.accuracyInMeter = accuracyInMeter;
	}

	public float getQuality() {
		return quality;
	}

	public void setQuality(float quality) {
		this.quality = quality;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}
}
