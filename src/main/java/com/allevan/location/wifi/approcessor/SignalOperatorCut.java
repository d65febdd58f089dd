package com.allevan.location.wifi.approcessor;

/**
 * AP Signal-Operator to cut all Values that are under a given cutValue
 */
public class SignalOperatorCut extends SignalOperator {

	public float getCutValue() {
		return cutValue;
	}

	public void setCutValue(float cutValue) {
		this.cutValue = cutValue;
	}

	private float cutValue = 0;

	public SignalOperatorCut() {
		super("SignalCut-Operator");
	}

	public float newValue(int tactID, float triggerVal) {
		// A value equal to cutValue passes. With cutValue 5, an input of 4.9 gives 0 and an input
		// of 5 gives 5.
		if (triggerVal < cutValue) {
			lastResult = 0;
		} else {
			lastResult = triggerVal;
		}
		return lastResult;
	}

}
