/*
 * Loads the wifi reference area map of one location on a background thread and tracks progress in
 * the inherited loadState. loadMap either starts a LoaderThread or, while a load is running,
 * records the newer location as pending. startLoad reads WifiMap.dat, ends in DONE on success or
 * NEED_LOAD on failure, and then starts any pending load. getMap hands out the map only in DONE.
 */
package com.allevan.location.service;

import com.allevan.base.GOinFileDirs;
import com.allevan.data.Deserializer;
import com.allevan.log.GOinLog;
import com.allevan.wifi.map.area.WifiReferenceAreaMap;

import java.io.File;

public class WifiRefAreaMapLoader
    extends WifiRefMapLoader {


    private final boolean USE_WIFI_AREA = true;

    /**
     * A value of 0 means nothing is queued; because only values above 0 are started, location ids
     * of 0 or below are never queued.
     */
    private int pendingLocation = 0;
    private WifiReferenceAreaMap map = null;

    public WifiRefAreaMapLoader(String mapDirName) {
        super(mapDirName);
    }

    /**
     * Runs on a LoaderThread and holds the loader's lock for the whole file read, so loadMap and
     * getMap calls block until it ends; it returns true only when the map was loaded.
     */
    private synchronized boolean startLoad(int locationID){
        boolean result = true;
        Deserializer des = null;

        try {

            if(USE_WIFI_AREA) {
                File locDir = GOinFileDirs.getInstance().getLocationDir(locationID);
                // A missing directory is only logged; opening the file is still attempted.
                if(locDir.exists() == false)
                    GOinLog.d("WifiRefRouteMapLoader", locDir.getAbsolutePath() + "dont exit");
                File mapDir = new File(locDir, mapDirName);

                des = new Deserializer( new File(mapDir, "WifiMap.dat"));

                if(des.isInitOk()){
                    map = new WifiReferenceAreaMap(this.mapDirName, locationID);
                    map.deserialize(des);
                    des.close();
                    map.createMacAdrAreaHelper();
                    this.loadState = LOAD_STATE_DONE;
                    // Example: while location 3 loads, loadMap(5) queues 5; when 3 finishes, a
                    // thread for 5 starts and the state returns to WORKING, so getMap returns null
                    // again.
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
            GOinLog.d("WifiRefAreaMapLoader", "loading map failed: " + e);
            if(des != null) {
                try {
                    des.close();
                } catch (Exception closeError) {
                }
            }
        }
        // Reached when the file could not be opened or read; the map is dropped so getMap keeps
        // returning null.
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
            // The id is recorded at once, even when its load is only queued behind a running one;
            // a later call with another id replaces the queued one.
            this.locationId = newLocationId;
            switch(loadState){
                case LOAD_STATE_NEED_LOAD:
                    new LoaderThread(newLocationId).start();
                    loadState = LOAD_STATE_WORKING;
                    break;

                case LOAD_STATE_WORKING:
                    this.pendingLocation = newLocationId;
                    break;

                case LOAD_STATE_DONE:
                    new LoaderThread(newLocationId).start();
                    loadState = LOAD_STATE_WORKING;
                    break;
            }
        }
    }

    public synchronized WifiReferenceAreaMap getMap(){
        WifiReferenceAreaMap result = null;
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
            super("RefMapAreaLoaderThread");
            this.locationId = locationId;
        }

        @Override
        public void run() {
            startLoad(locationId);
        }
    }



}
