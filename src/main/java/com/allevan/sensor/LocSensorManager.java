/*
 * A lazily created singleton that finds the default pressure and orientation sensors and records
 * which exist. While it is registered as a listener, it caches the latest readings and their event
 * timestamps. activatePressure and deactivatePressure switch pressure listening on and off. The
 * sensor callback and the public pressure accessors are synchronized on the instance, so readings
 * are written and read under one lock.
 */
package com.allevan.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.zalvolio.android.locator.AppContextHolder;

/**
 * Singleton. The first getInstance call needs AppContextHolder to already hold an app context,
 * because init uses it to get the sensor service.
 */
public class LocSensorManager implements SensorEventListener {
	private SensorManager mSensorManager;
	private Sensor mSensorPressure,
	               mSensorLinAccel,
	               mSensorGravity,
	               mSensorAccel,
	               mSensorOrient,
	               mSensorMag,
	               mSensorRotVector;
	
	private static LocSensorManager instance = null;
	
	private Context appContext = null;
	
	
	
	
	private boolean hasAccelrometer = false;
	private boolean hasGravity = false;
	private boolean hasGyroscope = false;
	private boolean hasPressure = false;
	private boolean hasMagneticField = false;
	private boolean hasOrientation = false;
	private boolean hasLinearAcceleration = false;
	private boolean hasRotationVector = false;
	
	
	/**
	 * Starts at 0, takes each new pressure reading, and is set to -1 by deactivatePressure to mark
	 * that there is no current value.
	 */
	private double pressureInHPascal = 0.;
	private long pressureTimestamp = 0;
	private double orientAzimuth = 0.;
	private double orientPitch = 0.;
	private double orientRoll = 0.;
	private long orientationTimestamp = 0;
	
	public static LocSensorManager getInstance() {
		if( instance == null )
			instance = new LocSensorManager();
		return instance;
	}
	
	private LocSensorManager() {
		init();
	}
	
	private void init() {
		
		appContext = AppContextHolder.getInstance().getAppContext();
	
		mSensorManager = (SensorManager) appContext.getSystemService(Context.SENSOR_SERVICE);
		

		// When the device has no pressure sensor, hasPressure stays false, and activatePressure
		// and deactivatePressure then do nothing.
		if( mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE) != null ) {
			hasPressure = true;
			mSensorPressure = mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
		}
		
		if( mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION) != null ) {
			hasOrientation = true;
			mSensorOrient = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		}
	}
	
	private void close() {
		deactivatePressure();
	}
	
	public synchronized void activatePressure(){
		if( hasPressure ) {
			// deactivatePressure nulls this field, so activating again has to fetch the sensor
			// before it can register.
			if( mSensorPressure == null )
			mSensorPressure = mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
			
			// SENSOR_DELAY_NORMAL requests Android's default event rate; with no handler given,
			// callbacks arrive on the main thread.
			mSensorManager.registerListener(this, mSensorPressure, SensorManager.SENSOR_DELAY_NORMAL );
		}
	}	
	public synchronized void deactivatePressure() {
		if( hasPressure ) {
			// The null check makes repeated deactivation harmless, because the listener is only
			// unregistered once.
			if( mSensorPressure != null ) {
				mSensorManager.unregisterListener(this, mSensorPressure);
				mSensorPressure = null;
			}
			
			pressureInHPascal = -1;
			pressureTimestamp = 0;
		}
	}

	@Override
	public void onAccuracyChanged( Sensor sensor, int accuracy) {
		// if the accuracy drops below a certain level we should inform 
		// the LocalisationManager or just ignore the values later on
		
	}

	@Override
	public synchronized void onSensorChanged( SensorEvent event) {
		
		
		// For pressure events, values[0] is in hectopascals and event.timestamp is in nanoseconds.
		if( event.sensor.getType() == Sensor.TYPE_PRESSURE ) {
			pressureInHPascal = event.values[0];
			pressureTimestamp = event.timestamp;
		}
		
		// Orientation events carry azimuth, pitch and roll in degrees in values 0 to 2.
		if( event.sensor.getType() == Sensor.TYPE_ORIENTATION ) {
			orientAzimuth = event.values[0];
			orientPitch = event.values[1];
			orientRoll = event.values[2];
			orientationTimestamp = event.timestamp;
		}

	}


	public synchronized boolean supportsPressure() {
		return hasPressure;
	}
	
	public synchronized double getPressureInHPascal() {
		return pressureInHPascal;		
	}
	
}
