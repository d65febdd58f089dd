/*
 * Reads the magnetometer, reduces each three-axis sample to the magnitude of the field vector and
 * hands it as a float to the provider passed in the constructor. startMagneticScan gets the
 * application context once through AppContextHolder, looks up the default magnetic-field sensor
 * and registers this object as its listener. stopMagneticScan unregisters it and clears the sensor
 * reference, which isMagneticFieldAvailable then reports as false. Start, stop and the
 * availability check are synchronized; the sensor callback is not.
 */
package com.zalvolio.android.locator;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Date;

/**
 * @class Magnetic_Scanner
 * 
 * Aufgabe: liest die kontinuierlichen Daten des Magnetometer-Sensors und gibt den Betrag
 * des Magnetfelds an den Magnetic_ActScanResultProvider weiter
 * 
 */

class Magnetic_Scanner implements SensorEventListener {

    private SensorManager mSensorManager;
    private Sensor mSensorMagnetic;

    private int tactID = 0;

    private Context appContext = null;

    /**
     * Receives every computed magnitude through setRealScan; whether the value is kept depends on
     * that provider's own source mode.
     */
    private Magnetic_ActScanResultProvider theMagneticActScanResultProvider;

    public Magnetic_Scanner(Magnetic_ActScanResultProvider theMagneticActScanResultProvider) {
        this.theMagneticActScanResultProvider = theMagneticActScanResultProvider;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        double helpX = event.values[0];
        double helpY = event.values[1];
        double helpZ = event.values[2];
        // Euclidean length of the field vector; for example components (30, 40, 0) give sqrt(900 +
        // 1600) = 50.
        double absValue = Math.sqrt(helpX * helpX + helpY * helpY + helpZ * helpZ);
        tactID++;
        Long rightNow = new Date().getTime();
        this.theMagneticActScanResultProvider.setRealScan((float)absValue);
    }

    public synchronized void startMagneticScan() {
        // Context holen über Singleton
        if (appContext == null) {
            // The context is looked up only on the first start and reused afterwards.
            appContext = AppContextHolder.getInstance().getAppContext();
        }
        mSensorManager = (SensorManager) appContext.getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager != null) {
            if (mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null) {
                this.mSensorMagnetic = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
                // Registration happens only when a default magnetic-field sensor exists, so on
                // devices without one mSensorMagnetic stays null and no events arrive.
                if (this.mSensorMagnetic != null) mSensorManager.registerListener(this, this.mSensorMagnetic, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    public synchronized void stopMagneticScan() {
        if (mSensorManager != null && this.mSensorMagnetic != null) {
            mSensorManager.unregisterListener(this, this.mSensorMagnetic);
            // Clearing the reference makes a second stop do nothing and makes
            // isMagneticFieldAvailable return false.
            this.mSensorMagnetic = null;
        }
    }

    synchronized boolean isMagneticFieldAvailable() {
        // True only between a start that found a sensor and the next stop.
        return (this.mSensorMagnetic != null);
    }
}
