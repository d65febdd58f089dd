/*
 * Holds the one switch of the reference area pool, which drops areas sharing no MAC address with
 * the scan. It is off by default, and its key string matches the app config key read when the pool
 * processor builds its settings.
 */
package com.allevan.location.wifi.area.refareapool;

import com.allevan.data.FunctionSettings;

public class RefAreaPoolSettings extends FunctionSettings {

	public final static String	NAMESPACE_REF_AREA_POOL_SETTINGS				= "Location.Wifi.RefAreaPool";

	public final static String	Key_ReduceAreasByNotContainigAPs_On	      		= "ReduceAreasByNotContainigAPs.On";
	public final static boolean	Default_ReduceAreasByNotContainigAPs_On		    = false;

	public boolean getReduceAreasByNotContainigAPs_On() {
		return getBoolean(Key_ReduceAreasByNotContainigAPs_On);
	}

	public boolean setReduceAreasByNotContainigAPs_On(boolean value) {
		return setBoolean(Key_ReduceAreasByNotContainigAPs_On, value);
	}
	
	public RefAreaPoolSettings() {
	    super();
	    
	    params.put(Key_ReduceAreasByNotContainigAPs_On, new SetEntry(Default_ReduceAreasByNotContainigAPs_On));
	}


}
