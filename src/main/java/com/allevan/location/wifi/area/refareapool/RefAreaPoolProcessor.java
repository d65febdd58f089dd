/*
 * Builds the pool of candidate reference areas for a scan from the areas held by the reference
 * map's MAC address helper. The areas pass through a chain of RefAreaPoolFunction steps, with each
 * step's output feeding the next. init sets up the chain, either from the app config on the first
 * createResultAreas call or whenever a notification for the "Location.Wifi.RefAreaPool" namespace
 * changes a value. The only step init can add is the reduction to areas sharing a MAC address with
 * the scan, and only while its switch is on.
 */
package com.allevan.location.wifi.area.refareapool;

import com.allevan.base.GOinGlobalData;
import com.allevan.interfaces.ISettingsChanged;
import com.allevan.log.ServerPipeConfig;
import com.allevan.wifi.base.WifiScan;
import com.allevan.wifi.map.area.WifiReferenceAreaMap;
import com.allevan.wifi.map.area.WifiResultArea;

import java.util.ArrayList;

public class RefAreaPoolProcessor implements ISettingsChanged {

	private RefAreaPoolSettings					       settings;
	private ArrayList<RefAreaPoolFunction>             functions = new ArrayList<RefAreaPoolFunction>();
	private boolean                                    isInitDone = false;
	
	public RefAreaPoolProcessor() {
	    ServerPipeConfig.getInstance().registerNotifySettingsChanged(RefAreaPoolSettings.NAMESPACE_REF_AREA_POOL_SETTINGS, this);
	}

	private RefAreaPoolSettings buildSettingsByAppConfigAndDefault() {
	    RefAreaPoolSettings settings = new RefAreaPoolSettings();
	    
        boolean value;
            
        // Reads the same key string the settings class uses, and falls back to false when the app
        // config has no value.
        value = GOinGlobalData.getInstance().getAppConfig().getBoolean("ReduceAreasByNotContainigAPs.On", false);
        settings.setReduceAreasByNotContainigAPs_On(value);
     
        return settings;
	}
	
	protected void init(RefAreaPoolSettings settings) {
	    this.settings = settings;
	    
	    functions.clear();
	    functions = new ArrayList<RefAreaPoolFunction>();
	    
	    if (settings.getReduceAreasByNotContainigAPs_On()) {
	        FunctionReduceAreasByNotContainingAPs func = new FunctionReduceAreasByNotContainingAPs();
	        functions.add(func);
	    }
	    
	    isInitDone = true;
	}
	
	/**
	 * Takes the reference areas from the map and applies the functions.
	 */
	public ArrayList<WifiResultArea> createResultAreas(WifiScan scan, WifiReferenceAreaMap wifiAreaMap) {
	    // Initialises lazily from the app config on the first call, unless a settings change
	    // already did.
	    if (!isInitDone) {
	        init(buildSettingsByAppConfigAndDefault());
	    }
	    ArrayList<WifiResultArea> wifiResultAreas; 
	    if (wifiAreaMap != null) {
	        wifiResultAreas = wifiAreaMap.getMacAdrAreaHelper().getWifiResultAreas();    

	        // With no function enabled, the helper's own list is returned as it is.
	        for(RefAreaPoolFunction func : functions) {
	            wifiResultAreas = func.apply(wifiResultAreas, scan);
	        }
	        
	    }
	    else {
	        wifiResultAreas = new ArrayList<WifiResultArea>();
	    }
	    
	    return wifiResultAreas;
	}
	
	@Override
	public void notifySettingsChanged(String key, String value) {
		// Settings may arrive before the first createResultAreas call. In that case they start
		// from the app config and the class defaults.
		if (settings == null) {
			settings = buildSettingsByAppConfigAndDefault();
		}

		if (settings.doApplyAndReturnChanged(key, value)) {
		    init(settings);
		}
	}

}
