/*
 * Owns one loader for the wifi reference route map and one for the area map, both created with the
 * lazily built single instance. switchToLocation records the active location and has both loaders
 * start loading that location's maps in the background. The synchronized getters return a map only
 * after its loader has finished, and null before that. getMapDirFile builds a directory path from
 * the location recorded by the last switch.
 */
package com.allevan.location.service;

import com.allevan.base.GOinFileDirs;
import com.allevan.wifi.map.area.WifiReferenceAreaMap;
import com.allevan.wifi.map.route.WifiReferenceRouteMap;

import java.io.File;

/**
 * provides the location depended bundle data.
 * The bundle update must be called outside
 *
 */
public class LocationServiceBundleDataProvider {

    public static final String WIFI_REF_ROUTE_MAP_DIR_NAME = "WifiReferenceRouteMap";
    public static final String WIFI_REF_AREA_MAP_DIR_NAME = "WifiReferenceAreaMap";

    private static LocationServiceBundleDataProvider instance = null;

    public static LocationServiceBundleDataProvider getInstance() {
        if(instance == null)
            instance = new LocationServiceBundleDataProvider();
        return instance;
    }

    /**
     * Stays -1 until switchToLocation is called, so getMapDirFile called before that yields a
     * Location_-1 folder.
     */
    private int activeLocationID = -1;
    private WifiRefRouteMapLoader wifiRefRouteMapLoader = null;
    private WifiRefAreaMapLoader wifiRefAreaMapLoader = null;

    private LocationServiceBundleDataProvider(){
        wifiRefRouteMapLoader = new WifiRefRouteMapLoader(WIFI_REF_ROUTE_MAP_DIR_NAME);
        wifiRefAreaMapLoader  = new WifiRefAreaMapLoader(WIFI_REF_AREA_MAP_DIR_NAME);
    }

    public synchronized WifiReferenceRouteMap getWifiRefRouteMap(){
        return wifiRefRouteMapLoader.getMap();
    }

    public synchronized WifiReferenceAreaMap getWifiRefAreaMap(){
        return wifiRefAreaMapLoader.getMap();
    }


    public synchronized void switchToLocation(int locationID){
        this.activeLocationID = locationID;

        if(wifiRefRouteMapLoader == null){
            wifiRefRouteMapLoader = new WifiRefRouteMapLoader(WIFI_REF_ROUTE_MAP_DIR_NAME);
        }

        if(wifiRefAreaMapLoader == null){
            wifiRefAreaMapLoader = new WifiRefAreaMapLoader(WIFI_REF_AREA_MAP_DIR_NAME);
        }

        // Each load is started on its own thread, and this call returns without waiting for
        // either.
        wifiRefRouteMapLoader.loadMap(locationID);
        wifiRefAreaMapLoader.loadMap(locationID);

    }

    public File getMapDirFile(String mapDirName){
        Integer activeLocation = new Integer(this.activeLocationID);
        // For location 7 and mapDirName WifiReferenceAreaMap, the result is the root dir, then
        // Location_7, then WifiReferenceAreaMap.
        String locString = "Location_" + activeLocation.toString();
        File locDir = new File(GOinFileDirs.getInstance().getRootDir(), locString);
        File wifiMapDir = new File(locDir, mapDirName);
        return (wifiMapDir);
    }
}
