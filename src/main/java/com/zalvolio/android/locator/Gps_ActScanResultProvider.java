package com.zalvolio.android.locator;

import android.location.Location;

/**
 * Singleton
 * Provides an actual scan result as input for GPS locate calculation thread.
 */
class Gps_ActScanResultProvider  {
	/**
	 * scan from internal gps sensor
	 */
	public final static int SCAN_SOURCE_GPS_SIGNAL = 1;
	/**
	 * scan from server gps simulation
	 */
	public final static int SCAN_SOURCE_SIMULATION = 2;

	/**
	 * Singleton. Constructing it also builds the Gps_Scanner, which starts its watchdog timer and
	 * handler thread at once.
	 */
	private static Gps_ActScanResultProvider instance;

	/**
	 * Start a GPS scan once, it then runs continuous
	 */
	public synchronized void startGpsScan() {
		theGpsScanner.startGpsScan();
	}

	public void stopGpsScan() {
		this.theGpsScanner.stopGpsScan();
	}

	/**
	 * Scanner from GPS sensor or from simulation
	 */
	private final Gps_Scanner theGpsScanner;

	/**
	 * The scanner is built first and reset runs before the source is chosen, so the provider
	 * starts with no scan and tact id 0.
	 */
	private Gps_ActScanResultProvider() {
		this.theGpsScanner = new Gps_Scanner(this);
		reset();
		// standard active scan source is gps signal
		this.activeScanSource = SCAN_SOURCE_GPS_SIGNAL;
	}

	public static Gps_ActScanResultProvider getInstance(){
		if (instance == null) {
			instance = new Gps_ActScanResultProvider();
		}
		return instance;
	}

	/**
	 * Stores the ID of the actual scan result
	 */
	private int tactID = 0;

	/**
	 * Contains the actual scan result
	 */
	private Gps_ScanResult actScan;

	private int activeScanSource = SCAN_SOURCE_GPS_SIGNAL ;

	private Gps_Pos fixPoint;

	public Gps_Pos getFixPoint(){
		return this.fixPoint;
	}

	/**
	 * Returns a clone of the current scan result
	 * @return
	 */
	public synchronized Location getLocation(){
		// Null until a scan arrives from the active source after the last reset.
		if (actScan == null || actScan.scan == null){
			return null;
		}
		// Returns a copy, so callers can change it without touching the stored scan.
		return new Location(actScan.getScan());
	}

	/**
	 * this method triggers the "gps scan alive" watch dog.
	 * 
	 * during this time the gps sensor object should not go to sleep.
	 * @param durationInSec The period the gps watch dog will be alive
	 */
	public synchronized void triggerScanWatchDog(int durationInSec) {
		theGpsScanner.triggerScanWatchdog(durationInSec);
	}

	/**
	 * Sets a new location scan result from the real gps sensor system
	 * @param scan
	 */
	public synchronized void setRealScan(Location scan) {
		// Sensor fixes are dropped while the simulation source is active.
		if (this.activeScanSource == SCAN_SOURCE_GPS_SIGNAL) {
			// Readers spot a new result by a change in this id. The first scan after a reset gets
			// id 1.
			this.tactID++;
			actScan = new Gps_ScanResult(scan, this.tactID, Gps_ScanResult.SRC_REAL_SCAN);
		}
	}

	/**
	 * Switches the scan source to the server gps simulation
	 */
	public synchronized void switchToServerScan() {
		// Clearing the scan and id first means no result from the previous source is seen after
		// the switch.
		reset();
		this.activeScanSource = SCAN_SOURCE_SIMULATION;
	}

	/**
	 * Switches the scan source to the internal gps sensor
	 */
	public synchronized void switchToGpsSignalScan() {
		reset();
		this.activeScanSource = SCAN_SOURCE_GPS_SIGNAL;
	}

	private synchronized void reset() {
		tactID = 0;
		actScan = null;
	}

	/**
	 * Puts a virtual gps to the system
	 * @param walkItem
	 */
	public synchronized void putServerScan(Gps_WalkItem walkItem) {
		// only in simulation mode
		if (this.activeScanSource == SCAN_SOURCE_SIMULATION) {
			tactID++;
			Location scan = walkItem.getLocation();
			actScan = new Gps_ScanResult(scan,tactID, Gps_ScanResult.SRC_SERVER_SCAN);

		}
	}

	public synchronized Gps_ScanResult getActScanResult() {
		return actScan;
	}

	public synchronized int getActTactID() {
		return this.tactID;
	}

	public SimuWalk createVirtualGpsWalkFromRecorder() {
		return theGpsScanner.createVirtualWalkFromRecorder();
	}

}
