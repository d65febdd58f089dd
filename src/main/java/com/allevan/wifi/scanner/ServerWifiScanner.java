/*
 * Turns batches of scan results pushed from a server into WifiScan objects for
 * WifiActScanResultProvider, and keeps a watchdog deadline in epoch seconds. triggerScanWatchdog
 * moves the deadline forward and getAliveCount reports the seconds left, which the provider uses
 * to judge whether the server feed is alive.
 */
package com.allevan.wifi.scanner;

import com.allevan.data.MacAddress;
import com.allevan.log.PipeLine;
import com.allevan.log.ReadFromServerPipe;
import com.allevan.log.WriteToServerPipe;
import com.allevan.wifi.base.WifiAccessPointInfo;
import com.allevan.wifi.base.WifiScan;

import java.util.Date;

public class ServerWifiScanner {

    private final WifiActScanResultProvider theWifiActScanResultProvider;
    
    private ServerWifiWalk walk = null;
    private boolean doRun = false;
    private boolean shutDown = false;
    private long scanStopTime = 0;
    
    private ReadFromServerPipe readFromServerPipe;
    
    public ServerWifiScanner(WifiActScanResultProvider parent)
    {
        theWifiActScanResultProvider = parent;
    }
    
    public synchronized long getAliveCount()
    {
        Date d = new Date();
        long tNow = d.getTime() / 1000;
        // E.g. triggerScanWatchdog(30) at second 1000 sets 1030; at 1010 this gives 20, and from
        // 1030 on it stays 0.
        long aliveCount = scanStopTime - tNow;
        if (aliveCount < 0) aliveCount = 0;
        return aliveCount;
    }
    
    
    
    public synchronized void triggerScanWatchdog(int sek)
    {
        
         String text = String.format("Trigger S E R V E R - WifiScanner sek=%d", sek);
         PipeLine pl = new PipeLine(text);
         WriteToServerPipe.getInstance().send("Debug_1", pl);
        
        Date d = new Date();
        scanStopTime = d.getTime() / 1000 + sek;
    }

    
   /**
    * Each MyScanResult becomes a WifiAccessPointInfo marked infrastructure, not hidden and web;
    * the percentage is recomputed from rssi rather than copied from levelPercent, and the channel
    * comes from frequency, e.g. 2437 MHz gives channel 6.
    */
   synchronized void putWalkItem(WifiWalkItem wifiWalkItem)
   {
       
       MyScanResult[] scanResults = wifiWalkItem.getScanResults();
       int size = scanResults.length;
       WifiAccessPointInfo[] help = new WifiAccessPointInfo[size];
       WifiScan wifiScan = new WifiScan();
       for (int i=0; i<size; i++)
       {
           MyScanResult sr = scanResults[i];
           WifiAccessPointInfo wsr = new WifiAccessPointInfo();
           wsr.setChannel(WifiScanMath.frequToChannel(sr.frequency));
           wsr.setApMode(WifiAccessPointInfo.ApMode.INFRASTRUCTURE.getCode());
           wsr.setHidden(false);
           wsr.setSignalStrength(WifiScanMath.transformSignalStrengthToPercentage(sr.rssi));
           wsr.setSsid(sr.SSID);
           wsr.setWeb(true);
           int rssi = sr.rssi;
           wsr.setRssi(rssi);
           wsr.setSignalStrength(WifiScanMath.transformSignalStrengthToPercentage(rssi));
           MacAddress ma = new MacAddress(sr.BSSID);
           wsr.setMacAddress(ma);
           help[i] = wsr;
           
           // An AP that fails to add is skipped, so the rest still reach the scan.
           try {
              wifiScan.addAP(wsr);
           } catch (Exception err)
           {
               String dummy = err.getMessage();
           }
       }
       
       // The provider stores this scan only while its active source is the server.
       theWifiActScanResultProvider.setServerScan(wifiScan);
   }
    
}
