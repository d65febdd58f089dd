package com.allevan.location.wifi.position.postprocessor;

import com.allevan.location.wifi.general.WifiPosition;

import java.util.ArrayList;

/**
 * \class   FunctionGPSAffinityPostProcessor
 * \brief   WifiPositionPostProcessorFunction : GPS Filter depending on the surronding levels
 * \details 
 *
 */
public class FunctionGPSAffinityPostProcessor extends WifiPositionPostProcessorFunction{

	public FunctionGPSAffinityPostProcessor() {
		super("GPSAffinityPostProcessor");
	}

	@Override
	public ArrayList<WifiPosition> apply(ArrayList<WifiPosition> source) {
		// Passes the list through unchanged; restart holds no state.
		return source;
	}
	
	@Override
	public void restart() {
		
	}
}
