package com.zalvolio.android.locator;

import android.content.Context;

import java.util.Date;

/**
 * Diese Klasse steuert Container und Dienste 
 * zur Erfassung der WLAN Scans.
 * 
 *
 */
class Wifi_ActScanResultProvider {
	private static Wifi_ActScanResultProvider inst;

	private Wifi_ScanResult actScan; // erzeugtes Objekt src, timeStamp, PID 
	private int tactID=0;	// counter of ScanResults
	private int activeScanSource;
	private final Wifi_Scanner theWifiScanner = new Wifi_Scanner(this);

	public static final int SCAN_SOURCE_REAL 		= 1;
	public static final int SCAN_SOURCE_SIMULATION  = 2;

	/**
	 * Konstruktor
	 */
	private Wifi_ActScanResultProvider() {
		reset();
		activeScanSource = SCAN_SOURCE_REAL;
	}
	/**
	 * Liefert die aktive Scan-Quelle.
	 * 
	 * @return int
	 */
	public int getActiveScanSource() {
		return activeScanSource;
	}

	/**
	 * Prueft und liefert den Alivestatus.
	 * 
	 * @return boolean
	 */
	public boolean isAlive() {
		return
			(activeScanSource == SCAN_SOURCE_REAL) ?
				(theWifiScanner.getAliveCount() > 0) 
			: 
				true;			
	}

	/**
	 * Prueft, ob das WLAN-Modul aktiviert ist.
	 * 
	 * @return boolean
	 */
	public boolean isWifiEnabled() {
		return
			(activeScanSource == SCAN_SOURCE_REAL) ?
				theWifiScanner.isWifiEnabled() 
			: 
				true;			
	}

	/**
	 * Erstellt eine virtuelle Peilstrecke aus den Aufzeichnungen des Recorders.
	 * 
	 * @return SimuWalk
	 */
	public SimuWalk createVirtualWifiWalkFromRecorder() {
		return theWifiScanner.createVirtualWalkFromRecorder();
	}

	/**
	 * Liefert den Alive-Zaehler.
	 * 
	 * @return long
	 */
	public long getAliveCount() {
		return
			(activeScanSource == SCAN_SOURCE_REAL) ?
				theWifiScanner.getAliveCount() 
			: 
				100;	
	}

	/**
	 * Liefert den Zeitstempel des letzten Scans.
	 * 
	 * @return long
	 */
	public long getTimeStampLastScan() {
		return
		actScan!=null? actScan.timeStamp : 0;
	}

	/**
	 * Liefert eine Instanz dieser Klasse.
	 *
	 * @return Wifi_ActScanResultProvider
	 */
	public static Wifi_ActScanResultProvider getInstance() {
		if  (inst == null)
			inst=new Wifi_ActScanResultProvider();		
		return inst;
	}

	/**
	 * Startet einen neuen WifiScan.
	 * 
	 * @param context Context
	 */
	public void startWifiScan(Context context) {
		theWifiScanner.startWifiScan(context);

	}

	/**
	 * Beendet den aktiven WifiScan.
	 * 
	 * @param context
	 */
	public void stopWifiScan(Context context) {
		theWifiScanner.stopWifiScan(context);
	}

	/**
	 * Aktiviere die reale Scanmethode.
	 */
	synchronized public void switchToRealScan()
	{
		reset();
		activeScanSource = SCAN_SOURCE_REAL;
	}

	/**
	 * Aktiviere Simulationsdatenerzeugung.
	 */
	synchronized public void switchToSimulation()
	{
		reset();
		activeScanSource = SCAN_SOURCE_SIMULATION;
	}

	/**
	 * Setze den Scan-Monitor zurueck.
	 */
	synchronized private void reset()
	{
		tactID = 0;
		actScan = null;
	}

	/**
	 * Uebernimmt einen realen Scan.
	 * 
	 * @param scan Wifi_Scan
	 */
	synchronized public void setRealScan(Wifi_Scan scan) {
		if (activeScanSource == SCAN_SOURCE_REAL) {
			Date d = new Date();
			long timeStamp = d.getTime();
			tactID++;
			actScan = new Wifi_ScanResult(scan, timeStamp, tactID, Wifi_ScanResult.SRC_REAL_SCAN);
		}
	}

	/**
	 * Aktiviere simulierten Scan.
	 * 
	 * @param wifiWalkItem Wifi_WalkItem
	 */
	synchronized public void putSimulationScan(Wifi_WalkItem wifiWalkItem) {
		if (activeScanSource == SCAN_SOURCE_SIMULATION) {

			Wifi_MyScanResult[] scanResults = wifiWalkItem.getScanResults();
			int size = scanResults.length;
			Wifi_AccessPointInfo[] help = new Wifi_AccessPointInfo[size];

			Wifi_Scan wifiScan = new Wifi_Scan();
			for (int i=0; i<size; i++ ) {
				// create an WifiSCanResult
				Wifi_MyScanResult sr  = scanResults[i]; 
				Wifi_AccessPointInfo wsr = new Wifi_AccessPointInfo();
				wsr.setChannel(MathLocator.frequToChannel(sr.frequency));
				wsr.setApMode(Wifi_AccessPointInfo.ApMode.INFRASTRUCTURE.getCode());
				wsr.setHidden(false);
				wsr.setSignalStrength(MathLocator.transformSignalStrengthToPercentage(sr.rssi));
				wsr.setSsid(sr.SSID);
				wsr.setWeb(true);
				int rssi = sr.rssi;
				wsr.setRssi(rssi);
				wsr.setSignalStrength(MathLocator.transformSignalStrengthToPercentage(rssi));

				Wifi_MacAddress ma = new Wifi_MacAddress(sr.BSSID);
				wsr.setMacAddress(ma);

				//at this point we have the AccessPoint information
				help[i] = wsr;
				// add WifiSCanInfo Object to result
				try {
					wifiScan.addAP(wsr);
				} catch (Exception e1) {
					e1.getMessage();
				}
			}
			Date d = new Date();
			long timeStamp = d.getTime();
			tactID++;
			actScan = new Wifi_ScanResult(wifiScan, timeStamp, tactID, Wifi_ScanResult.SRC_SERVER_SCAN);
		}
	}

	/**
	 * Liefert den aktuellen Wifi-Scan.
	 * 
	 * @return Wifi_ScanResult
	 */
	synchronized public Wifi_ScanResult getActScanResult() {
		return actScan;
	}

	/**
	 * Liefert die aktuelle TactID.
	 * 
	 * @return int
	 */
	synchronized public int getActTactID() {
		return tactID;
	}

	/**
	 * Setzt einen Scan-Watchdog.
	 * 
	 * @param intervalSeconds int
	 */
	public void triggerScanWatchdog(int intervalSeconds) {
		if (activeScanSource == SCAN_SOURCE_REAL) {
			theWifiScanner.triggerScanWatchdog(intervalSeconds);
		}
	}
}
