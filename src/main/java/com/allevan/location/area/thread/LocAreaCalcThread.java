/*
 * Background poller that every 200 ms compares WifiAreaProvider's tact ID with the last one
 * handled. When they differ and a WifiArea exists, it builds an Area from the Wi-Fi polygon and
 * time stamp, runs it through AreaPostProcessor, adds location ID and name, and stores it in
 * LocAreaProvider. start launches a fresh thread; stop only clears a flag, so the loop ends after
 * its current pass or sleep. Exceptions inside the loop are logged and polling continues.
 */
package com.allevan.location.area.thread;

import android.util.Log;

import com.allevan.location.area.base.Area;
import com.allevan.location.area.base.AreaBase;
import com.allevan.location.area.postprocessor.AreaPostProcessor;
import com.allevan.location.wifi.area.thread.WifiAreaProvider;
import com.allevan.location.wifi.general.WifiArea;

import java.util.Date;

/***
 *
 * Thread which observes, if a new location-calculation result is 
 * available and if yes then call provider function to provide the result
 * for every other system-modules.
 */

public class LocAreaCalcThread implements Runnable {

	private static LocAreaCalcThread instance = null; 
	private volatile Thread threadLocArea;
	private volatile boolean doRun;

    public static LocAreaCalcThread getInstance() {
	if(instance == null) {
	    instance = new LocAreaCalcThread();
	}
	return instance;
    }

    protected LocAreaCalcThread() {

    }

    /**
     * Calling start again replaces threadLocArea; the earlier thread then fails the current-thread
     * check and exits on its next loop test.
     */
    public synchronized void start() {
        threadLocArea = new Thread(this);
	threadLocArea.setName("LocAreaCalc");
	doRun = true;
	threadLocArea.start();
    }

	public synchronized void stop() {
		this.doRun = false;
	}

	@Override
	public void run() {
       
		try {
			// Starts at 0, so a provider tact ID of 0 never triggers processing.
			int lastWifiAreaTactID = 0;  
	        LocAreaProvider theLocationAreaProvider = LocAreaProvider.getInstance();
	        WifiAreaProvider theWifiAreaProvider    = WifiAreaProvider.getInstance();
	        
	        AreaPostProcessor areaPostProcessor    	= new AreaPostProcessor();
	        
	        while(doRun && Thread.currentThread() == threadLocArea) {
	           
	        	try {
				
		    	int areaTactID = theWifiAreaProvider.getTactID(); 
		    	
		    	// If getWifiArea returns null, lastWifiAreaTactID stays unchanged and the same
		    	// tact ID is retried on the next pass.
		    	if(areaTactID != lastWifiAreaTactID) {
		    		WifiArea theWifiArea 	= theWifiAreaProvider.getWifiArea();
		    		
		    		if(theWifiArea != null) {
		    			
		    			Area area = new Area();
		    			area.setPolygon(theWifiArea.getWifiResultArea().getPolygon());
		    			area.setTimestamp(new Date(theWifiArea.getTimeStamp()));
		    			AreaBase newArea = areaPostProcessor.apply(area);
		    			
		    			
		    			// A null result is still passed to setArea, which counts it as a new tact.
		    			if(newArea != null){
		    				newArea.setLocationID(theWifiArea.getLocationID());
		    				newArea.setAreaName(theWifiArea.getWifiResultArea().getName());	
		    			}
		    			
		    			theLocationAreaProvider.setArea(newArea);
		    			// remember the processed result so it is only provided once
		    			lastWifiAreaTactID = areaTactID;
		    		}
		    	}
		    	
		        Thread.sleep(200);
		        
	    	}
	    	catch(Exception err) {
	    		err.getMessage();
	    		try {
	    			Log.d("FEHLER", String.valueOf(err.getMessage()));
	    		}
	    		catch(Exception err2) {
	        	}
	    	}
	    }
		}
		catch(Exception err) {
			Log.d("FEHLER", err.getMessage());
		}
	}

}
