/*
 * Listens to the device barometer and smooths each reading through an outlier filter. Each sensor
 * event pushes the raw value into the filter and stores the filtered average under the current
 * millisecond in a recorder capped at 200 entries. It also hands that average to the scan-result
 * provider through setRealScan. Events arrive only after startPressureScan has registered the
 * listener, and stopPressureScan unregisters it; createVirtualWalkFromRecorder turns the recorded
 * values into a SimuWalk.
 */
package com.zalvolio.android.locator;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Date;
import java.util.Set;
import java.util.TreeMap;

class Pressure_Scanner implements SensorEventListener {
	private final int MAX_RECORDER_COUNT = 200;
					 
	private Context appContext = null;
	private SensorManager mSensorManager;
	private Sensor mSensorPressure;
	private Pressure_ActScanResultProvider thePressureActScanResultProvider;
	private float pressureInHPascal = 0.0f;
	private int tactID = 0;
	/**
	 * Maps a millisecond timestamp to a filtered pressure; a reading in the same millisecond as
	 * the previous one replaces it.
	 */
	private TreeMap<Long,Float> recorder = new TreeMap<Long,Float>();
	private OutlierFilterPressure filter = new OutlierFilterPressure();

	/**
	 * Five-slot moving average over pressures stored as hundredths of hPa in longs. Until five
	 * values are held, every value is accepted. After that, a value more than 1 hPa from the
	 * average is rejected, an accepted value replaces the oldest slot, and removeCount tracks
	 * rejections net of acceptances. Example: slots summing to 500000 average 1000.00 hPa, so
	 * 1001.5 hPa (100150) is 150 away and is rejected.
	 */
	private class OutlierFilterPressure {
		
		static final int FULL_COUNT = 5;
		static final double SCALE_FACTOR = 100.0;
		static final double LEVEL_IN_H_PASCAL = 1.0;
		static final double SCALED_LEVEL = LEVEL_IN_H_PASCAL*100.0;
		
		private long[] ringBuffer;
		private int actPos;
		private int actCount;
		private long sum;
		private int removeCount = 0; 
		
		public OutlierFilterPressure(){
			ringBuffer = new long[FULL_COUNT];
			
			reset();
		}
		
		/**
		 * reset the filter
		 */
		private void reset() {
			actPos = 0;
			actCount = 0;
			sum      = 0;
			removeCount = 0; 
		}
		
		/**
		 * retruns average of the buffered data.
		 * @return
		 */
		public double getAverage() {
			// Returns 0 only while empty; onSensorChanged always pushes first, so it never meets
			// that case.
			if (actCount < 1) 
				return 0;
			else 
				return (((double)sum)/(double)actCount)/SCALE_FACTOR; 
		}
			
		/**
		 * insert a new value into filter 
		 * @param pressureAbsInHPascal
		 */
		private void pushValue(double pressureAbsInHPascal) {
			long val = (long)(pressureAbsInHPascal*SCALE_FACTOR);
			
			if (actCount < FULL_COUNT) {
				sum += val;
				ringBuffer[actPos] = val;
				
				// advance the ring position and wrap around
				actPos++;
				actCount++;
				actPos = actPos%FULL_COUNT;
			} else {
				double scaledAverage = 0;
				
				scaledAverage = (double)sum/(double)FULL_COUNT;
				
				if (Math.abs(scaledAverage-val) > SCALED_LEVEL) {
					removeCount++;
					
					// The value that triggers the reset is stored as the first value after it.
					if (removeCount > 3) {
						reset();
						pushValue(pressureAbsInHPascal);
					}
				} else {
					// An accepted value lowers the net rejection count by one, never below 0.
					removeCount--;
					
					if (removeCount < 0)
						removeCount = 0;
					
					sum -= ringBuffer[actPos];
					sum += val;
					ringBuffer[actPos] = val;
					
					// advance the ring position and wrap around
				    actPos++;
				    actPos = actPos%FULL_COUNT;
				}
			}
		
		}
	}; 
	
	public Pressure_Scanner(Pressure_ActScanResultProvider aPressureActScanResultProvider) {
		super();
		this.thePressureActScanResultProvider = aPressureActScanResultProvider;
	}
	
	
	/**
	 * Fetches the application context lazily, then registers for the default pressure sensor at
	 * normal delay; without a sensor manager or pressure sensor, nothing is registered.
	 */
	public synchronized void startPressureScan() {
		
		if (appContext == null) 
			appContext = AppContextHolder.getInstance().getAppContext();
	 		 		
 		this.mSensorManager = (SensorManager)this.appContext.getSystemService(android.content.Context.SENSOR_SERVICE); 		 		
 		if (this.mSensorManager != null)
	   		if (this.mSensorManager.getDefaultSensor( Sensor.TYPE_PRESSURE ) != null ) {
	    	    this.mSensorPressure = this.mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
	    	    
	    	    if (this.mSensorPressure != null) 
	    	    	this.mSensorManager.registerListener(this,this.mSensorPressure,SensorManager.SENSOR_DELAY_NORMAL);
	       }
 		 		
		return ;
	}

	public synchronized void stopPressureScan() {
		
		if (this.mSensorManager != null)
		  	if (this.mSensorPressure != null) {
				// Clearing mSensorPressure makes isPressureAvailable return false after stopping.
				this.mSensorManager.unregisterListener(this, this.mSensorPressure);
				this.mSensorPressure = null;
		  	}
	}
 		
	public void onAccuracyChanged(Sensor sensor,int accuracy){
    }

    public void onSensorChanged(SensorEvent event) {  	  
  	    // pressureInHPascal keeps the raw values[0] reading, while the recorder and the provider
  	    // get the filtered average.
  	    this.pressureInHPascal = event.values[0];
  	    
  	    filter.pushValue(this.pressureInHPascal);
  	    
    	double pressureFiltered = filter.getAverage();
    	
    	this.tactID++;
     	Long timeStampRecorder = new Date().getTime();
    	this.recorder.put(timeStampRecorder,Float.valueOf((float)pressureFiltered));
    	    	
    	// Removing one oldest entry per insert keeps the recorder at MAX_RECORDER_COUNT entries at
    	// most.
    	if (this.recorder.size() > MAX_RECORDER_COUNT)
    		this.recorder.remove(this.recorder.firstKey());
 		
 		this.thePressureActScanResultProvider.setRealScan((float)pressureFiltered);
   }

    
    /**
     * return the tactID
     * @return
     */
    public synchronized int getTactID() {
    	return this.tactID;
    }
    
  	synchronized boolean isPressureAvailable() {
		if (this.mSensorPressure != null) 
			return true;
		else 
			return false;
	}
	
  	synchronized double getPressureInHPascal() {
  		return this.pressureInHPascal;
  	}
  	
   /**
    * Copies the recorder into walk items in ascending timestamp order, leaving the recorder
    * unchanged.
    */
   public synchronized SimuWalk createVirtualWalkFromRecorder() {
    	SimuWalk walk = new SimuWalk();
    	
    	if (this.recorder != null) {
    		Set<Long> keys = this.recorder.keySet();
    		
    		for (Long key : keys) {
    		   Float pressure = this.recorder.get(key);
    		   
    		   Pressure_WalkItem theItem = new Pressure_WalkItem(key.longValue(),pressure.floatValue());
    		   
    		   walk.add(theItem);
    		}

    	}
    	
    	return walk;
    }
 }
