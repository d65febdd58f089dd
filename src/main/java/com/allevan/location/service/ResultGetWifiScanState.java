/*
 * Plain data holder for a wifi scan state: a timestamp of the last scan and an alive count.
 */
package com.allevan.location.service;

public class ResultGetWifiScanState {

    public long timeStampLastScan;
    public long aliveCount;

}
