/*
 * Holds the switches for Wi-Fi area post-processing under the namespace
 * "Location.Wifi.Area.PostProcessor". There are four settings: an area change filter and an area
 * result history filter, both off by default, and a cut-by-result step, on by default with a cut
 * level of 0.001. The constructor stores each default in the inherited params map under its key.
 * Every typed getter and setter passes the matching Key_ constant to the inherited boolean or
 * float accessor.
 */
package com.allevan.location.wifi.area.postprocessor;

import com.allevan.data.FunctionSettings;

public class WifiAreaPostProcessorSettings extends FunctionSettings {

	public final static String	NAMESPACE_WIFI_AREA_POST_PROCESSOR_SETTINGS			= "Location.Wifi.Area.PostProcessor";

	public final static String	Key_AreaChangeFilter_On							= "AreaChangeFilter_On";
	public final static boolean	Default_AreaChangeFilter_On						= false;
	public final static String	Key_AreaResultHistoryFilter_On				      	= "AreaResultHistoryFilter_On";
	public final static boolean	Default_AreaResultHistoryFilter_On			  	= false;
	
	public final static String	Key_AreaCutByResult_On                             = "AreaCutByResult_On";
	public final static boolean	Default_AreaCutByResult_On                         = true;
	public final static String	Key_AreaCutByResult_CutLevel                       = "AreaCutByResult_CutLevel";
	public final static float	Default_AreaCutByResult_CutLevel                   = 0.001F;

	/**
	 * Builds the qualified key by joining namespace and key with a colon, so "AreaCutByResult_On"
	 * becomes "Location.Wifi.Area.PostProcessor:AreaCutByResult_On".
	 */
	public static String addNameSpace(String Key) {
		return NAMESPACE_WIFI_AREA_POST_PROCESSOR_SETTINGS + ":" + Key;
	}
	
	public boolean getAreaChangeFilter_On() {
		return getBoolean(Key_AreaChangeFilter_On);
	}
	
	public boolean setAreaChangeFilter_On(boolean value) {
		return setBoolean(Key_AreaChangeFilter_On, value);
	}
	
	public boolean getAreaResultHistoryFilter_On() {
		return getBoolean(Key_AreaResultHistoryFilter_On);
	}
	public boolean setAreaResultHistoryFilter_On(boolean value) {
		return setBoolean(Key_AreaResultHistoryFilter_On, value);
	}

	public boolean getAreaCutByResult_On() {
	    return getBoolean(Key_AreaCutByResult_On);
	}
	
	public boolean setAreaCutByResult_On(boolean value) {
	    return setBoolean(Key_AreaCutByResult_On, value);
	}

	public float getAreaCutByResult_CutLevel() {
	    return getFloat(Key_AreaCutByResult_CutLevel);
	}
	
	public boolean setAreaCutByResult_CutLevel(float value) {
	    return setFloat(Key_AreaCutByResult_CutLevel, value);
	}

	/**
	 * Each of the four Key_ constants gets its default entry here, so a new setting needs a put
	 * here as well as its key and default constants.
	 */
	public WifiAreaPostProcessorSettings() {
		super();
		params.put(Key_AreaChangeFilter_On, new SetEntry( Default_AreaChangeFilter_On ) );
		params.put(Key_AreaResultHistoryFilter_On, new SetEntry( Default_AreaResultHistoryFilter_On ) );
	    params.put(Key_AreaCutByResult_On, new SetEntry( Default_AreaCutByResult_On ));
	    params.put(Key_AreaCutByResult_CutLevel, new SetEntry( Default_AreaCutByResult_CutLevel ));
	}
	

}
