/*
 * Coordinates the location services through one lazily created instance. init starts wifi,
 * pressure and GPS scanning on live sources and, depending on two app config flags, the position
 * and area calculation threads; exit stops them all. The walk methods switch the scan providers
 * between live sources, a virtual wifi walk and a server walk, ending one mode before starting the
 * other. When the id changes, switchToLocation starts an asynchronous BundleUpdater that fetches
 * three bundles into rootDir and reports back through notify, which then has
 * LocationServiceBundleDataProvider load the maps for the active location.
 */
package com.allevan.location.service;

import android.content.Context;

import com.allevan.base.GOinEvent;
import com.allevan.base.GOinGlobalData;
import com.allevan.bundles.BundleUpdater;
import com.allevan.data.AppConfig;
import com.allevan.interfaces.IGOinEventHandler;
import com.allevan.location.area.base.AreaBase;
import com.allevan.location.area.thread.LocAreaCalcThread;
import com.allevan.location.area.thread.LocAreaProvider;
import com.allevan.location.gps.position.thread.GpsPositionCalcThread;
import com.allevan.location.gps.scanner.GpsActScanResultProvider;
import com.allevan.location.position.base.PositionBase;
import com.allevan.location.position.thread.LocPositionCalcThread;
import com.allevan.location.position.thread.LocPositionProvider;
import com.allevan.location.pressure.scanner.PressureActScanResultProvider;
import com.allevan.location.wifi.area.thread.WifiAreaCalcThread;
import com.allevan.location.wifi.position.thread.WifiPositionCalcThread;
import com.allevan.serversimulation.ServerScanner;
import com.allevan.serversimulation.ServerWalk;
import com.allevan.wifi.map.route.WifiRefPoint;
import com.allevan.wifi.scanner.VirtualWifiWalk;
import com.allevan.wifi.scanner.WifiActScanResultProvider;

import java.io.File;

public class LocationServiceManager implements IGOinEventHandler {

    private static LocationServiceManager instance = null;

    public static LocationServiceManager getInstance(){
        if(instance == null)
            instance = new LocationServiceManager();
        return instance;
    }

    // used bundles
    private File rootDir;
    // bundle updating
    private GOinEvent resultEvent;

    /**
     * Stored as given, without a copy; getUserCalibrationList hands out copies.
     */
    private WifiRefPoint[] userCalibration;// set by UI
    private boolean virtualWalkIsActive = false;
    private boolean serverWalkIsActive  = false;
    private boolean initDone = false;
    /**
     * Zero-length array returned when no calibration has been set, so callers never get null.
     */
    private WifiRefPoint[] emptyRefPoints = new WifiRefPoint[0];

    /**
     * Stays -1 until the first switch, so a first switchToLocation(-1) loads nothing.
     */
    private int activeLocationID = -1;

    private final LocPositionProvider theLocPositionProvider;
    private final LocAreaProvider theLocAreaProvider;
    private final WifiActScanResultProvider theWifiActScanResultProvider;
    private final LocationServiceBundleDataProvider theLocationServiceBundleDataProvider;
    private final PressureActScanResultProvider thePressureActScanResultProvider;
    private final ServerScanner theServerScanner;
    private final GpsActScanResultProvider theGpsActScanResultProvider;

    private LocationServiceManager(){
        theLocPositionProvider = LocPositionProvider.getInstance();
        theLocAreaProvider = LocAreaProvider.getInstance();
        theWifiActScanResultProvider = WifiActScanResultProvider.getInstance();
        theLocationServiceBundleDataProvider = LocationServiceBundleDataProvider.getInstance();
        thePressureActScanResultProvider = PressureActScanResultProvider.getInstance();
        theServerScanner = ServerScanner.getInstance();
        theGpsActScanResultProvider = GpsActScanResultProvider.getInstance();
    }

    /**
     * must be called before switchToLocation, the bundles are loaded into this directory
     *
     * @param value
     */
    public void setRootDir(File value) {
        rootDir = value;
    }

