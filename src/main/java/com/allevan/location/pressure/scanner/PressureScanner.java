/*
 * Listens to the device pressure sensor, smooths each reading and passes the result on. Each
 * sensor event goes through the inner outlier filter; the filtered average is stored in a recorder
 * keyed by wall-clock milliseconds, capped at 200 entries, and forwarded to the owning
 * PressureActScanResultProvider as a real scan. The recorder can later be turned into a ServerWalk
 * for replay, and start and stop register and unregister the listener under the object lock.
 */
package com.allevan.location.pressure.scanner;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.zalvolio.android.locator.AppContextHolder;
import com.allevan.serversimulation.ServerWalk;

import java.util.Date;
import java.util.Set;
import java.util.TreeMap;

public class PressureScanner implements SensorEventListener {
	
	private Context appContext = null;

	private SensorManager mSensorManager;
	private Sensor mSensorPressure;
	
	/**
	 * Last raw sensor value before filtering; getPressureInHPascal returns this, while the
	 * recorder and the provider get the filtered average.
	 */
	private float pressureInHPascal = 0;
	private int tactID = 0;
	
	private TreeMap<Long, Float> recorder;
	private final int MAX_RECORDER_COUNT = 200;
	
	private PressureActScanResultProvider thePressureActScanResultProvider;
	
	public PressureScanner(PressureActScanResultProvider parent)
	{
		this.recorder = new TreeMap<Long, Float>();
		this.thePressureActScanResultProvider = parent;
	}
	
	public synchronized void startPressureScan(Context context)
	{
		if(this.appContext == null)
		{
			AppContextHolder goinAppContext = AppContextHolder.getInstance();
			appContext = goinAppContext.getAppContext();
		}
		
		// Uses the app context from AppContextHolder, fetched on the first start and kept
		// afterwards.
		this.mSensorManager = (SensorManager)this.appContext.getSystemService(Context.SENSOR_SERVICE);
		// If the device has no sensor service or no pressure sensor, start does nothing and no
		// events arrive.
		if( this.mSensorManager != null && this.mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE) != null)
		{
			mSensorPressure = this.mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
			if(mSensorPressure != null)
			{
				this.mSensorManager.registerListener(this, mSensorPressure, SensorManager.SENSOR_DELAY_UI);
			}
		}
	}

	public synchronized void stopPressureScan(Context context)
	{
		if(this.mSensorManager != null)
		{
			if(this.mSensorPressure != null)
			{
				this.mSensorManager.unregisterListener(this, this.mSensorPressure);
				// Nulling the sensor makes a second stop do nothing; the manager is kept and
				// fetched again on the next start.
				this.mSensorPressure = null;
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	private OutlierFilterPressure filter = new OutlierFilterPressure();

	@Override
	public synchronized void onSensorChanged(SensorEvent event) {

		pressureInHPascal = event.values[0];
		this.filter.pushValue(pressureInHPascal);
		double pressureFiltered = filter.getAverage();

		this.tactID++;
		Long timestamp = new Date().getTime();

		// Readings within the same millisecond share a key, so the later one replaces the earlier.
		this.recorder.put(timestamp, (float) pressureFiltered);
		
		// TreeMap keys are ordered, so firstKey is the oldest timestamp; dropping it keeps at most
		// 200 entries, and the walk built below lists them oldest first.
		if(this.recorder.size() > this.MAX_RECORDER_COUNT) { 
			this.recorder.remove(this.recorder.firstKey());
		}
		
		this.thePressureActScanResultProvider.setRealScan((float) pressureFiltered);	

	}
	
	public synchronized int getTactID() {
		return this.tactID;
	}
	
	synchronized double getPressureInHPascal(){
		return this.pressureInHPascal;
	}
	
	

	// ------------------------------------------------------------------
	// 								simulation
	
	public synchronized ServerWalk createVirtualWalkFromRecorder()
	{
		ServerWalk walk = new ServerWalk();
		
		if(this.recorder != null) {
			Set<Long> timestamps = this.recorder.keySet();
			for(Long timestamp : timestamps) 
			{
				PressureWalkItem item = new PressureWalkItem(timestamp, this.recorder.get(timestamp));
				walk.add(item);
			}
			
		}
		
		return walk;
		
	}
	
	
	/**
	 * Rejects values deviating more than one hPa from the running average
	 * of the last five accepted values; resets after repeated outliers.
	 */
	private class OutlierFilterPressure
	{
		final static double LEVEL_IN_H_PASCAL = 1;
	    final static double SCALED_LEVEL = LEVEL_IN_H_PASCAL * 100; 
	    private final static double SCALE_FACTOR = 100;
	    final static int FULL_COUNT = 5;
	    private int actPos;
	    private int actCount;
	    private long  sum;
	    private long ringBuffer[];
	    private int removeCount = 0;
	   
	    public OutlierFilterPressure()
	    {
	    	this.ringBuffer = new long[FULL_COUNT];
	    	reset();
	    }
	    
	    private void reset()
	    {
	    	this.actPos = 0;
	    	this.actCount = 0;
	    	this.sum = 0;
	    	removeCount = 0;
	    }
	    
	    public double getAverage()
	    {
	    	// Converts the integer sum back to hPa; while filling it divides by the count so far,
	    	// and it returns 0.0 before any value.
	    	return (this.actCount < 1)?0.0:((double)this.sum)/this.actCount/SCALE_FACTOR;
	    }
	    
	    private void pushValue(double val)
	    {
	    	// Works in hundredths of hPa, truncating: 1013.256 hPa becomes 101325.
	    	long lVal = (long)(val * SCALE_FACTOR);

	    	// The first five values after construction or a reset fill the buffer with no outlier
	    	// check.
	    	if(this.actCount < FULL_COUNT)
	    	{
	    		
	    		this.sum += lVal;
	    		this.ringBuffer[this.actPos] = lVal;
	    		this.actPos++;
	    		this.actCount++;
	    		this.actPos %= FULL_COUNT;
	    	}
	    	else
	    	{
	    		// Example: a full buffer summing 506500 averages 101300; a new 1014.50 hPa
	    		// (101450) differs by 150 and is rejected, while 1013.80 (101380) differs by 80
	    		// and is kept.
	    		double scaledAverage = (this.sum)/(double)FULL_COUNT;

	    		double diff = Math.abs(scaledAverage -  lVal);

	    		if(diff > SCALED_LEVEL)
	    		{
	    			// Each rejection adds one and each accepted value takes one off, never below
	    			// 0; when the count reaches 4 the filter resets and this value starts a new
	    			// window, so a lasting pressure change is adopted after four straight
	    			// rejections.
	    			this.removeCount++;
	    			if(this.removeCount > 3)
	    			{
	    				this.reset();
	    				// After reset actCount is 0, so this call takes the fill branch and goes
	    				// no deeper.
	    				this.pushValue(val);
	    			}
	    		}
	    		else
	    		{
	    			this.removeCount--;
	    			if(this.removeCount < 0)
	    			{
	    				this.removeCount = 0;
	    			}
		    		// Once full, actPos always points at the oldest slot, so that value is swapped
		    		// out of the sum for the new one.
		    		this.sum -= this.ringBuffer[this.actPos];
		    		this.sum += lVal;
		    		this.ringBuffer[this.actPos] = lVal;
		    		this.actPos++;			
		    		this.actPos %= FULL_COUNT;
	    		}
	    	}
	    }    
	    
	}

}
