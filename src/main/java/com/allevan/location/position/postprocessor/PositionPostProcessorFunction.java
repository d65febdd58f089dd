/*
 * Base type for a single post-processing step that takes a position and returns one.
 */
package com.allevan.location.position.postprocessor;

import com.allevan.location.position.base.PositionBase;

public abstract class PositionPostProcessorFunction {

	public abstract PositionBase apply(PositionBase pos);
	
}
