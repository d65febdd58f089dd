package com.allevan.location.wifi.approcessor;

/**
 * this is the base for all signal-operators that will edit the inbound values
 */
public abstract class SignalOperator {

	protected int lastTacID = 0;

	protected float lastResult = 0;

	protected final String operatorName;

	public SignalOperator(String operatorName) {
		this.operatorName = operatorName;
	}

	public int getLastTacID() {
		return lastTacID;
	}

	public float getLastResult() {
		return lastResult;
	}

	
	/**
	 * Takes one input per cycle and returns the output. The output must also be stored in
	 * lastResult.
	 */
	public abstract float newValue(int tactID, float triggerVal);

	
}
