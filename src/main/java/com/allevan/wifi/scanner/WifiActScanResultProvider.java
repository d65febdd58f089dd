/*
 * A single shared instance that selects one of three scan sources, namely the device radio, a
 * replayed virtual walk or scans pushed from a server, and keeps the latest scan from the active
 * one. Each source calls its set*Scan method, which stores the scan only if that source is active,
 * stamps it with the current time and bumps tactID, so readers of getActTactID can tell that a new
 * scan arrived. The switchTo methods first clear the stored scan and counter, then change the
 * source and start or stop the virtual scanner as needed.
 */
package com.allevan.wifi.scanner;

import android.content.Context;
import android.util.Log;

import com.allevan.serversimulation.ServerWalk;
import com.allevan.wifi.base.WifiScan;
import com.allevan.wifi.base.WifiScanResult;

import java.util.Date;

public class WifiActScanResultProvider {

    public static final int SCAN_SOURCE_VIRTUAL = 1;
    public static final int SCAN_SOURCE_NETWORK = 2;
    public static final int SCAN_SOURCE_SERVER = 3;
    
    private static WifiActScanResultProvider instance;
    
    private final WifiScanner theWifiScanner;
    private VirtualWifiScanner theVirtualWifiScanner;
    private ServerWifiScanner theServerWifiScanner;
    
    private WifiScanResult actScan;
    /**
     * Counts the scans accepted since the last reset, so the first scan after a source switch gets
     * 1.
     */
    private int tactID = 0;
    private int activeScanSource = SCAN_SOURCE_NETWORK;
    
    private WifiActScanResultProvider()
    {
        theWifiScanner = new WifiScanner(this);
        
        reset();
        this.activeScanSource = SCAN_SOURCE_NETWORK;
    }
    
    
    public boolean isAlive()
    {
        boolean rv = true;
        // The virtual source always counts as alive. theServerWifiScanner is not null here,
        // because only switchToServerScan sets the server source and it creates that scanner
        // first.
        if (activeScanSource == SCAN_SOURCE_NETWORK)
            rv = theWifiScanner.getAliveCount() > 0; 
        else if (activeScanSource == SCAN_SOURCE_SERVER)
            rv = theServerWifiScanner.getAliveCount() > 0;
        return rv;
    }
    
    public boolean isWifiEnabled()
    {
        if (activeScanSource == SCAN_SOURCE_NETWORK)
            return theWifiScanner.isWifiEnabled();
        else
            return true;
    }
    
    public ServerWalk createVirtualWifiWalkFromRecorder()
    {
        return theWifiScanner.createVirtualWalkFromRecorder();
    }
    
    
    public long getAliveCount()
    {
        // The virtual source reports a fixed 100.
        long rv = 0;
        if (activeScanSource == SCAN_SOURCE_NETWORK)
            rv = theWifiScanner.getAliveCount();
        else if (activeScanSource == SCAN_SOURCE_SERVER)
            rv = theServerWifiScanner.getAliveCount();
        else
            rv = 100;
        return rv;
    }
    
    
    public long getTimeStampLastScan()
    {
        // Time in milliseconds of the stored scan, or 0 when none is stored, such as right after a
        // switch.
        if (actScan != null)
            return actScan.timeStamp;
        else
            return 0;
    }
    
    public static WifiActScanResultProvider getInstance()
    {
        if (instance == null)
            instance = new WifiActScanResultProvider();
        return instance;
    }
    
    public synchronized boolean suspendResumeVirtualWifiWalk(boolean suspend)
    {
        if (theVirtualWifiScanner != null)
            if (suspend)
                theVirtualWifiScanner.suspend();
            else
                theVirtualWifiScanner.resume();
        return true;
    }
    
    public void startWifiScan(Context ctx)
    {
        theWifiScanner.startWifiScan(ctx);
    }
    
    public void stopWifiScan(Context ctx)
    {
        theWifiScanner.stopWifiScan(ctx);
    }
    
