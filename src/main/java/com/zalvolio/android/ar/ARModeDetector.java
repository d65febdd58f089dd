/*
 * Watches the orientation sensor's roll angle and tells the listener when the device enters or
 * leaves AR mode. enable and disable register and unregister the sensor, onSensorChanged turns
 * each reading into a boolean, and onARMode forwards only changes of that state.
 */
package com.zalvolio.android.ar;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Helper Class to detect when the ARView is being used
 */
public class ARModeDetector implements SensorEventListener {
	private SensorManager mSensorManager;
	private Sensor mOrientation;

	/**
	 * This is the last reported state; because it starts false, false readings that come first are
	 * not reported.
	 */
	private boolean on = false;

	private IARModeListener listener;

	public ARModeDetector(Context ctx, IARModeListener listener) {
		mSensorManager = (SensorManager) ctx
				.getSystemService(Context.SENSOR_SERVICE);
		mOrientation = mSensorManager
				.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		this.listener = listener;
	}

	/**
	 * being on status
	 */
	public void enable() {
		mSensorManager
				.registerListener(this, mOrientation, SensorManager.SENSOR_DELAY_NORMAL);
	}

	/**
	 * no longer on status
	 */
	public void disable() {
		mSensorManager.unregisterListener(this);
	}

	/**
	 * The listener is called only when the state flips, not on every sensor event.
	 */
	protected void onARMode(boolean b) {
		if (on != b) {
			on = b;
			if (listener != null) {
				listener.onARMode(b);
			}
		}
	}

	/**
	 * on sensor changed
	 */
	public void onSensorChanged(SensorEvent event) {
		// values[2] of TYPE_ORIENTATION is roll in degrees. Only a reading above 45 means AR mode:
		// 60 gives true, while 10 or -80 give false.
		float v = event.values[2];
		if (v <= 45.0f && v >= -45.0f) {
			onARMode(false);
		} else if (v < -45.0f) {
			onARMode(false);
		} else if (v > 45.0f) {
			onARMode(true);
		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		;
	}

}
