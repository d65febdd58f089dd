/*
 * Runs an area through an ordered chain of functions, each receiving the previous output; the
 * constructor installs only a pass-through, so apply returns its argument.
 */
package com.allevan.location.area.postprocessor;

import com.allevan.location.area.base.AreaBase;

import java.util.ArrayList;

public class AreaPostProcessor {
	private ArrayList<AreaPostProcessorFunction> functions = new ArrayList<AreaPostProcessorFunction>();
	
	public AreaPostProcessor() {
		functions.add (new AreaPostProcessorFunctionDummy()); // dummy
	}
	
	/**
	 * A function returning null hands null to the next one.
	 */
	public AreaBase apply (AreaBase area) {
		for (AreaPostProcessorFunction func : functions) 
			area = func.apply(area);
		return area;
	}
}
