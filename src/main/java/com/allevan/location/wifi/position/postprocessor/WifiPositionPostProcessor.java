package com.allevan.location.wifi.position.postprocessor;

import com.allevan.base.GOinGlobalData;
import com.allevan.data.AppConfig;
import com.allevan.interfaces.ISettingsChanged;
import com.allevan.location.wifi.general.WifiPosition;
import com.allevan.log.ServerPipeConfig;

import java.util.ArrayList;

/**
 * \class                   WifiPositionPostProcessor
 * \brief                   Central class for post processing
 * \details This post prozessor uses following functions:
 *          - \subpage FunctionCalcAccurancyPostProcessor
 *          - \subpage FunctionExcludedRefPointsPostProcessor
 *          - \subpage FunctionGPSAffinityPostProcessor
 *          - \subpage FunctionPositionSpacePostProcessor
 *          - \subpage FunctionFloorChangePositionPostProcessor
 *          - \subpage FunctionTimeInterpolationPostProcessor
 * remarks sub packages<br><br>
 * \section sec_doxWifiPostProcessing Documentation
 *              - <b>New implementation of a post processing</b><br>
 *              For adding new functions to the post processing step, 
 *              inherit from WifiPositionPostProcessorFunction.
 *              <br>
 *
 */
public class WifiPositionPostProcessor implements ISettingsChanged  {


	
	private boolean     isInitDone = false;		/// was called init function
	
	/**************************************************
	 * post processing filter
	 **************************************************/
	private ArrayList<WifiPositionPostProcessorFunction> functions; /// list of enabled function

	private WifiPositionPostProcessorSettings settings; /// Instance of settings, updated by notifySettingsChanged
	
	
	/**
	 * constructor
	 */
	public WifiPositionPostProcessor() {
		super();
		// register settings
		ServerPipeConfig.getInstance().registerNotifySettingsChanged("Location.Wifi.Position.PostProcessor", this);

	}
	
	
	
	/**
	 * Help method to build up WifiPositionPostProcessorSettings out of the AppConfig.
	 * In this step the default values will be stored into the new Property Set, too!
	 * @return settings built from the AppConfig and the defaults
	 */
	private WifiPositionPostProcessorSettings buildSettingsByAppConfigAndDefault() {
		
		AppConfig appConfig = GOinGlobalData.getInstance().getAppConfig();
		WifiPositionPostProcessorSettings resultSettings = new WifiPositionPostProcessorSettings();
		
		// Every function defaults to off, so with no config entries the chain is empty and
		// doPostProcessing returns the first input entry.
		boolean valueCalcAccuracy_On = appConfig.getBoolean(WifiPositionPostProcessorSettings.addNameSpace("CalcAccuracy_On"),false); 
		resultSettings.setCalcAccuracy_On(valueCalcAccuracy_On);
		
		boolean valueGPSAffinity_On = appConfig.getBoolean(WifiPositionPostProcessorSettings.addNameSpace("GPSAffinity_On"),false); 
		resultSettings.setGPSAffinity_On(valueGPSAffinity_On);
		
		boolean valueExcludedRefPoints_On = appConfig.getBoolean(WifiPositionPostProcessorSettings.addNameSpace("ExcludedRefPoints_On"),false); 
		resultSettings.setExcludedRefPoints_On(valueExcludedRefPoints_On);
		
		boolean valueSpaceInterpolation_On = appConfig.getBoolean(WifiPositionPostProcessorSettings.addNameSpace("SpaceInterpolation_On"),false); 
		// The default of 5 replaces the processor's own default of 3 interpolation points; the
		// time factors default to the same 0.1 and 0.15 as that constructor.
		int valueSpaceInterpolation = appConfig.getInt(WifiPositionPostProcessorSettings.addNameSpace("SpaceInterpolation_Value"),5); 
		resultSettings.setSpaceInterpolation_On(valueSpaceInterpolation_On);
		resultSettings.setSpaceInterpolation_Value(valueSpaceInterpolation);
		
		
		boolean valueFloorChange_On = appConfig.getBoolean(WifiPositionPostProcessorSettings.addNameSpace("FloorChange_On"),false); 
		resultSettings.setFloorChange_On(valueFloorChange_On);
		
		// Time Interpolation
		boolean valueTimeInterpolation_On = appConfig.getBoolean(WifiPositionPostProcessorSettings.addNameSpace("TimeInterpolation_On"),false); 
		float dFactor = appConfig.getFloat(WifiPositionPostProcessorSettings.addNameSpace("TimeInterpolation_DFactor"),0.1f); 
		float pFactor = appConfig.getFloat(WifiPositionPostProcessorSettings.addNameSpace("TimeInterpolation_PFactor"),0.15f);
		resultSettings.setTimeInterpolation_On(valueTimeInterpolation_On);
		resultSettings.setTimeInterpolation_DFactor(dFactor);
		resultSettings.setTimeInterpolation_PFactor(pFactor);
		
		return resultSettings;
	}
	
	
	
	
	/**
	 * InitSettings with the new parameters
	 */
	@Override
	public synchronized void notifySettingsChanged(String settingsName, String settingsNewContent) {
		// Initialize settings
		if(settings == null) {
			
			// Built from AppConfig and defaults once and kept, so every later notification updates
			// the same instance.
			settings = buildSettingsByAppConfigAndDefault();
		}
		
		// Rebuilding only on a reported change matters because init creates new function instances
		// and drops all their history.
		if(settings.doApplyAndReturnChanged(settingsName, settingsNewContent)) {

			// initialize post processing
			init(settings);
		}
	}
	
	

