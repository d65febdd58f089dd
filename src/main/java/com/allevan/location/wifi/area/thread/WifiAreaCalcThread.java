/*
 * Runs the Wi-Fi area calculation on a background thread. run polls the scan result provider every
 * 200 ms, and whenever the tact ID changes, applyScanResult turns the latest scan into one area.
 * That path loads the areas the scan needs into the reference map, builds candidates with
 * RefAreaPoolProcessor, narrows them with AreaFinder and reduces them with WifiAreaPostProcessor.
 * It then publishes the outcome to WifiAreaProvider and feeds the debug holder along the way.
 * Nothing is calculated until start is called.
 */
package com.allevan.location.wifi.area.thread;

import android.util.Log;

import com.allevan.debug.DebugHolder;
import com.allevan.location.service.LocationServiceBundleDataProvider;
import com.allevan.location.wifi.area.areafinder.AreaFinder;
import com.allevan.location.wifi.area.postprocessor.WifiAreaPostProcessor;
import com.allevan.location.wifi.area.refareapool.RefAreaPoolProcessor;
import com.allevan.location.wifi.general.WifiArea;
import com.allevan.log.GOinLog;
import com.allevan.wifi.base.WifiScan;
import com.allevan.wifi.base.WifiScanResult;
import com.allevan.wifi.map.area.WifiReferenceAreaMap;
import com.allevan.wifi.map.area.WifiResultArea;
import com.allevan.wifi.scanner.WifiActScanResultProvider;

import java.util.ArrayList;

public class WifiAreaCalcThread implements Runnable {

    /**
     * Created eagerly, so the pool processor built in the constructor registers for settings
     * changes as soon as the class is initialised.
     */
    private static WifiAreaCalcThread instance = new WifiAreaCalcThread();

    public static WifiAreaCalcThread getInstance() {
        return instance;
    }

    /**
     * The loop keeps running only while this field still refers to the thread executing it, so a
     * later start call makes the earlier thread leave its loop.
     */
    private volatile Thread threadWifiArea;
    private volatile boolean doRun = false;

    private final RefAreaPoolProcessor			areaPoolProcessor;
    private final AreaFinder areaFinder;
    private final WifiAreaPostProcessor wifiAreaPostProcessor;

    private final WifiAreaProvider theWifiAreaProvider;

    protected WifiAreaCalcThread() {
        areaPoolProcessor = new RefAreaPoolProcessor();

        this.areaFinder = new AreaFinder();
        this.wifiAreaPostProcessor = new WifiAreaPostProcessor();
        this.theWifiAreaProvider = WifiAreaProvider.getInstance();
    }

    /**
     * Follows the same steps as applyScanResult; run calls only applyScanResult.
     */
    protected synchronized boolean applyScanResultOld(WifiScanResult scan) {
        boolean accepted = true;
        if (scan == null) {
            accepted = false;
        } else {
            int locationID = 0;

            WifiScan scannerScan = scan.getScan();
            WifiReferenceAreaMap wifiRefAreaMap = LocationServiceBundleDataProvider.getInstance().getWifiRefAreaMap();
            if (wifiRefAreaMap != null) {
                wifiRefAreaMap.getMacAdrAreaHelper().loadNeededAreasForScan(scannerScan);
                locationID = wifiRefAreaMap.getLocationID();
            }

            // fill debug scan list
            WifiScan workingMeasure = scannerScan;
            DebugHolder.getInstance().getWifiScan().setScans(scannerScan, workingMeasure);

            // build wifi result with areas
            ArrayList<WifiResultArea> areas = areaPoolProcessor.createResultAreas(workingMeasure, wifiRefAreaMap);
            // now area elimination is done
            ArrayList<WifiArea> possibleAreas = areaFinder.getPossibleAreas(areas, workingMeasure);
            DebugHolder.getInstance().getPossibleAreas().setResultAreas(1, possibleAreas);
            if (possibleAreas == null || possibleAreas.size() == 0) {
                // NO AREA
                GOinLog.d("WifiResultArea", "count=0");
            }

            WifiArea foundArea = wifiAreaPostProcessor.doPostProcessing(possibleAreas);

            // write found Area
            if (foundArea != null) {
                foundArea.setLocationID(locationID);
                theWifiAreaProvider.setWifiArea(foundArea);
            } else {
                theWifiAreaProvider.setEmptyWifiArea();
            }
        }
        return accepted;

    }

