/*
 * Immutable record of one barometer reading in hPa with its timestamp, tact id and source type,
 * one of the SRC_ constants. The constructor does not check srcType against those constants.
 */
package com.zalvolio.android.locator;

class Pressure_ScanResult {
	public static final int SRC_UNDEF_SCAN   = 0;
	public static final int SRC_REAL_SCAN    = 1;
	public static final int SRC_VIRTUAL_SCAN = 2;
	public static final int SRC_SERVER_SCAN  = 3;
	
	
	final public  float  pressureInHPascal;
	final public long   tactId;
	final public int    srcType;
	final public long   timestamp;

	public Pressure_ScanResult(float pressureInHPascal,long timestamp,long tactId,int srcType) {
		super();
		this.pressureInHPascal      = pressureInHPascal;
		this.tactId                 = tactId;
		this.srcType                = srcType;
		this.timestamp              = timestamp;
	}
	
	public float getAbsolutPressureInHPascal() {
		return this.pressureInHPascal;
	}
}
