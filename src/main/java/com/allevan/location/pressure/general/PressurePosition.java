/*
 * Value object derived from one PressureScanResult: it keeps the absolute pressure and the height
 * computed from it by PressureMath.pressureToHeight, plus tact ID, timestamp, location ID,
 * accuracy and a result figure set by callers. x and y are fixed at 0, so the 2D and 3D views
 * carry only the height.
 */
package com.allevan.location.pressure.general;

import com.allevan.data.Pos2D;
import com.allevan.data.Pos3D;
import com.allevan.math.PressureMath;

public class PressurePosition {

	private long tactID;
	private final float x = 0;
	private final float y = 0;
	
	private float z;
	
	private double absolutPressureInHPascal;
	private long timeStamp;

	private int locationID = 0;
	/**
	 * Stays -1 until a caller sets an accuracy.
	 */
	private double currentAccuracy  = -1;

	private double result = 0.0;

	public PressurePosition(PressureScanResult scanResult) 
	{
		this.absolutPressureInHPascal = scanResult.getAbsolutPressureInHPascal();
		// Height is computed only here; setAbsolutePressureiHPascal later changes the pressure but
		// leaves z as it was.
		this.z = PressureMath.pressureToHeight(this.absolutPressureInHPascal);
	}
	

	public double getCurrentAccuracy() {
		return currentAccuracy;
	}

	public int getLocationID() {
		return locationID;
	}

	public void setLocationID(int locationID) {
		this.locationID = locationID;
	}

	public void setCurrentAccuracy(double currentAccuracy) {
		this.currentAccuracy = currentAccuracy;
	}

	public double getAbsolutePressureiHPascal() {
		return absolutPressureInHPascal;
	}

	public void setAbsolutePressureiHPascal(double absolutPressureInHPascal) {
		this.absolutPressureInHPascal = absolutPressureInHPascal;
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


	public void setTactID(long tactID) {
		this.tactID = tactID;
	}

	public long getTactID() {
		return tactID;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public long getTimeStamp() {
		return timeStamp;
	}


	public void setResult(double result) {
		this.result = result;
	}


	public Pos2D getPos2D() {
		return new Pos2D(x, y);
	}

	/**
	 * Builds a fresh Pos3D on each call, with x and y at 0 and z the height from the constructor.
	 */
	public Pos3D getPos3D() {
		Pos3D pos3D = new Pos3D();
		pos3D.x = x;
		pos3D.y = y;
		pos3D.z = z;
		return pos3D;
	}
	
}
