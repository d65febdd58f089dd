package com.zalvolio.android.locator;

/**
 * Singleton
 * Calculates gps position from actual scan result on every additional scan result.
 */
class Gps_PositionCalcThread implements Runnable {
	private static Gps_PositionCalcThread instance = null;
	private Thread threadGpsPos;
	private final Gps_PositionProvider theGpsPositionProvider;
	private int applyScanResultCount = 0;
	private volatile boolean doRun = false;

	public static Gps_PositionCalcThread getInstance(){
		if (instance == null){
			instance = new Gps_PositionCalcThread();
		}
		return instance;
	}
	private Gps_PositionCalcThread() {
		this.theGpsPositionProvider = Gps_PositionProvider.getInstance();
	}

	/**
	 * The counter rises even for a null result, which returns false.
	 */
	protected synchronized boolean applyScanResult(Gps_ScanResult scanResult) {
		this.applyScanResultCount++;
		if (scanResult == null){
			return false;
		}
		else {
			double orientation = Orientation_ActScanResultProvider.getInstance().getOrientation();
			Gps_Position gpsPos = new Gps_Position(scanResult, orientation);
			theGpsPositionProvider.setGpsPosition(gpsPos);
			return true;
		}
	}

	/**
	 * Each call creates and starts a new thread.
	 */
	public synchronized void start(){
		this.threadGpsPos = new Thread(this);
		if (GlobalDataLocator.getInstance().isDebug()) {
			this.threadGpsPos.setName("GpsCalcPosition");
		}
		doRun = true;
		this.threadGpsPos.start();
	}

	/**
	 * Only clears the flag. The loop ends after its current sleep, up to about one second later.
	 */
	public synchronized void stop() {
		doRun = false;
	}

	@Override
	public void run() {
		long lastScannerTactID = 0;

		final Gps_ActScanResultProvider theGpsActScanResultProvider = Gps_ActScanResultProvider.getInstance();
		try {
			while (doRun) {

				try {
					// tact id for detection
					int scannerTactID = theGpsActScanResultProvider.getActTactID();

					// is there a new gps value ?
					if (scannerTactID == lastScannerTactID) {
						Thread.sleep(1000);
						continue;
					}

					// get the gps scanner value
					Gps_ScanResult scan = theGpsActScanResultProvider.getActScanResult();

					// calculate the gps position from the scan
					applyScanResult(scan);

					// The id is taken from the scan actually processed when there is one, not from scannerTactID. A
					// scan that arrived between the two reads is therefore the one recorded.
					lastScannerTactID = (scan != null) ? scan.tactId : scannerTactID;
					Thread.sleep(1000);
				} catch (Exception err) {
					// Any exception in one pass is discarded and polling continues.
					err.getMessage();
				}
			}
		} catch (Exception e) {
		}
	}

}
