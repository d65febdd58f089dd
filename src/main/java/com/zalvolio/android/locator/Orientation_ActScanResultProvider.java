/*
 * Lazily created single instance that holds the latest orientation reading and owns the
 * Orientation_Scanner feeding it. Readings come either from the sensor through setRealScan or from
 * the network through putServerScan, and the active source decides which of the two is accepted.
 * The switch methods clear the stored reading and start or stop the scanner to match the new
 * source. getOrientation returns 0 until a reading has been accepted.
 */
package com.zalvolio.android.locator;

import java.util.Date;

/**
 * @class Orientation_ActScanResultProvider
 * 
 * Aufgabe: Speichert einen malines Orientation_ScanResult
 * 
 */

class Orientation_ActScanResultProvider {

    /**
     * Counts accepted readings since the last reset; the first reading gets 1.
     */
    private int tactID = 0;
    private Orientation_ScanResult actScan;

    public final static int SCAN_SOURCE_SENSOR     = 1;
    public final static int SCAN_SOURCE_SIMULATION = 2;

    /**
     * Sensor mode is the default, so scanner callbacks are accepted right after creation.
     */
    private int activeScanSource = SCAN_SOURCE_SENSOR;

    // ref to myself
    private static Orientation_ActScanResultProvider instance = null;
    
    // ref to scanner
    private final Orientation_Scanner theOrientationScanner = new Orientation_Scanner(this);
    
    private Orientation_ActScanResultProvider()
    {
        reset();
        activeScanSource = SCAN_SOURCE_SENSOR;
    }
    
    private void reset()
    {
        this.tactID = 0;
        this.actScan = null;
    }
    
    public static Orientation_ActScanResultProvider getInstance()
    {
        // Created on first call; later calls return the same object and scanner.
        if(instance==null)
        {
            instance = new Orientation_ActScanResultProvider();
        }
        return instance;
    }
    
    /**
     * Not synchronized; only delegates to the scanner, whose start method is itself synchronized.
     */
    public void startOrientationScan()
    {
        theOrientationScanner.startOrientationScan();
    }
    
    public void stopOrientationScan()
    {
        theOrientationScanner.stopOrientationScan();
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
    public synchronized void setRealScan(float orientation)
    {
        // Sensor readings arriving while the simulation source is active are dropped.
        if(activeScanSource == SCAN_SOURCE_SENSOR)
        {
            Date d = new Date();
            long timeStamp = d.getTime();
            tactID++;
            this.actScan = new Orientation_ScanResult(orientation, timeStamp, tactID, Orientation_ScanResult.SRC_REAL_SCAN);
        }
    }
   
    /**
     * Returns the scanner's timestamp-sorted recorder as a walk.
     */
    public SimuWalk createVirtualPressureWalkFromRecorder()
    {
        return theOrientationScanner.createVirtualWalkFromRecorder();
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
            // The item's value becomes the current reading, stamped with the local receive time
            // rather than a time taken from the item.
            this.actScan = new Orientation_ScanResult(pressureItem.getPressureValue(), timeStamp, tactID, Orientation_ScanResult.SRC_SERVER_SCAN);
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
        theOrientationScanner.startOrientationScan();
    }

    public synchronized void switchToServerScan()
    {
        this.reset();
        activeScanSource = SCAN_SOURCE_SIMULATION;
        // Stopping the scanner ends sensor callbacks while the network supplies the values.
        theOrientationScanner.stopOrientationScan();
    }

    public synchronized float getOrientation()
    {
        // 0 before the first accepted reading and after each switch.
        return this.actScan != null ? this.actScan.getOrientationInDegree() : 0.0f;
    }

    /**
     * Ermittle Verfuegbarkeit des Orientation-Sensors
     * @return boolean  -> true: Orientation-Sensor vorhanden (OK)
     *                  -> false: Kein Orientation-Sensor vorhanden 
     */
    synchronized boolean isOrientationAvailable()
    {
        // In simulation mode the orientation counts as available without any sensor.
        return activeScanSource == SCAN_SOURCE_SENSOR ? theOrientationScanner.isPressureAvailable() : true;
    }

}// Orientation_ActScanResultProvider
