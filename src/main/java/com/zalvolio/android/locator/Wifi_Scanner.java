/*
 * Drives repeated Android Wi-Fi scans as a BroadcastReceiver and turns each result list into a
 * Wifi_Scan for the provider given to the constructor. startWifiScan registers for
 * SCAN_RESULTS_AVAILABLE_ACTION and starts a scan; onReceive builds the scan, passes it to
 * setRealScan, records the raw list and starts the next scan while running, aliveCount was
 * positive and the device is reported moving. A timer lowers aliveCount once a second, and
 * triggerScanWatchdog raises it and restarts scanning when it or the timeout reaches zero.
 */
package com.zalvolio.android.locator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

class Wifi_Scanner extends BroadcastReceiver
{
	private boolean isWifiEnabled=false;
	boolean doRecord;
	
	private WifiManager wifiManager;
	
	private boolean running=false;
	private static final int MAX_ALIVE = 5;
	/**
	 * Counts down once a second via the timer, floored at 0; while it is 0, onReceive stops
	 * chaining scans.
	 */
	private int aliveCount = MAX_ALIVE;
	private Timer watchDogTimer;
	
	private static final int TIMEOUT = 5;
	/**
	 * Reset by each broadcast and by startWifiScan, lowered once per watchdog call, so it counts
	 * watchdog calls without a result.
	 */
	private int timeOut = TIMEOUT;

	private Wifi_ActScanResultProvider theWifiActScanResultProvider;
	
	
	private final int MAX_SKIP_EMPTY_SCAN = 10;
	/**
	 * Empty result lists still to be dropped; after ten in a row the next empty one is delivered.
	 */
	private int skipEmptyScan = MAX_SKIP_EMPTY_SCAN;
	
	

	// --------------------------------------------------------------------
	public synchronized boolean isWifiEnabled()
	{
		return isWifiEnabled;
	}

	// --------------------------------------------------------------------
	private synchronized int decrementAlive()
	{
		if (aliveCount > 0)
		{
			aliveCount--;
		}
		return aliveCount;
	}
	
	private synchronized int decrementTimeout()
	{
		if (timeOut > 0)
		{
			timeOut--;
		}
		return timeOut;
	}	

	 // --------------------------------------------------------------------
	synchronized int getAliveCount()
	{
		return aliveCount;
	}

