/*
 * Post-processing step whose apply returns its input unchanged, null included.
 */
package com.allevan.location.position.postprocessor;

import com.allevan.location.position.base.PositionBase;

public class SignalKindDecisionPostProcessor extends PositionPostProcessorFunction {


	@Override
	public PositionBase apply(PositionBase pos) {
		return pos;
	}

}
