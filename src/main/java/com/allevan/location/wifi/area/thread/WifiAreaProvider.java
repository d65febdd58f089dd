/*
 * Keeps the latest Wi-Fi area, the one before it, and a tact ID that grows by one on every
 * publish, whether of an area or of an empty result. For example, setWifiArea(A),
 * setEmptyWifiArea(), setWifiArea(B) give tact IDs 1, 2 and 3. A is stamped 1, B is stamped 3, and
 * the old area is null at the end.
 */
package com.allevan.location.wifi.area.thread;

import com.allevan.location.wifi.general.WifiArea;

import java.util.Date;

public class WifiAreaProvider {

    private static WifiAreaProvider instance = null;

    private int tactID;
    private WifiArea actArea;
    private WifiArea oldArea;

    public static WifiAreaProvider getInstance() {
        if (instance == null) {
            instance = new WifiAreaProvider();
        }
        return instance;
    }

    private WifiAreaProvider() {
        reset();
    }


    private synchronized void reset() {
        tactID = 0;
        actArea = null;
        oldArea = null;
    }

    public synchronized WifiArea getWifiArea() {
        return actArea;
    }

    public synchronized WifiArea getOldWifiArea() {
        return oldArea;
    }

    /**
     * Expects a non-null area, which it stamps with the new tact ID and the current time in
     * milliseconds.
     */
    public synchronized void setWifiArea(WifiArea value) {
        tactID++;
        oldArea = actArea;
        actArea = value;
        actArea.setTactID(tactID);

        Date timeStamp = new Date();
        actArea.setTimeStamp(timeStamp.getTime());

    }
    
    public synchronized void setEmptyWifiArea() {
        oldArea = actArea;
        actArea = null;
        tactID++;
    }

    public synchronized int getTactID() {
        return tactID;
    }


}
