/*
 * Holds probability shares for three signal bands and sorts a signal strength into four level
 * codes.
 */
package com.allevan.wifi.base;

public class RssiSpectrum {
	static final int OFF = 0;
	static final int LOW = 1;
	static final int MEDIUM = 2;
	static final int HIGH = 3;
	
	private static final int OFF_LEVEL = 1;
	private static final int LOW_LEVEL = 10;
	private static final int MEDIUM_LEVEL = 25;
	
	public float low;
	public float medium;
	public float high;
	
	public RssiSpectrum() {
		low = 0.0f;
		medium = 0.0f;
		high = 0.0f;
	}
	
	/**
	 * Thresholds: below 1 is OFF, 1 to 9 is LOW, 10 to 24 is MEDIUM and 25 or more is HIGH, so 12
	 * gives MEDIUM.
	 */
	static int roundToLevel(int signalStrength) { // maps a signal strength to OFF, LOW, MEDIUM or HIGH
		int result;
		if (signalStrength < OFF_LEVEL) {
			result = OFF;
		}
		else if (signalStrength >= LOW_LEVEL) {
			if (signalStrength < MEDIUM_LEVEL) {
				result = MEDIUM;
			}
			else {
				result = HIGH;
			}
		}
		else {
			result = LOW;
		}
		return result;
	}
}