	/**
	 * Initialize the post processing
	 * @param settings contains the Settings for the inits
	 */
	protected void init(WifiPositionPostProcessorSettings settings) {
		
	
		// The order of adds fixes the chain order. Once a function returns an empty list, every
		// later one passes it on unchanged.
		functions = new ArrayList<WifiPositionPostProcessorFunction>();
		
		if(settings.getCalcAccuracy_On()) {
			FunctionCalcAccurancyPostProcessor calcAccuracyPostProcessor = new FunctionCalcAccurancyPostProcessor();
			functions.add(calcAccuracyPostProcessor);
		}
		
		if(settings.getGPSAffinity_On()) {
			FunctionGPSAffinityPostProcessor gpsAffinityPostProcessor = new FunctionGPSAffinityPostProcessor();
			functions.add(gpsAffinityPostProcessor);
		}
		
		if(settings.getExcludedRefPoints_On()) {
			FunctionExcludedRefPointsPostProcessor excludedRefPointsPostProcessor = new FunctionExcludedRefPointsPostProcessor();
			functions.add(excludedRefPointsPostProcessor);
		}
		
		if(settings.getSpaceInterpolation_On()) {
			FunctionPositionSpacePostProcessor positionSpacePostProcessor = new FunctionPositionSpacePostProcessor();
			positionSpacePostProcessor.setCountInterpolationPoints(settings.getSpaceInterpolation_Value());
			functions.add(positionSpacePostProcessor);
		}
		
		if(settings.getFloorChange_On()) {
			FunctionFloorChangePositionPostProcessor floorChangePositionPostProcessor = new FunctionFloorChangePositionPostProcessor();
			functions.add(floorChangePositionPostProcessor);
		}
		
		if(settings.getTimeInterpolation_On()) {
			FunctionTimeInterpolationPostProcessor timeInterpolationPostProcessor = new FunctionTimeInterpolationPostProcessor();
			timeInterpolationPostProcessor.setdFactor(settings.getTimeInterpolation_DFactor());
			timeInterpolationPostProcessor.setpFactor(settings.getTimeInterpolation_PFactor());
			functions.add(timeInterpolationPostProcessor);
		}
		
		// Set only after functions is filled.
		isInitDone = true;
	}



	/**
	 * Starting chain to the post processor
	 * @param possiblePositions list with all position results
	 * @return position result after all postprocessing steps 
	 */
	public synchronized WifiPosition doPostProcessing( ArrayList<WifiPosition> possiblePositions  ) {

		// On the first call, unless a settings notification came first, the chain is built from
		// AppConfig and defaults.
		if(!isInitDone) {
			
			// --------------------------------- //
			// Initialize the post processing
			// --------------------------------- //
			init(buildSettingsByAppConfigAndDefault());
		}
		
		
		for (WifiPositionPostProcessorFunction function : functions) {
			possiblePositions = function.apply(possiblePositions);
		}
		
		// Only the first entry is returned; an empty list yields null.
		return possiblePositions.size() == 0 ? null : possiblePositions.get(0); 
	}
}
