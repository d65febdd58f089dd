/*
 * Uses the accelerometer to measure how long the device has been still. Each sample whose total
 * acceleration differs from 9.81 m/s² by more than ACCEL_THRESHOLD counts as movement and stamps
 * the current time. passiveTimeInSeconds reports whole seconds since that stamp, start registers
 * the listener and stamps the start time, and stop unregisters the listener.
 */
package com.zalvolio.android.locator;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Date;

class Sensor_WatchMove implements SensorEventListener {
	static final double ACCEL_THRESHOLD = 1.0f;
	
	private Context appContext = null;
	private long     lastPassiveTimeInMilliSec;
	
	private SensorManager mSensorManager;
	private Sensor        mSensorAccel;
	
	public void onAccuracyChanged(Sensor sensor,int accuracy) {}
	
	/**
	 * Returns -1 when no accelerometer is registered, otherwise whole seconds since the last
	 * movement or start; results below 1 second, including negative differences from a clock
	 * change, become 0.
	 */
	public long passiveTimeInSeconds(){
		if (this.mSensorAccel == null)
			return -1;
		else {
		   long actTime = new Date().getTime();
		  
		   long diffTime = (actTime-this.lastPassiveTimeInMilliSec)/1000;

		   if (diffTime < 1)
			   diffTime = 0;
		   
		   return diffTime;
		}
	}

	private void onSensorAccel(SensorEvent event) {
		 float ax = event.values[0];
	     float ay = event.values[1];
	     float az = event.values[2];
	     
	     double aTotal = Math.sqrt(ax*ax+ay*ay+az*az);
	     
	     // deviation of the total acceleration from gravity
	     double gMidErr = Math.abs(aTotal-9.81);
	     
	     if (gMidErr > Sensor_WatchMove.ACCEL_THRESHOLD)
	    	 this.lastPassiveTimeInMilliSec = new Date().getTime(); 
	}
	
	public void onSensorChanged(SensorEvent event) {  	  
	   	int type = event.sensor.getType();
		
	   	switch (type) {
	    	case Sensor.TYPE_ACCELEROMETER : 
	    		this.onSensorAccel(event); 
	    		break;	    		
	    	default : 
	    		break;
	  	}
   }

	 public synchronized void start(){
		 if (this.appContext == null)
			this.appContext = AppContextHolder.getInstance().getAppContext();
 		
	     this.mSensorManager = (SensorManager)this.appContext.getSystemService(android.content.Context.SENSOR_SERVICE);
	 		 		
	    if (this.mSensorManager != null) 
	    	if (this.mSensorManager.getDefaultSensor( Sensor.TYPE_ACCELEROMETER ) != null) {			        		   
	         this.mSensorAccel = this.mSensorManager.getDefaultSensor( Sensor.TYPE_ACCELEROMETER );
	         
	         if (this.mSensorAccel != null)
	        	 this.mSensorManager.registerListener(this,this.mSensorAccel,SensorManager.SENSOR_DELAY_NORMAL);
	    	}
	    	
	    // Stamps the current time even when no accelerometer was found, so elapsed time counts
	    // from start.
	    this.lastPassiveTimeInMilliSec = new Date().getTime();
	}
	   
	 public void stop() {
		 if (this.mSensorAccel != null) {
		  	this.mSensorManager.unregisterListener(this, this.mSensorAccel);
		  	this.mSensorAccel = null;
		 }
	}
}