    /**
     * Unlike switchToNetworkScan, this leaves the active source unchanged, and shutDown also drops
     * the walk.
     */
    public void stopVirtualWifiScan()
    {
        if (theVirtualWifiScanner != null)
        {
            theVirtualWifiScanner.setWalk(null);
            theVirtualWifiScanner.shutDown();
        }
    }
    
    public synchronized void switchToNetworkScan()
    {
        reset();
        this.activeScanSource = SCAN_SOURCE_NETWORK;
        
        if (theVirtualWifiScanner != null)
        {
            theVirtualWifiScanner.setWalk(null);
            // Clearing the runner lets the replay thread leave its loop after its current wait,
            // and a later setWalk can then start a new one.
            theVirtualWifiScanner.stop();
        }
    }
    
    public synchronized void switchToVirtualScan(VirtualWifiWalk val)
    {
        reset();
        if (theVirtualWifiScanner == null)
        {
            // Kept across switches; setWalk restarts its index at 0 and starts a thread if none is
            // marked running.
            theVirtualWifiScanner = new VirtualWifiScanner(this);
        }
        
        theVirtualWifiScanner.setWalk(val);
        this.activeScanSource = SCAN_SOURCE_VIRTUAL;
    }

    public synchronized void switchToServerScan()
    {
        reset();
        this.activeScanSource = SCAN_SOURCE_SERVER;
        
        if (theVirtualWifiScanner != null)
        {
            theVirtualWifiScanner.setWalk(null);
            theVirtualWifiScanner.stop();
        }
        // Created once and kept, so its watchdog deadline carries over to later switches.
        if (theServerWifiScanner == null)
        {
            theServerWifiScanner = new ServerWifiScanner(this);
        }
    }

    
    /**
     * Runs before each switch so that a scan from the previous source is not reported as current.
     */
    private synchronized void reset()
    {
        tactID = 0;
        actScan = null;
    }
    
    
    public synchronized void setRealScan(WifiScan scan)
    {
        if (this.activeScanSource == SCAN_SOURCE_NETWORK)
        {
            Date d = new Date();
            long timeStamp = d.getTime();
            tactID++;
        
            // source code 1: real network scan
            actScan = new WifiScanResult(scan, timeStamp, tactID, WifiScanResult.SRC_REAL_SCAN);
        }
    }    
    
    public synchronized void setServerScan(WifiScan scan)
    {
        if (this.activeScanSource == SCAN_SOURCE_SERVER)
        {
            Date d = new Date();
            long timeStamp = d.getTime();
            tactID++;
        
            Log.d("YY","NewServerScan");
            
            // source code 3: server scan
            actScan = new WifiScanResult(scan, timeStamp, tactID, WifiScanResult.SRC_SERVER_SCAN);

        }
    }

    synchronized 
    public void putServerScan(WifiWalkItem walkItem)
    {
        // Items pushed while another source is active are dropped here; putWalkItem hands its
        // result back through setServerScan.
        if (this.activeScanSource == SCAN_SOURCE_SERVER)
        {
            theServerWifiScanner.putWalkItem(walkItem);
            
        }
    }
    
    
    public synchronized void setVirtualScan(WifiScan scan)
    {
        if (this.activeScanSource == SCAN_SOURCE_VIRTUAL)
        {
            Date d = new Date();
            long timeStamp = d.getTime();
            tactID++;
        
            // source code 2: virtual scan
            actScan = new WifiScanResult(scan, timeStamp, tactID, WifiScanResult.SRC_VIRTUAL_SCAN);
            
        }
    }
    
        
    public synchronized WifiScanResult getActScanResult()
    {
        return actScan;
    }
    
    
    public synchronized int getActTactID()
    {
        return this.tactID;
    }    
    
    /**
     * Only the network and server sources have a watchdog; for the virtual source this does
     * nothing.
     */
    public void triggerScanWatchdog(int sek)
    {

        
        if (activeScanSource == SCAN_SOURCE_NETWORK)
        {
            theWifiScanner.triggerScanWatchdog(sek);
        }
        if (activeScanSource == SCAN_SOURCE_SERVER)
        {
            theServerWifiScanner.triggerScanWatchdog(sek);
        }
    }


}