	 // --------------------------------------------------------------------
	public Wifi_Scanner(Wifi_ActScanResultProvider parent)
	{
		
		if (GlobalDataLocator.getInstance().isDebug())
		{
			 watchDogTimer = new Timer("Timer DecWifiScanAlive");
		}
		else
		{
			watchDogTimer = new Timer();
		}
		// Runs every 1000 ms after a 1000 ms delay on the timer thread and takes this object's
		// lock through decrementAlive.
		watchDogTimer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				decrementAlive();				
			}
		}, 1000, 1000); //start and run period

		this.theWifiActScanResultProvider = parent;
	}
	
	
	// --------------------------------------------------------------------
	public synchronized void startWifiScan(Context context)
	{
		timeOut = TIMEOUT;
		
		if (wifiManager == null)
		{
			wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		}
		// While already running a call only resets timeOut; registration and the first scan happen
		// once per start/stop cycle.
		if (running != true && wifiManager != null)
		{
			isWifiEnabled = wifiManager.isWifiEnabled();
			running=true;
			context.registerReceiver(this, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
			boolean ok = wifiManager.startScan();
			// A refused scan re-reads the enabled state; an accepted one implies Wi-Fi is on.
			if (!ok)
			{
				isWifiEnabled = wifiManager.isWifiEnabled();
			}
			else
			{
				isWifiEnabled = true;
			}
			
			// stopWifiScan nulls the timer, so a start after a stop schedules a new one.
			if (watchDogTimer==null)
			{
				watchDogTimer = new Timer("Timer DecWifiScanAlive");
				watchDogTimer.schedule(new TimerTask()
				{
					@Override
					public void run()
					{
						decrementAlive();
					}
				}, 1000, 1000); //start and run period
			}

			
		}
	}
	
	
	// --------------------------------------------------------------------
	public synchronized void triggerScanWatchdog(int count)
	{
		restartScanIfNeeded(count);
	}

	// --------------------------------------------------------------------
	public synchronized void stopWifiScan(Context context)
	{
		// unregisterReceiver throws IllegalArgumentException if this receiver is not registered
		// with the context.
		context.unregisterReceiver(this);
		watchDogTimer.cancel();
		watchDogTimer=null;
		wifiManager=null;
		running=false;
	}
	
	// --------------------------------------------------------------------
	private void restartScanIfNeeded(int triggerCount)
	{
		// Snapshot of aliveCount before it may be raised below; this runs under
		// triggerScanWatchdog's lock.
		int help = aliveCount;
		if (!running)
		{
			return;
		}
		
		if (wifiManager != null && help < 1)
		{
			if (LocationServiceManager.getInstance().isMoving())
			{
				wifiManager.startScan();
				timeOut = TIMEOUT;
			}
		}
		// With TIMEOUT 5, the fifth watchdog call after a broadcast lowers timeOut to 0 and
		// restarts the scan if moving; it stays 0 and retries on each call until a broadcast
		// resets it.
		int actTimeout = decrementTimeout();
		if (actTimeout < 1)
		{
			if (LocationServiceManager.getInstance().isMoving())
			{
				wifiManager.startScan();
			}
		}
		// aliveCount is only raised: with aliveCount 2, a trigger of 5 sets it to 5 while a
		// trigger of 1 leaves it at 2.
		if (triggerCount > help)
		{
			aliveCount = triggerCount;
		}
		isWifiEnabled = wifiManager.isWifiEnabled();
	}
	
	public static final int MAX_RECORDER_COUNT = 100;
	/**
	 * Raw result lists keyed by wall-clock milliseconds; a second list in the same millisecond
	 * replaces the first.
	 */
	private TreeMap<Long,  List<ScanResult>> recorder;
	private void record(List<ScanResult> scanList)
	{
		if (recorder == null)
		{
			recorder = new TreeMap<Long,  List<ScanResult>>();
		}
		
		long timestamp = (new Date()).getTime();
		recorder.put(timestamp, scanList);

		// Keeps the 100 newest lists by dropping the oldest key.
		if (recorder.size()>MAX_RECORDER_COUNT)
		{
			recorder.remove(recorder.firstKey());
		}
		
	}
	
	/**
	 * Gives one Wifi_WalkItem per recorded list in ascending time order, or an empty walk if
	 * nothing was recorded.
	 */
	public synchronized SimuWalk createVirtualWalkFromRecorder()
	{
		SimuWalk walk = new SimuWalk();
		if (recorder != null)
		{
			Set<Long> keys = recorder.keySet();
			for (Long key:keys)
			{
				List<ScanResult> scanList  =recorder.get(key);
				Wifi_WalkItem walkItem = new Wifi_WalkItem(key, scanList);
				walk.add(walkItem);
			}
		}
		
		return walk;
	}
	
	// --------------------------------------------------------------------
	@Override
	public synchronized void onReceive(Context c, Intent intent)
	{
		timeOut = TIMEOUT;
		// Taken on arrival, so the later decision to chain a scan uses the count as it was then.
		int helpAliveCount = aliveCount;
		if (intent.getAction().equalsIgnoreCase(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
		{
			List<ScanResult> aps = wifiManager.getScanResults();
			if (!(aps == null))
			{
				 int size = aps.size();
				
				// Example: after ten empty lists skipEmptyScan is 0, so the eleventh empty list is
				// delivered as an empty Wifi_Scan.
				if (size > 0 || skipEmptyScan < 1)
				{
					Wifi_Scan scan = new Wifi_Scan();

					Wifi_AccessPointInfo help[]=new Wifi_AccessPointInfo[size];
 					for (int i=0;i<size; i++)
					{
						try
						{
							ScanResult sr = aps.get(i);
							
							Wifi_AccessPointInfo wsr=new Wifi_AccessPointInfo();				
							wsr.setChannel(MathLocator.frequToChannel(sr.frequency));
							wsr.setApMode(Wifi_AccessPointInfo.ApMode.INFRASTRUCTURE.getCode()); // No specific API from Android-Class/Interface on mode - so "dummy"-Value the Infrastructure-Value 
							wsr.setHidden(false); // no specific API from Android-Class/Interface - take standard-value false=not-hidden
							wsr.setSignalStrength(MathLocator.transformSignalStrengthToPercentage(sr.level));
							wsr.setSsid(sr.SSID);
							wsr.setWeb(true); // no specific API information - take standard-value that value
							int rssi = sr.level;
							wsr.setRssi(rssi);
							wsr.setSignalStrength( MathLocator.transformSignalStrengthToPercentage(rssi));
							
							Wifi_MacAddress ma = new Wifi_MacAddress(sr.BSSID);
							wsr.setMacAddress(ma);
							help[i]=wsr;
							
							try
							{
								scan.addAP(wsr);
							}
							catch(Exception e)
							{
								e.getMessage();
							}							

						}
						catch(Exception e)
						{
							// An exception while building one entry stops the loop; entries added
							// before it are still delivered.
							break;
						}						
					}
					skipEmptyScan = MAX_SKIP_EMPTY_SCAN;
					theWifiActScanResultProvider.setRealScan(scan);	
					record(aps);
				}
				else if (skipEmptyScan >0)
				{
					skipEmptyScan--;
				}
				else
				{
					skipEmptyScan =0;
				}
				
				if (running) // Wenn wir erstmal noch nicht aufgehoert haben
				{
					if (helpAliveCount > 0 ) // und solange noch wir noch recht haben wiederhohlen wir den Scan
					{
						try
						{
							if (LocationServiceManager.getInstance().isMoving())	// bei gleichem Ort laessen wir den scan erstmal ausser betrieb
							{
								boolean ok = wifiManager.startScan();
								if (!ok)
								{
									isWifiEnabled = wifiManager.isWifiEnabled();
								}
								else
								{
									isWifiEnabled = true;
								}

							}
						}
						catch(Exception e)
						{
							e.getMessage();
						}
					}
				}
			}   
		}
	}

}
