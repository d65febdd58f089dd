package com.zalvolio.android.locator;

import android.location.Location;

/**
 * This data class contains a GPS scan result 
 */
class Gps_ScanResult {
	/**
	 * undefined scan result, or any other scan source
	 */
	public final static int SRC_UNDEF_SCAN = 0;
	/**
	 * scan from internal sensor
	 */
	public final static int SRC_REAL_SCAN = 1;
	/**
	 * virtual scan from simulation
	 */	
	public final static int SRC_VIRTUAL_SCAN = 2;
	/**
	 * scan from server gps simulation
	 */
	public final static int SRC_SERVER_SCAN = 3;

	/**
	 * Holds the scan result
	 */
	public final  Location scan;
	/**
	 * Identification of the scan
	 */
	public final long tactId;
	/**
	 * One of the SRC_ constants. The provider creates SRC_REAL_SCAN and SRC_SERVER_SCAN results.
	 */
	public final int srcType;

	/**
	 * All fields are final. tactId is the provider's counter when the result was made, so readers
	 * can tell results apart.
	 */
	public Gps_ScanResult(Location scan,long tactId, int srcType) {
		super();
		this.scan = scan;
		this.tactId =tactId;
		this.srcType =  srcType;
	}

	public Location getScan() {
		return scan;
	}
}
