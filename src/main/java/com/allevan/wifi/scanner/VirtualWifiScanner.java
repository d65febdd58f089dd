/*
 * Replays a VirtualWifiWalk on a background thread, feeding each recorded scan to
 * WifiActScanResultProvider as if it came from the radio. setWalk installs a walk and starts the
 * thread when none is marked running; run steps through the walk's items, waits for the recorded
 * gap between their timestamps, and wraps back to the first item after the last. stop and shutDown
 * end the loop by clearing runner, which the loop checks on each pass; suspend freezes the index
 * so the same scan repeats.
 */
package com.allevan.wifi.scanner;

import com.allevan.base.GOinGlobalData;
import com.allevan.data.MacAddress;
import com.allevan.data.Pos3D;
import com.allevan.wifi.base.WifiAccessPointInfo;
import com.allevan.wifi.base.WifiScan;

public class VirtualWifiScanner implements Runnable 
{

    private final WifiActScanResultProvider theWifiActScanResultProvider;
    
    private VirtualWifiWalk walk = null;
    private int currentInd = 0;
    private Pos3D[] positions = null;
    private boolean doRun = false;
    private boolean shutDown = false;
    private boolean keepPosition = false;
    /**
     * Names the one thread allowed to keep looping; a new start replaces it, so an older thread
     * leaves its loop at its next check.
     */
    private volatile Thread runner = null;
    
    public VirtualWifiScanner(WifiActScanResultProvider parent)
    {
        theWifiActScanResultProvider = parent;
    }
    
    public synchronized void start()
    {
        Thread thread = new Thread(this);
        thread.setName("VirtualWifiScanner");
        runner = thread;
        doRun = true;
        shutDown = false;
        thread.start();
    }
    
    /**
     * The run loop ends when shutDown or stop is called. doRun decides whether setWalk starts a new
     * thread.
     */
    public synchronized void shutDown()
    {
        this.shutDown = true;
        this.doRun = false;
        this.runner = null;
        this.walk = null;
    }
    
    public synchronized void stop()
    {
        this.doRun = false;
        this.runner = null;
    }
    
    public void suspend()
    {
        this.keepPosition = true;
    }
    public void resume()
    {
        this.keepPosition = false;
    }
    
    public synchronized void setWalk(VirtualWifiWalk walk)
    {
        this.walk = walk;
        currentInd = 0;
        // A null walk never starts a thread, and the index always restarts at 0.
        if ((doRun == false) && (walk != null))
        {
            start();
        }
    }
    
    @Override
    public void run()
    {
        try
        {
            // Ends once shutDown is set or runner no longer names this thread, so a stop takes
            // effect only after the current wait.
            while ((shutDown == false) && (runner == Thread.currentThread()))
            {
                // With no walk or an empty walk, the thread polls every 200 ms instead of exiting.
                if (walk == null)
                {
                    Thread.sleep(200);
                    continue;
                }
                int numScans = walk.size();
                if (numScans == 0)
                {
                    Thread.sleep(200);
                    continue;
                }
            
                // Wraps the index, e.g. with 5 items index 5 becomes 0, and keeps it valid if the
                // walk shrank.
                currentInd = currentInd % numScans;
            
                WifiWalkItem walkItem = walk.get(currentInd);
                // For the last item getDuration returns -1, which the wait below raises to 100 ms.
                long delay = walk.getDuration(currentInd);
                MyScanResult[] scanResults = walkItem.getScanResults();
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
                    try {
                        wifiScan.addAP(wsr);
                    } catch (Exception err)
                    {
                        String dummy = err.getMessage();
                    }
                }
            
                // The provider ignores this scan unless the virtual source is active.
                theWifiActScanResultProvider.setVirtualScan(wifiScan);
            
                if (positions != null)
                {
                if (currentInd < positions.length)
                {
                    GOinGlobalData.getInstance().setDebugPos(positions[currentInd]);
                }
                }
            
                // While suspended the index stays put, so the same scan is sent again after each
                // wait.
                if (keepPosition == false) currentInd++;
            
                // Waits at least 100 ms; e.g. items 2000 ms apart with acceleration 2 give a 1000
                // ms wait.
                if (delay < 100)
                    Thread.sleep(100);
                else
                    Thread.sleep(delay);
    
                
            }
        
            finishRun();
        } catch (Exception err)
        {
           String text = err.getMessage();
           finishRun();
        }
        this.shutDown = false;
    }
    
    /**
     * Clears the running state only if this thread still owns runner, so a replaced thread does
     * not mark a newer one as stopped.
     */
    private synchronized void finishRun()
    {
        if (runner == Thread.currentThread())
        {
            runner = null;
            doRun = false;
        }
    }
    

}