    /**
     * the wifi calibration done by user on the map in UI
     */
    public synchronized void setUserCalibrationList(WifiRefPoint[] value) {
        userCalibration = value;
    }

    public synchronized WifiRefPoint[] getUserCalibrationList() {
        // Returns a clone so callers cannot change the stored array; the array's elements
        // themselves are not cloned.
        return userCalibration != null ? userCalibration.clone() : emptyRefPoints;
    }

    @Override
    public void notify(Object sender, Object tag) {
        // Any notification from a BundleUpdater, whether its tag is done or anything else, makes
        // the bundle data provider load maps for the current activeLocationID; other senders are
        // ignored.
        if (sender instanceof BundleUpdater) {
            if(tag instanceof String &&
                    ((String)tag).equalsIgnoreCase("done")){
                theLocationServiceBundleDataProvider.switchToLocation(activeLocationID);
            }else
                theLocationServiceBundleDataProvider.switchToLocation(activeLocationID);
        }
    }

    public synchronized boolean suspendResumeVirtualWalk(boolean suspend){
        // Only forwards the flag to the wifi provider; the result is always true.
        theWifiActScanResultProvider.suspendResumeVirtualWifiWalk(suspend);
        return true;
    }

    /**
     * virtual walk mode
     */
    public synchronized boolean startVirtualWalk(VirtualWifiWalk virtualWifiWalk) {
        boolean res = false;

        // A server walk is stopped first so that at most one walk mode is active.
        if(serverWalkIsActive)
            stopServerWalk();

        // A null walk ends a running virtual walk by putting only the wifi provider back on
        // network scan, and reports false; the pressure and GPS providers are not switched here.
        if(virtualWifiWalk == null){
            if(virtualWalkIsActive) {
                theWifiActScanResultProvider.switchToNetworkScan();
                virtualWalkIsActive = false;
            }
            res = false;
        }else{
            virtualWalkIsActive = true;
            theWifiActScanResultProvider.switchToVirtualScan(virtualWifiWalk);
            res = true;
        }
        return(res);
    }

    /**
     * Acts only during a virtual walk. Like stopServerWalk, it also puts the pressure and GPS
     * providers back on live sensors.
     */
    public synchronized boolean stopVirtualWalk(){
        if(virtualWalkIsActive) {
            theWifiActScanResultProvider.switchToNetworkScan();
            thePressureActScanResultProvider.switchToSensorScan();
            theGpsActScanResultProvider.switchToGpsSignalScan();
            virtualWalkIsActive = false;
        }
        return true;
    }

    public synchronized boolean startServerWalk(){
        // Repeated calls while a server walk runs do nothing. Otherwise any virtual walk is ended,
        // all three providers are pointed at the server, and the server scanner is started.
        if(!serverWalkIsActive){
            if(virtualWalkIsActive)
                stopVirtualWalk();
            serverWalkIsActive = true;
            theWifiActScanResultProvider.switchToServerScan();
            thePressureActScanResultProvider.switchToServerScan();
            theGpsActScanResultProvider.switchToServerScan();
            theServerScanner.start();
        }
        return true;
    }

    public synchronized boolean stopServerWalk(){
        // Restores live wifi, pressure and GPS sources before stopping the server scanner; does
        // nothing when no server walk is active.
        if(serverWalkIsActive){
            theWifiActScanResultProvider.switchToNetworkScan();
            thePressureActScanResultProvider.switchToSensorScan();
            theGpsActScanResultProvider.switchToGpsSignalScan();
            serverWalkIsActive = false;
            theServerScanner.stop();
        }
        return true;
    }

    public synchronized int getActiveLocationID() {
        return (activeLocationID);
    }

    /**
     * Not synchronized; it only returns what the position provider currently holds.
     */
    public PositionBase getPosition() {
        return (theLocPositionProvider.getPosition());
    }

    public AreaBase getArea() {
        return (theLocAreaProvider.getArea() );
    }

