/*
 * Immutable record of one orientation reading with its receive time, its sequence number from the
 * provider and a code for where it came from.
 */
package com.zalvolio.android.locator;

/**
 * @class Orientation_ScanResult
 * 
 * Aufgabe: Persistente Klasse für akt. gemessene Orientation-Daten
 * 
 */

class Orientation_ScanResult {

    /**
     * Source codes; the provider in this document sets only SRC_REAL_SCAN and SRC_SERVER_SCAN.
     */
    public final static int SRC_UNDEF_SCAN    = 0x00;
    public final static int SRC_REAL_SCAN     = 0x01;
    public final static int SRC_VIRTUAL_SCAN  = 0x02;
    public final static int SRC_SERVER_SCAN   = 0x03;

    public final long timestamp;
    /**
     * Sequence number given by the provider, restarting at 1 after each reset.
     */
    public final long tactId;
    public final float orientationInDegree;
    public final int srcType;

    public Orientation_ScanResult(float orientationInDegree, long timestamp, long tactId,
                             int srcType) {

        this.orientationInDegree = orientationInDegree;
        this.tactId = tactId;
        this.srcType = srcType;
        this.timestamp = timestamp;
    }

    public float getOrientationInDegree() {
        return orientationInDegree;
    }
}
