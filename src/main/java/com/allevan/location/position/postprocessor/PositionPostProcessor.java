/*
 * Runs a position through an ordered list of post-processing functions, which may change it in
 * place; apply returns the same object it was given.
 */
package com.allevan.location.position.postprocessor;

import com.allevan.location.position.base.PositionBase;

import java.util.ArrayList;

public class PositionPostProcessor {

	private ArrayList<PositionPostProcessorFunction> functions;


	public PositionPostProcessor()
	{
		functions = new ArrayList<PositionPostProcessorFunction>();
		functions.add(new SignalKindDecisionPostProcessor());
	}
	
	public PositionBase apply(PositionBase pos) {
		
		for( PositionPostProcessorFunction func : functions )
		{
			// Return values are ignored, so a function only has effect by modifying pos.
			func.apply(pos);
		}
		return pos;
	}

}