    /**
     * Returns false only for a null scan, leaving the provider untouched. Otherwise it returns
     * true and publishes either the found area or an empty area. It is synchronized on the
     * instance, so start and stop wait while a scan is being processed.
     */
    protected synchronized boolean applyScanResult(WifiScanResult scan) {
        boolean accepted = true;
        if (scan == null) {
            accepted = false;
        } else {
            // Stays 0 when no reference map is available, and the found area is tagged with this
            // value.
            int locationID = 0;

            WifiScan scannerScan = scan.getScan();
            WifiReferenceAreaMap wifiRefAreaMap = LocationServiceBundleDataProvider.getInstance().getWifiRefAreaMap();
            if (wifiRefAreaMap != null) {
                // Must run before createResultAreas, which reads the areas from this same helper.
                wifiRefAreaMap.getMacAdrAreaHelper().loadNeededAreasForScan(scannerScan);
                locationID = wifiRefAreaMap.getLocationID();
            }

            // fill debug scan list
            WifiScan workingMeasure = scannerScan;
            DebugHolder.getInstance().getWifiScan().setScans(scannerScan, workingMeasure);

            // build wifi result with areas
            ArrayList<WifiResultArea> areas = areaPoolProcessor.createResultAreas(workingMeasure, wifiRefAreaMap);
            
            ArrayList<WifiArea> possibleAreas = areaFinder.getPossibleAreas(areas, workingMeasure);
            DebugHolder.getInstance().getPossibleAreas().setResultAreas(1, possibleAreas);
            if (possibleAreas == null || possibleAreas.size() == 0) {
                // NO AREA
                GOinLog.d("WifiResultArea", "count=0");
            } 

            // A null result publishes an empty area, which still advances the provider's tact ID
            // and moves the current area into the old slot.
            WifiArea foundArea = wifiAreaPostProcessor.doPostProcessing(possibleAreas);

            // write found Area
            if (foundArea != null) {
                foundArea.setLocationID(locationID);
                theWifiAreaProvider.setWifiArea(foundArea);
            } else {
                theWifiAreaProvider.setEmptyWifiArea();
            }
        }
        return accepted;

    }

    
    /**
     * Each call creates a new thread, and a previous one that is still running exits at its next
     * loop check because threadWifiArea no longer matches it.
     */
    public synchronized void start() {
        this.threadWifiArea = new Thread(this);
        threadWifiArea.setName("WifiCalcArea");
        this.doRun = true;
        threadWifiArea.start();
    }

    /**
     * Only clears the flag, so the thread finishes its current scan and sleep before it leaves the
     * loop.
     */
    public synchronized void stop() {
        this.doRun = false;
    }


    @Override
    public void run() {
        // Starting at 0 means a provider tact ID of 0 counts as already handled.
        int lastScannerTactID = 0;
        WifiActScanResultProvider theWifiActScanResultProvider = WifiActScanResultProvider.getInstance();
        try {
            while (doRun && Thread.currentThread() == threadWifiArea) {
                try {
                    int scannerTactID = theWifiActScanResultProvider.getActTactID();
                    if (scannerTactID == lastScannerTactID) {
                        Thread.sleep(200);
                    } else {
                        applyScanResult(theWifiActScanResultProvider.getActScanResult());
                        // Updated only after applyScanResult returns. If it throws, the same scan
                        // is tried again on the next pass, 200 ms later.
                        lastScannerTactID = scannerTactID;
                        Thread.sleep(200);
                    }
                } catch (Exception err) {
                    // Any failure is logged and followed by another 200 ms pause, including an
                    // InterruptedException from one of the sleeps, so interrupting the thread does
                    // not end the loop.
                    GOinLog.d("WifiAreaCalcThread", "area calculation failed: " + err);
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException ie) {
                    }
                }
            }
        } catch (Exception e) {
            // Reached only when an exception escapes the inner handler, and the thread then
            // finishes.
            Log.d("FEHLER", e.getMessage());
        }
    }

}
