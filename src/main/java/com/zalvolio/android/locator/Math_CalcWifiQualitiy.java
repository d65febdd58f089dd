package com.zalvolio.android.locator;

import java.util.ArrayList;

/**
 * 
 * @class Math_CalcWifiQualitiy
 * 
 * Aufgabe: Berechnung der Scan-Qualität eines Wifi-Scans.
 * 
 */

class Math_CalcWifiQualitiy {

    /**
     * Liefert die Qualität eines WiFi-Scans.
     * 
     * @param   currentWifiScan   Liefert den Scan.
     * 
     * @return  Gibt derzeit immer 1.0 zurueck.
     */
    public static float calcWifiQuality(ArrayList<Wifi_Position> currentWifiScan) {
        // The scan is not inspected, so every input, including null or an empty list, yields 1.0.
        return 1.0f;
    }
}
