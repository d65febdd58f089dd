package com.allevan.location.wifi.approcessor;

/**
 * this operator will filter all signal with "no changes" or other Peak-Changes
 * into the signal-path. If signals are recognized with holding changes for more
 * than one Tact (Sendcycles), the signal will be filtered (set to 0)
 */
public class SignalOperatorChangedFilter extends SignalOperator {

	private float lastIncommingValue;

	private int counterInvalidPositions;

	private int invalidLevel = 1;

	public SignalOperatorChangedFilter() {
		super("SignalChangedFilter-Operator");
	}

	public int getLastTacID() {
		return 0;
	}

	public float newValue(int tactID, float triggerVal) {

		// lastIncommingValue starts at 0, so a first input of 0 already counts as a repeat.
		if (lastIncommingValue != triggerVal) {
			counterInvalidPositions = 0;
			lastIncommingValue = triggerVal;
			lastResult = triggerVal;
			return lastResult;
		}

		counterInvalidPositions++;

		// Example: inputs 7, 7, 7 give 7, 7, 0. The first repeat passes, and every later repeat
		// gives 0 until the input changes.
		if (counterInvalidPositions <= 1) {
			lastResult = triggerVal;
			return lastResult;
		} else {
			lastResult = 0;
			return lastResult;
		}

	}

}
