/*
 * Holds a height-only position built from one pressure scan. x and y are always 0, z is computed
 * once in the constructor from the scan's absolute pressure, and the remaining fields are plain
 * values set by callers.
 */
package com.zalvolio.android.locator;

class Pressure_Position {
	
	private long tactID;
	private final float x;
	private final float y;
	private float z;
	private long timeStamp;
	private double result;
	private int locationID;
	private double currentAccuracy;
	private double absolutPressureInHPascal;
	
	public Pressure_Position(Pressure_ScanResult aScanResult) {
		x = 0;
		y = 0;
		result = 0.0;
		locationID = 0;		
		// -1.0 until setCurrentAccuracy is called; tactID and timeStamp stay 0 until set.
		currentAccuracy = -1.0;
		absolutPressureInHPascal = aScanResult.getAbsolutPressureInHPascal();
	    // z is derived only here, so a later setAbsolutePressureiHPascal does not change it.
	    z = MathLocator.absPressureToHeight(absolutPressureInHPascal);
	    
	}


	/**
	 * @return the currentAccuracy
	 */
	public double getCurrentAccuracy() {
		return currentAccuracy;
	}



	/**
	 * @return the locationID
	 */
	public int getLocationID() {
		return locationID;
	}



	/**
	 * @param locationID the locationID to set
	 */
	public void setLocationID(int locationID) {
		this.locationID = locationID;
	}



	/**
	 * @param currentAccuracy the currentAccuracy to set
	 */
	public void setCurrentAccuracy(double currentAccuracy) {
		this.currentAccuracy = currentAccuracy;
	}



	/**
	 * @return the absolutePressureiHPascal
	 */
	public double getAbsolutePressureiHPascal() {
		return absolutPressureInHPascal;
	}



	/**
	 * @param absolutePressureiHPascal the absolutePressureiHPascal to set
	 */
	public void setAbsolutePressureiHPascal(double absolutePressureiHPascal) {
		this.absolutPressureInHPascal = absolutePressureiHPascal;
	}



	/**
	 * @return the result
	 */
	public double getResult() {
		return result;
	}



	/**
	 * Return constant 0 regardless of the x and y fields, matching getPos2D and getPos3D.
	 */
	public float getX() {return 0.0f; }
	public float getY() {return 0.0f; }
	public float getZ() {return this.z; }

	public void setTactID(long value) {this.tactID = value;}
	public long getTactID() {return this.tactID;}

	public void setTimeStamp(long value) {this.timeStamp = value;}
	public long getTimeStamp() {return this.timeStamp;}
	
	
	/**
	 * @param result the result to set
	 */
	public void setResult(double result) {
		this.result = result;
	}


	public Pos2D getPos2D() {
		return new Pos2D(0.0f,0.0f);
	}
	   
 	/**
 	 * Builds a new Pos3D on each call, so changes to the returned object do not reach this
 	 * position.
 	 */
 	public Pos3D getPos3D() {
 		Pos3D result = new Pos3D();
 		
		result.x = 0.0f;
		result.y = 0.0f;
		result.z = this.z;
		
		return result;
 		
 	}	
}
