/*
 * Lazily creates one shared holder on the first getInstance call. That holder keeps a single
 * Wifi_ScanDebugHolder, built with null arguments, for callers to fetch.
 */
package com.zalvolio.android.locator;

class DebugHolder
{
    static private DebugHolder instance = null;

    private Wifi_ScanDebugHolder dbWifiScan;

    static public DebugHolder getInstance()
    {
            if (instance == null)
            {
                    instance = new DebugHolder();
            }                                 
            return instance;
    }

    private DebugHolder()
    {
        dbWifiScan = new Wifi_ScanDebugHolder(null, null);
    }

    public Wifi_ScanDebugHolder getWifiScan()
    {
        return dbWifiScan;
    }
}
