/*
 * Combines accelerometer and magnetometer readings into a compass heading, smooths it by averaging
 * its sine and cosine separately, and passes it to the listener only when it has changed enough.
 * enable registers both sensors and disable unregisters them. The latest reading from each sensor
 * is kept between events, so each event from either sensor recomputes the heading from both.
 */
package com.zalvolio.android.ar;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Sensor; Calculates the current heading
 */
public class CompassListener implements SensorEventListener {
	protected final SensorManager mSensorManager;
	protected final Sensor accelerometer;
	protected final Sensor magnetometer;

	/**
	 * These hold the latest reading from each sensor; each array is allocated once and then
	 * overwritten.
	 */
	float[] mGravity;
	float[] mGeomagnetic;
	protected long lastTS;

	protected double orientationInDegrees;
	private double lastOrientationInDegrees;

	protected final ICompassListener listener;

	private final DigitalAverage digitalAverageSin = new DigitalAverage();
	private final DigitalAverage digitalAverageCos = new DigitalAverage();

	/**
	 * 
	 * @param ctx
	 * @param compassListener
	 *            compass listener
	 */
	public CompassListener(Context ctx, ICompassListener compassListener) {
		mSensorManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		magnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

		this.listener = compassListener;

	}

	/**
	 * being valid
	 */
	protected void enable() {
		mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
		mSensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
	}

	/**
	 * no more valid
	 */
	protected void disable() {
		// unregisterListener(this) removes this listener from every sensor it was registered for.
		mSensorManager.unregisterListener(this);
		mSensorManager.unregisterListener(this);
	}

	/**
	 * onAccuracyChanged
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * on sensor changed
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			if (mGravity == null) {
				mGravity = new float[event.values.length];
			}
			// Only the first three values (x, y, z) are copied.
			System.arraycopy(event.values, 0, mGravity, 0, 3);
		}

		if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
			if (mGeomagnetic == null) {
				mGeomagnetic = new float[event.values.length];
			}
			System.arraycopy(event.values, 0, mGeomagnetic, 0, 3);
		}

		long now = System.currentTimeMillis();
		lastTS = now;
		// No heading is produced until both sensors have reported at least once.
		if (mGravity != null && mGeomagnetic != null) {
			float R[] = new float[9];
			float I[] = new float[9];
			boolean success = SensorManager.getRotationMatrix(R, I, mGravity,
					mGeomagnetic);
			if (success) {
				float orientation[] = new float[3];
				SensorManager.getOrientation(R, orientation);
				// orientation[0] is the azimuth in radians, despite the variable's name.
				double deg = orientation[0];

				// Averaging sin and cos instead of the angle avoids the jump at 0/360: averaging
				// 350° and 10° directly gives 180, but as vectors it gives 0.
				double sin = digitalAverageSin.average(Math.sin(deg));
				double cos = digitalAverageCos.average(Math.cos(deg));

				// atan2 returns -180..180, and adding 360 then taking the remainder maps that to
				// [0, 360): -90 becomes 270.
				orientationInDegrees = (Math.toDegrees(Math.atan2(sin, cos)) + 360) % 360;

				// The listener is called when either average's maxdistance is above 0.3 or the
				// heading has moved more than 20 degrees since the last report. The difference is
				// not wrapped, so a move from 359 to 1 counts as 358.
				if ((digitalAverageSin.maxdistance() > 0.3)
						|| (digitalAverageCos.maxdistance() > 0.3)
						|| (Math.abs(lastOrientationInDegrees
								- orientationInDegrees) > 20)) {

					// The baseline is updated only when a report is sent.
					lastOrientationInDegrees = orientationInDegrees;

					if (listener != null) {
						listener.onCompass((float) orientationInDegrees);
					}
				}

			}
		}

	}
}
