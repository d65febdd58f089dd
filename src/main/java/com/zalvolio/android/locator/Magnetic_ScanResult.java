/*
 * One immutable magnetic reading: field strength in microtesla, when it was taken, its sequence ID
 * and which SRC_* source produced it.
 */
package com.zalvolio.android.locator;

class Magnetic_ScanResult {
	public final float absFieldStrengthInMicroTesla;
	public final long tactId;
	public final int srcType;
	public final long timestamp;
	public static final int SRC_UNDEF_SCAN = 0;
	public static final int SRC_REAL_SCAN = 1;
	public static final int SRC_VIRTUAL_SCAN = 2;
	public static final int SRC_SERVER_SCAN = 3;
	
	
	/**
	 * Parameter order differs from field order: timestamp comes before tactId.
	 */
	public Magnetic_ScanResult(float absFieldStrengthInMicroTesla,long timestamp,long tactId,int srcType) {
		this.absFieldStrengthInMicroTesla = absFieldStrengthInMicroTesla;
		this.tactId = tactId;
		this.srcType = srcType;
		this.timestamp = timestamp;
	}
	
	 public float getAbsFieldStrengthInMicroTesla() {
		 return this.absFieldStrengthInMicroTesla;
	 }
}
