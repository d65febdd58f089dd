/*
 * Loads the wifi reference route map of one location on a background thread. It uses the same
 * NEED_LOAD, WORKING and DONE cycle and the same pending-location queue as the area map loader.
 * Here, though, locationId is set when a LoaderThread is created, not when loadMap is called, so a
 * queued location becomes current only once its load actually starts.
 */
package com.allevan.location.service;

import com.allevan.base.GOinFileDirs;
import com.allevan.data.Deserializer;
import com.allevan.log.GOinLog;
import com.allevan.wifi.map.route.WifiReferenceRouteMap;

import java.io.File;

public class WifiRefRouteMapLoader
        extends WifiRefMapLoader {

    private final boolean USE_WIFI_POSITION = true;

    private int pendingLocation = 0;
    private WifiReferenceRouteMap map = null;

    public WifiRefRouteMapLoader(String mapDirName) {
        super(mapDirName);
    }

    /**
     * Holds the loader's lock for the whole read and returns true only on success. A failed or
     * unreadable file leaves the state at NEED_LOAD, so a later loadMap for the same id tries
     * again.
     */
    private synchronized boolean startLoad(int locationID){
        boolean result = true;

        try {

            if(USE_WIFI_POSITION) {
                File locDir = GOinFileDirs.getInstance().getLocationDir(locationID);
                if(locDir.exists() == false)
                    GOinLog.d("WifiRefRouteMapLoader", locDir.getAbsolutePath() + "dont exit");
                File mapDir = new File(locDir, mapDirName);

                Deserializer des = new Deserializer( new File(mapDir, "WifiMap.dat"));

                if(des.isInitOk()){
                    // The finally block closes the deserializer even when deserialize throws; the
                    // exception then reaches the catch below and the map is dropped.
                    try {
                        map = new WifiReferenceRouteMap(this.mapDirName, locationID);
                        map.deserialize(des);
                    } finally {
                        des.close();
                    }
                    map.createMacAdrRouteHelper();
                    this.loadState = LOAD_STATE_DONE;
                    // A location queued by loadMap during this load starts now, keeping the state
                    // at WORKING.
                    if(pendingLocation > 0){
                        new LoaderThread(pendingLocation).start();
                        pendingLocation = 0;
                        loadState = LOAD_STATE_WORKING;
                    }
                    return (result);
                }
                des.close();
            }

        } catch (Exception e) {
            GOinLog.d("WifiRefRouteMapLoader", "loading map failed: " + e);
        }
        map = null;
        loadState = LOAD_STATE_NEED_LOAD ;
        if(pendingLocation > 0){
            new LoaderThread(pendingLocation).start();
            pendingLocation = 0;
            loadState = LOAD_STATE_WORKING;
        }
        return false;
    }

    public synchronized void loadMap(int newLocationId){
        // Example: while 3 loads, loadMap(5) queues 5 but locationId stays 3, so a following
        // loadMap(3) matches it and does nothing, and 5 remains queued.
        if(this.locationId == newLocationId){
            switch(loadState){
                case LOAD_STATE_NEED_LOAD:
                    new LoaderThread(newLocationId).start();
                    loadState = LOAD_STATE_WORKING;
                    break;

                case LOAD_STATE_DONE:
                case LOAD_STATE_WORKING:
                    break;
            }
        }else{
            switch(loadState){
                case LOAD_STATE_NEED_LOAD:
                    new LoaderThread(newLocationId).start();
                    loadState = LOAD_STATE_WORKING;
                    break;

                case LOAD_STATE_WORKING:
                    // Only the newest queued id is kept; an earlier queued one is replaced.
                    this.pendingLocation = newLocationId;
                    break;

                case LOAD_STATE_DONE:
                    new LoaderThread(newLocationId).start();
                    loadState = LOAD_STATE_WORKING;
                    break;
            }
        }
    }

    public synchronized WifiReferenceRouteMap getMap(){
        WifiReferenceRouteMap result = null;
        switch(loadState){
            case LOAD_STATE_DONE:
                result = this.map;
                break;

            case LOAD_STATE_NEED_LOAD:
            case LOAD_STATE_WORKING:
            default:
                break;
        }
        return(result);
    }

    private class LoaderThread extends Thread {

        int locationId = -1;

        public LoaderThread(int locationId){
            super("RefMapRouteLoaderThread");
            this.locationId = locationId;
            // Makes the outer locationId follow the location this thread will load.
            WifiRefRouteMapLoader.this.locationId = locationId;
        }

        @Override
        public void run() {
            startLoad(locationId);
        }
    }
}