    public String createVirtualWalkFromRecorder(){
        ServerWalk wifiWalk = theWifiActScanResultProvider.createVirtualWifiWalkFromRecorder();
        ServerWalk pressureWalk = thePressureActScanResultProvider.createVirtualPressureWalkFromRecorder();
        ServerWalk gpsWalk = theGpsActScanResultProvider.createVirtualGpsWalkFromRecorder();

        // Wifi and pressure recordings are merged first, and the GPS recording is merged into that
        // result; the combined walk is returned as XML.
        ServerWalk help = ServerWalk.merge(wifiWalk, pressureWalk);
        ServerWalk result = ServerWalk.merge(help, gpsWalk);

        return result.toXML();
    }

    public synchronized void switchToLocation(int activeLocationID){
        // Only a changed id starts a bundle load, so repeating the current id does nothing even
        // while its bundles are still loading.
        if(this.activeLocationID != activeLocationID) {
            this.activeLocationID = activeLocationID;
            loadBundles(activeLocationID);
        }
    }

    /**
     * triggers a wifi scan through the scan watchdog of the wifi scan result provider
     */
    public synchronized void triggerWifi(int maxTimeBetWifiScans) {
        theWifiActScanResultProvider
                .triggerScanWatchdog(maxTimeBetWifiScans);
    }

    public synchronized void init(Context context){
        // initDone makes repeated calls do nothing until exit clears it. Each provider is started
        // and then pointed at its live source, so scanning begins outside any walk mode.
        if(!initDone) {
            this.theWifiActScanResultProvider.startWifiScan(context);
            this.theWifiActScanResultProvider.switchToNetworkScan();
            this.thePressureActScanResultProvider.startPressureScan(context);
            this.thePressureActScanResultProvider.switchToSensorScan();
            this.theGpsActScanResultProvider.startGpsScan(context);
            this.theGpsActScanResultProvider.switchToGpsSignalScan();
            AppConfig appConfig = GOinGlobalData.getInstance().getAppConfig();
            // Position threads run unless the config turns them off; area threads run only when
            // the config turns them on.
            if(appConfig.getBoolean( "location_calc_position", true )){
                LocPositionCalcThread.getInstance().start();
                WifiPositionCalcThread.getInstance().start();
                GpsPositionCalcThread.getInstance().start();
            }
            if(appConfig.getBoolean( "location_calc_areas", false )) {
                LocAreaCalcThread.getInstance().start();
                WifiAreaCalcThread.getInstance().start();
            }
            initDone = true;
        }
    }

    /**
     * Stops the position and area threads and the wifi, pressure and GPS scans, then clears
     * initDone so that init can run again.
     */
    public synchronized void exit(Context context){
        if(initDone) {
            // All five threads are stopped, whatever the config flags were at init.
            LocPositionCalcThread.getInstance().stop();
            WifiPositionCalcThread.getInstance().stop();
            GpsPositionCalcThread.getInstance().stop();
            LocAreaCalcThread.getInstance().stop();
            WifiAreaCalcThread.getInstance().stop();
            if(theWifiActScanResultProvider != null){
                this.theWifiActScanResultProvider.stopWifiScan(context);
                this.theWifiActScanResultProvider.stopVirtualWifiScan();
            }
            this.thePressureActScanResultProvider.stopPressureScan(context);
            this.theGpsActScanResultProvider.stopGpsScan(context);
            initDone = false;
        }
    }

    private void loadBundles(int activeLocationID){
        // One event object is created on first use and reused by later loads; the manager
        // registers itself on it as the handler for the updater's report.
        if (resultEvent == null) {
            resultEvent = new GOinEvent();
        }
        resultEvent.register(this);
        // rootDir must have been set through setRootDir before this point, because the three
        // bundles for the location are fetched into it.
        BundleUpdater bundleUpdater = new BundleUpdater(resultEvent, rootDir);
        bundleUpdater.add(LocationServiceBundleDataProvider.WIFI_REF_ROUTE_MAP_DIR_NAME, 1 , activeLocationID);
        bundleUpdater.add(LocationServiceBundleDataProvider.WIFI_REF_AREA_MAP_DIR_NAME, 1, activeLocationID);
        bundleUpdater.add("Buildings", 1, activeLocationID);
        bundleUpdater.startAsync();
    }
}
