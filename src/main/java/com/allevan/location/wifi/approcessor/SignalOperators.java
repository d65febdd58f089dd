package com.allevan.location.wifi.approcessor;

import java.util.ArrayList;

/**
 * this class manages several signal-operators on a One inbound signal-stream.
 * 
 * it loads the settings and creates the needed operators in its
 * constructor-method
 * 
 * the order of operations happens as follow:
 * 
 * <ul>
 * <li>first, cut-operator to remove low signals</li>
 * <li>
 * second, changedFilter-operator, to premove stopping signals</li>
 * <li>
 * last, holdValue-operator to replace liedening signals</li>
 * </ul>
 */
public class SignalOperators {

	private ArrayList<SignalOperator> operators;

	private float lastTriggerValue;

	/**
	 * Uses only the class defaults: cut on at 5, with the changed filter and hold off.
	 */
	public SignalOperators() {

		APProcessorSettings settings = new APProcessorSettings();
		init(settings);

	}

	/**
	 * Order matters, because each operator receives the previous operator's output. Hold therefore
	 * sees values that were already cut.
	 */
	protected void init(APProcessorSettings settings) {
		operators = new ArrayList<SignalOperator>();

		if (settings.Cut_On) {
			SignalOperatorCut operatorCut = new SignalOperatorCut();
			operatorCut.setCutValue(settings.Cut_Value);
			operators.add(operatorCut);
		}
		
		if (settings.ChangedFilter_On) {
			SignalOperatorChangedFilter operatorChangedFilter = new SignalOperatorChangedFilter();
			operators.add(operatorChangedFilter);
		}

		if (settings.HoldValue_On) {
			SignalOperatorHoldValue operatorHoldValue = new SignalOperatorHoldValue();
			operators.add(operatorHoldValue);
		}
	}

	/**
	 * With no operator enabled, the raw value passes through unchanged.
	 */
	public void newValue(int tactID, float val) {
		this.lastTriggerValue = val;
		for (SignalOperator operator : operators) {
			lastTriggerValue = operator.newValue(tactID, lastTriggerValue);
		}
	}

	public int getLastTriggerVal() {
		// Rounds half up for non-negative values: 4.5 gives 5 and 4.4 gives 4.
		return (int) (lastTriggerValue + 0.5f);
	}

}
