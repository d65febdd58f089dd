package com.allevan.location.wifi.approcessor;

/**
 * this operator sud'nt changed the inbound signal-values.
 * 
 * if the signal changed to "no measurements", the last plausible value will be
 * used for the signal-analyse
 * 
 * 
 */
public class SignalOperatorHoldValue extends SignalOperator {

	public SignalOperatorHoldValue() {
		super("SignalChangedFilter-Operator");
	}
	
	private int counterNullValues;

	private final int maxNullCountLevel = 5;
	
	public int getLastTacID() {
		return 0;
	}

	public float newValue(int tactID, float triggerVal) {

		if (triggerVal > 0) {
			counterNullValues = 0;
			lastResult = triggerVal;
			return lastResult;
		}

		counterNullValues++;
		
		// A zero or negative input keeps the last positive value for 5 cycles in a row. On the 6th
		// such cycle the input itself is returned.
		if(counterNullValues > maxNullCountLevel)
		{
			lastResult = triggerVal;
			return lastResult;			
		}
		
		return lastResult;
	}

}
