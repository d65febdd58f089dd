/*
 * Lazily created single instance that holds the latest barometer reading, owns the
 * Pressure_Scanner that feeds it and a Pressure_LevelWatcher. Values come from the sensor through
 * setRealScan or from the network through putServerScan, and only the call matching the active
 * source is accepted. Each accepted value is stored and also passed to the level watcher. The
 * switch methods clear the stored reading and start or stop the scanner to match.
 */
package com.zalvolio.android.locator;

import java.util.Date;

/**
 * @class Pressure_ActScanResultProvider
 * 
 * Aufgabe: Speichert einen maligen Barometer-Ergebniss
 * 
 */

class Pressure_ActScanResultProvider {

    /**
     * Counts accepted readings since the last reset; the first reading gets 1.
     */
    private int tactID = 0;
    private Pressure_ScanResult actScan;

    public final static int SCAN_SOURCE_SENSOR     = 1;
    public final static int SCAN_SOURCE_SIMULATION = 2;

    /**
     * Sensor mode is the default, so scanner callbacks are accepted right after creation.
     */
    private int activeScanSource = SCAN_SOURCE_SENSOR;

    // ref to myself
    private static Pressure_ActScanResultProvider instance = null;
    
    // ref to scanner
    private final Pressure_Scanner thePressureScanner = new Pressure_Scanner(this);

    // ref to PressureLevel-Watcher
    private Pressure_LevelWatcher thePressureLevelWatcher = new Pressure_LevelWatcher();

    private Pressure_ActScanResultProvider()
    {
        this.reset();
        activeScanSource = SCAN_SOURCE_SENSOR;
    }
    
    private void reset()
    {
        this.tactID = 0;
        this.actScan = null;
    }
    
    public static Pressure_ActScanResultProvider getInstance()
    {
        // Created on first call; later calls return the same object, scanner and watcher.
        if(instance==null)
        {
            instance = new Pressure_ActScanResultProvider();
        }
        return instance;
    }
    
    public void startPressureScan()
    {
        thePressureScanner.startPressureScan();
    }
    
    public Pressure_LevelWatcher getPressureLevelWatcher()
    {
        // Callers get the shared watcher, which receives every accepted pressure value.
        return thePressureLevelWatcher;
    }

    public void stopPressureScan()
    {
        thePressureScanner.stopPressureScan();
    }

    /**************************************************************************/
    /********************      Scan-Source-Manipulation     *******************/
    /**************************************************************************/
    public synchronized int getActiveScanSource()
    {
        return activeScanSource;
    }
    
    /**************************************************************************/
    /******************* Schnittstelle zum Scanner         ******************/
    /**************************************************************************/
    public synchronized void setRealScan(float pressure)
    {
        // Sensor readings arriving while the simulation source is active are dropped, and the
        // watcher is not updated.
        if(activeScanSource == SCAN_SOURCE_SENSOR)
        {
            Date d = new Date();
            long timeStamp = d.getTime();
            tactID++;
            this.actScan = new Pressure_ScanResult(pressure, timeStamp, tactID, Pressure_ScanResult.SRC_REAL_SCAN);
            
            // The watcher gets the same value that was just stored, so both stay in step.
            this.thePressureLevelWatcher.setPressureValue(pressure);
        }
    }
   
    public SimuWalk createVirtualPressureWalkFromRecorder()
    {
        return thePressureScanner.createVirtualWalkFromRecorder();
    }

    /**************************************************************************/
    /******************* Schnittstelle zu Netzwerk-Komponente **************/
    /**************************************************************************/
    public synchronized void putServerScan(Pressure_WalkItem pressureItem)
    {
        // Network items are ignored unless the simulation source is active.
        if(activeScanSource == SCAN_SOURCE_SIMULATION)
        {
            Date d = new Date();
            long timeStamp = d.getTime();
            tactID++;
            // Stamped with the local receive time, not a time taken from the item.
            this.actScan = new Pressure_ScanResult(pressureItem.getPressureValue(), timeStamp, tactID, Pressure_ScanResult.SRC_SERVER_SCAN);
            
            this.thePressureLevelWatcher.setPressureValue(pressureItem.getPressureValue());
        }
    }

    /**************************************************************************/
    /******************** Schnittstelle zur UI-Schicht ************************/
    /**************************************************************************/
    public synchronized void switchToSensorScan()
    {
        // Clearing first means no reading from the previous source is returned after the switch.
        this.reset();
        activeScanSource = SCAN_SOURCE_SENSOR;
        thePressureScanner.startPressureScan();
    }

    public synchronized void switchToServerScan()
    {
        this.reset();
        activeScanSource = SCAN_SOURCE_SIMULATION;
        // Stopping the scanner ends sensor callbacks while the network supplies the values.
        thePressureScanner.stopPressureScan();
    }

    public synchronized float getPressure()
    {
        // 0 before the first accepted reading and after each switch.
        return this.actScan != null ? this.actScan.pressureInHPascal : 0.0f;
    }

    /**
     * Ermittle Verfuegbarkeit des Pressure-Sensors
     * @return boolean  -> true: Pressure-Sensor vorhanden (OK)
     *                  -> false: Kein Pressure-Sensor vorhanden 
     */
    synchronized boolean isPressureAvailable()
    {
        // In simulation mode pressure counts as available without any sensor.
        return activeScanSource == SCAN_SOURCE_SENSOR ? thePressureScanner.isPressureAvailable() : true;
    }

}// Pressure_ActScanResultProvider
