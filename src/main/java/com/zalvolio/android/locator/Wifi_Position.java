/*
 * Mutable holder for one Wi-Fi position estimate: coordinates, source reference point, a result
 * score, tact ID, time stamp, location and building IDs and an accuracy. `setRefPoint` copies
 * coordinates and building ID from the reference point, but later `setX`/`setY`/`setZ` calls
 * change only the coordinates. `getPos2D` and `getPos3D` build new objects from the current
 * coordinates.
 */
package com.zalvolio.android.locator;

import java.util.UUID;

/**
 * 
 *Location based on WiFi.
 */
class Wifi_Position {
	private double result = 0;
	private Wifi_RefPoint refPoint;
	private float x;
	private float y;
	private float z;
	private long tactID;
	private long timeStamp;
	private int locationID = 0;
	private UUID buildingID = null;
	
	//GPS
	private double gpsAffinity = 0;
	
	/**
	 * Stays -1 until `setCurrentAccuracy` is called.
	 */
	private double currentAccuracy = -1;

	/**
	 * Never returns null: an unset ID is replaced on first read, and that same instance is
	 * returned afterwards.
	 */
	public UUID getBuildingID() {
		if (buildingID == null) {
			buildingID = new UUID(0, 0);
		}
		return buildingID;
	}
	
	public double getCurrentAccuracy() {
		return currentAccuracy;
	}

	public int getLocationID() {
		return locationID;
	}
	
	public void setLocationID(int value) {
		locationID = value;
	}

	public void setCurrentAccuracy(double currentAccuracy) {
		this.currentAccuracy = currentAccuracy;
	}

	public Wifi_Position() {

	}

	public Wifi_RefPoint getRefPoint() {
		return refPoint;
	}

	/**
	 * `aRefPoint` must not be null, because its fields are read directly.
	 */
	public void setRefPoint(Wifi_RefPoint aRefPoint) {
		refPoint = aRefPoint;
		x = aRefPoint.x;
		y = aRefPoint.y;
		z = aRefPoint.z;
		this.buildingID = aRefPoint.getBuildingID();
	}

	public double getResult() {
		return result;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getZ() {
		return z;
	}

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}

	public void setZ(float z) {
		this.z = z;
	}

	public void setTactID(long tactID) {
		this.tactID = tactID;
	}

	public long getTactID() {
		return tactID;
	}

	public void setTimeStamp(long value) {
		this.timeStamp = value;
	}

	public long getTimeStamp() {
		return this.timeStamp;
	}

	public void setResult(double aResult) {
		result = aResult;
	}

	public Pos2D getPos2D() {
		return new Pos2D(this.x, this.y);
	}

	public Pos3D getPos3D() {
		Pos3D pos3D = new Pos3D();
		pos3D.x = this.x;
		pos3D.y = this.y;
		pos3D.z = this.z;
		return pos3D;
	}

}
