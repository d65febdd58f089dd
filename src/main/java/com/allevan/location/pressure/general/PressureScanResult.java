/*
 * Immutable record of one pressure reading: value in hPa, millisecond timestamp, tact ID and a
 * source code from the SRC_ constants.
 */
package com.allevan.location.pressure.general;

public class PressureScanResult 
{
	public final static int SRC_UNDEF_SCAN = 0;
	public final static int SRC_REAL_SCAN = 1;
	public final static int SRC_VIRTUAL_SCAN = 2;
	public final static int SRC_SERVER_SCAN = 3;

	public final float pressureInHPascal;
	public final long timestamp;
	public final long tactId;
	/**
	 * Sensor readings are stored with SRC_REAL_SCAN and replayed walk items with SRC_SERVER_SCAN.
	 */
	public final int srcType;
	
	public PressureScanResult(float pressureInHPascal, long timestamp, long tactId, int srcType)
	{
		this.pressureInHPascal = pressureInHPascal;
		this.tactId = tactId;
		this.srcType = srcType;
		this.timestamp = timestamp;
	}

	public float getAbsolutPressureInHPascal() 
	{
		return this.pressureInHPascal;
	}
}
