/*
 * Keeps Android Wi-Fi scans running and hands each result, converted to a WifiScan, to the
 * provider given to the constructor. startWifiScan registers this receiver and requests a first
 * scan. Each result broadcast reaches onReceive, which publishes and records the result and at
 * once requests the next scan while aliveCount is above zero. A one-second timer counts aliveCount
 * down, so the chain stops about five seconds after the last trigger; triggerScanWatchdog raises
 * it again and restarts stalled scanning. The counters are shared with the timer thread and
 * guarded by this object's lock.
 */
package com.allevan.wifi.scanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.allevan.data.MacAddress;
import com.allevan.log.GOinLog;
import com.allevan.log.PipeLine;
import com.allevan.log.WriteToServerPipe;
import com.allevan.serversimulation.ServerWalk;
import com.allevan.wifi.base.WifiAccessPointInfo;
import com.allevan.wifi.base.WifiScan;

import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class WifiScanner extends BroadcastReceiver {

	/**
	 * With 10, ten empty results in a row are dropped, and the eleventh reaches the provider as an
	 * empty scan, which refills the counter.
	 */
	private final int MAX_SKIP_EMPTY_SCAN = 10;
	
	public static final int MAX_RECORDER_COUNT = 100;
	private TreeMap<Long, List<ScanResult>> recorder;
	private WifiManager wifiManager;
	private WifiActScanResultProvider theWifiActScanResultProvider;

	private boolean isWifiEnabled = false;
	/**
	 * Set only once a WifiManager exists and cleared together with it in stopWifiScan, so while
	 * running is true wifiManager is non-null.
	 */
	private boolean running = false;
	
	private static final int MAX_ALIVE = 5;
	
	private Timer watchDogTimer;
	
	private int aliveCount = MAX_ALIVE;
	
	/**
	 * Timeout fuer den WifiManager.
	 * timeOut wird bei jedem Aufruf von onReceive() und startWifiScan() auf TIMEOUT gesetzt
	 * und bei jedem Watchdog-Aufruf dekrementiert.
	 * Bei timeOut < 1 wird der Scanvorgang neu gestartet.
	 */
	private static final int TIMEOUT = 5;
	
	private int timeOut = TIMEOUT;
	
	private int skipEmptyScan = MAX_SKIP_EMPTY_SCAN;
	
	public WifiScanner(WifiActScanResultProvider parent) {
		//Jede Sekunde wird alive dekrementiert
		watchDogTimer = new Timer("Timer DecWifiScanAlive");
		watchDogTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				decrementAlive();
			}
		}, 1000, 1000);
		this.theWifiActScanResultProvider = parent;
	}

	public synchronized boolean isWifiEnabled() {
		return isWifiEnabled;
	}
	
	private synchronized int decrementAlive() {
		if( aliveCount > 0 ) {
			aliveCount--;
		}
		return aliveCount;
	}
	
	private synchronized int decrementTimeout() {
		if( timeOut > 0 ) {
			timeOut--;
		}
		return timeOut;
	}
	
	synchronized int getAliveCount() {
		return aliveCount;
	}
	
	public synchronized void startWifiScan(Context context) {
		timeOut = TIMEOUT;
		if( wifiManager == null ) {
			wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		}
		if( !running && wifiManager != null ) {
			isWifiEnabled = wifiManager.isWifiEnabled();
			running = true;
			context.registerReceiver(this, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
			boolean ok = wifiManager.startScan();
			if( !ok ) {
				isWifiEnabled = wifiManager.isWifiEnabled();
			}else{
				isWifiEnabled = true;
			}
			
			if( watchDogTimer == null ) {
				watchDogTimer = new Timer("Timer DecWifiScanAlive");
				watchDogTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						decrementAlive();
					}
				}, 1000, 1000);
			}
		}
	}
	
	
	public synchronized void triggerScanWatchdog(int sek) {
		String text = String.format("Trigger R E A L - WifiScanner sek=%d",sek);
		PipeLine pl = new PipeLine(text);
		WriteToServerPipe.getInstance().send("Debug_1",pl);
		
		restartScanIfNeeded(sek);
	}
	

	/**
	 * Needs a preceding startWifiScan: Android's unregisterReceiver throws for a receiver that is
	 * not registered, and the timer must exist.
	 */
	public synchronized void stopWifiScan(Context context) {
		context.unregisterReceiver(this);
		watchDogTimer.cancel();
		watchDogTimer = null;
		wifiManager = null;
		running = false;
	}
	
	/**
	 * Runs only inside triggerScanWatchdog, so the lock is held. With TIMEOUT 5 and no result in
	 * between, successive calls leave timeOut at 4, 3, 2, 1 and 0, and the fifth call requests a
	 * scan. timeOut then stays 0 until onReceive refills it, so every later call requests one too.
	 */
	private void restartScanIfNeeded(int sek) {
		int help = aliveCount;
		if( running ) {
			if( wifiManager != null && help < 1 ) {
				wifiManager.startScan();
				//Timeout maximal setzen:
				timeOut = TIMEOUT;
			}
			int actTimeout = decrementTimeout();
			if( actTimeout < 1 ) {
				wifiManager.startScan();
			}
			// Keep-alive is only raised: aliveCount 2 with sek 10 becomes 10, while aliveCount 7
			// with sek 3 stays 7.
			if( sek > help ) {
				aliveCount = sek;
			}
			isWifiEnabled = wifiManager.isWifiEnabled();
		}
	}
	

	/**
	 * At most MAX_RECORDER_COUNT lists are kept, and the oldest is dropped first. A list arriving
	 * in the same millisecond as the previous one replaces it.
	 */
	private void record(List<ScanResult> scanlist) {
		if (recorder == null) {
			recorder = new TreeMap<Long, List<ScanResult>>();
		}
		Date date = new Date();
		long timestamp = date.getTime();
		recorder.put(timestamp, scanlist);
		if (recorder.size() > MAX_RECORDER_COUNT) {
			recorder.remove(recorder.firstKey());
		}
	}

	/**
	 * Den Current Recorder in einen ServerWalk wandeln!!!
	 */
	public synchronized ServerWalk createVirtualWalkFromRecorder(){
		ServerWalk result = new ServerWalk();
		if(recorder!=null){
			Set<Long> keys = recorder.keySet();
			for(Long key:keys){
				List<ScanResult> scanList = recorder.get(key);
				WifiWalkItem walkItem = new WifiWalkItem(key.longValue(), scanList);
				result.add(walkItem);
			}
			return result;
		}else{
			return result;
		}
	}


	/**
	 * Wird bei SCAN_RESULTS_AVAILABLE_ACTION (Broadcast) aufgerufen.
	 * Leere Scans werden bis zu MAX_SKIP_EMPTY_SCAN mal uebersprungen.
	 * Solange alive > 0 ist, wird danach direkt ein neuer Scan gestartet.
	 */
	@Override
	public synchronized void onReceive(Context context, Intent intent) {
		// aliveCount is read on arrival, so the decision below to chain a scan uses that value.
		int helpalive = aliveCount;
		timeOut = TIMEOUT;
		if (intent.getAction().equalsIgnoreCase(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)){
			List<ScanResult> aps = wifiManager.getScanResults();
			if( aps != null ) {
				int size = aps.size();
				if (size > 0 || skipEmptyScan < 1) {
					
					WifiScan scan = new WifiScan();
					WifiAccessPointInfo[] help = new WifiAccessPointInfo[size];
					// An exception while converting one entry ends the loop, so later access
					// points of this result are left out. An exception in addAP only drops that
					// one entry.
					for(int i=0;i<size;i++){
						try{
							ScanResult sr = aps.get(i);
							WifiAccessPointInfo wsr = new WifiAccessPointInfo();
							wsr.setChannel(WifiScanMath.frequToChannel(sr.frequency));
							wsr.setApMode(WifiAccessPointInfo.ApMode.INFRASTRUCTURE.getCode());
							wsr.setHidden(false);
							wsr.setSignalStrength(WifiScanMath.transformSignalStrengthToPercentage(sr.level));
							
							wsr.setSsid(sr.SSID);
							wsr.setWeb(true);
							int rssi = sr.level;
							wsr.setRssi(rssi);
							wsr.setSignalStrength(WifiScanMath.transformSignalStrengthToPercentage(rssi));
							MacAddress ma = new MacAddress(sr.BSSID);
							wsr.setMacAddress(ma);
							
							help[i] = wsr;
							try {
								scan.addAP(wsr);
							}catch(Exception e){
								e.getMessage();
							}
						}catch(Exception e){
							break;
						}
					}
					skipEmptyScan = MAX_SKIP_EMPTY_SCAN;
					theWifiActScanResultProvider.setRealScan(scan);
					// Only published results are recorded, so skipped empty ones never reach the
					// recorder.
					record(aps);
				}else if( skipEmptyScan > 0 ) {
					skipEmptyScan--;
				}else {
					skipEmptyScan = 0;
				}

				//Der Start Scan kann häufig schief gehen, nicht schlimm, dann muss ein delay rein, 
				//das übernimmt der Watchdog Timer
				if (running) {
					try {
						// At zero keep-alive the chain ends here, and only restartScanIfNeeded
						// starts scanning again.
						if( helpalive > 0 ) {
							boolean ok = wifiManager.startScan();
							if( !ok ) {
								isWifiEnabled = wifiManager.isWifiEnabled();
							}else{
								isWifiEnabled = true;
							}
						}
						else {
							GOinLog.d("WifiScanner", "alive == 0");
						}
					} catch (Exception e) {
						e.getMessage();
					}
				}
			}
		}
	}

}
