package com.allevan.location.area.postprocessor;

import com.allevan.location.area.base.AreaBase;

public class AreaPostProcessorFunctionDummy extends AreaPostProcessorFunction {
	/**
	 * dummy apply funktion which keeps area unchanged 
	 */
	@Override
	public AreaBase apply(AreaBase a1) {
		// Returns the same instance, so callers get their own object back.
		return a1;
	}

}
