package com.allevan.location.wifi.position.postprocessor;

import com.allevan.location.wifi.general.WifiPosition;

import java.util.ArrayList;

/**
 * \class   FunctionQualityBarrierPostProcessor
 * \brief   WifiPositionPostProcessorFunction making quality barrier on PAP1 Position calculation
 * \details 
 *
 */
public class FunctionQualityBarrierPostProcessor extends WifiPositionPostProcessorFunction{

	public FunctionQualityBarrierPostProcessor() {
		super("QualityBarrierPostProcessor");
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
