/*
 * Listens to the accelerometer and the magnetometer, keeps the latest vector from each and turns
 * the pair into a compass azimuth in degrees. Every sensor event pushes the current azimuth to the
 * owning provider through setRealScan. Start and stop register and unregister the two sensors
 * separately. createVirtualWalkFromRecorder turns the timestamp-keyed recorder into a SimuWalk in
 * time order.
 */
package com.zalvolio.android.locator;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Set;
import java.util.TreeMap;

/**
 * @class Orientation_Scanner
 * 
 * Aufgabe: liest die kontinuierlichen Daten von Beschleunigungs- und Magnetfeld-Sensor,
 * berechnet daraus die Orientierung und gibt sie an den Orientation_ActScanResultProvider weiter
 * 
 */

class Orientation_Scanner implements SensorEventListener {

    private final int MAX_RECORDER_COUNT = 200;

    private SensorManager mSensorManager;
    private Sensor mSensorAccelerometer;
    private Sensor mSensorMagnetometer;

    /**
     * Latest gravity and field vectors; both must be present before an orientation can be
     * computed.
     */
    float[] mGravity;
    float[] mGeomagnetic;

    private Context appContext = null;

    // Orientation in Degree 
    private double orientationInDegree = 0;
    private int tactID = 0;


    // History recorder, nach Zeitstempel sortiert
    private TreeMap<Long, Float> recorder = new TreeMap<Long, Float>();

    private Orientation_ActScanResultProvider theOrientationActScanResultProvider;



    public Orientation_Scanner(Orientation_ActScanResultProvider theOrientationActScanResultProvider) {
        this.theOrientationActScanResultProvider = theOrientationActScanResultProvider;
    }

    public synchronized void startOrientationScan() {
        // Context holen über Singelton
        if (appContext == null) {
            appContext = AppContextHolder.getInstance().getAppContext();
        }
        // The context is looked up once and reused, as in Magnetic_Scanner.
        mSensorManager = (SensorManager) appContext.getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager != null) {
            if (mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) {
                this.mSensorAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                // Each sensor is registered on its own, so with only one present events still
                // arrive but no orientation is ever computed.
                if (this.mSensorAccelerometer != null) mSensorManager.registerListener(this, this.mSensorAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
            }
            if (mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null) {
                this.mSensorMagnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
                if (this.mSensorMagnetometer != null) mSensorManager.registerListener(this, this.mSensorMagnetometer, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    public synchronized void stopOrientationScan() {
        // Each sensor is unregistered and cleared separately, which turns isPressureAvailable
        // false.
        if (mSensorManager != null    &&
                this.mSensorMagnetometer != null) {
            mSensorManager.unregisterListener(this, this.mSensorMagnetometer);
            this.mSensorMagnetometer = null;
        }

        if (mSensorManager != null    &&
                this.mSensorAccelerometer != null) {
            mSensorManager.unregisterListener(this, this.mSensorAccelerometer);
            this.mSensorAccelerometer = null;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            mGravity = event.values;
        }
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD){
            mGeomagnetic = event.values;
        }
        // Until both vectors have arrived, the previous value (0 at start) is passed on unchanged.
        if (mGravity != null && mGeomagnetic != null) {
            float R[] = new float[9];
            float I[] = new float[9];
            // When no rotation matrix can be built, orientationInDegree keeps its last value.
            boolean success = SensorManager.getRotationMatrix(R, I, mGravity, mGeomagnetic);
            if (success) {
                float orientation[] = new float[3];
                SensorManager.getOrientation(R, orientation);

                // orientation[0] is the azimuth in radians in [-π, π]; after the shift below the
                // degree value lies in [-90, 270], for example -π/2 becomes -90 and then 0.
                orientationInDegree = orientation[0]*180/Math.PI;

                // Azimut um 90 Grad verschieben
                orientationInDegree += 90;
            }
        }

        // Sent on every event from either sensor, even when nothing new was computed.
        this.theOrientationActScanResultProvider.setRealScan((float)orientationInDegree);
    }

    public synchronized int getTactID() {
        return tactID;
    }

    /**
     * Ermittle Verfuegbarkeit des Orientation-Sensors
     * @return boolean  -> true: Orientation-Sensor vorhanden (OK)
     *                  -> false: Kein Orientation-Sensor vorhanden 
     */
    synchronized boolean isPressureAvailable() {
        // True only while both sensors are registered.
        return (this.mSensorAccelerometer != null) && (this.mSensorMagnetometer != null);
    }

    /**
     * @return zuletzt berechnete Orientierung in Grad
     */
    synchronized double getOrientationInDegree() {
        return this.orientationInDegree;
    }

    /**
     * TreeMap keys iterate in ascending order, so walk items come out oldest first; an empty
     * recorder gives an empty walk.
     */
    public synchronized SimuWalk createVirtualWalkFromRecorder() {
        SimuWalk ret = new SimuWalk();
        if (this.recorder != null) {
            Set<Long> keySet = this.recorder.keySet();
            for (Long timestamp : keySet) {
                Orientation_WalkItem walkItem = new Orientation_WalkItem(timestamp, this.recorder.get(timestamp));
                ret.add(walkItem);
            }
        }
        return ret;
    }
}// Orientation_Scanner
