package com.allevan.location.wifi.position.postprocessor;

import com.allevan.location.wifi.general.WifiPosition;

import java.util.ArrayList;

/**
 * WifiPositionPostProcessorFunction is base function class for all post processor functions. 
 * It provides in- and output a list of WifiPosition.  
 *
 */
public abstract class WifiPositionPostProcessorFunction {
	
	/**
	 * Set by each subclass. apply may change entries in place or return a new, possibly empty
	 * list, so callers must go on with the returned list, not the argument.
	 */
	final private String functionName;
	
	/**
	 * Constructor
	 * @param functionName post processing function
	 */
	public WifiPositionPostProcessorFunction(String functionName) {
		super();
		
		this.functionName = functionName;
	}
	
	/**
	 * getter for function name
	 * @return name of the post processing function
	 */
	public String getFunctionName() {
		
		return functionName;
	}
	
	/**
	 * apply the function on the source input
	 * @param source list of positions
	 * @return processed list of positions
	 */
	public abstract ArrayList<WifiPosition> apply(ArrayList<WifiPosition> source);

	/**
	 * restart the post processor
	 */
	public abstract void restart();
	
}
