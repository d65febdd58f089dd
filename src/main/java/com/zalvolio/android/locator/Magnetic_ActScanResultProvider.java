/*
 * Singleton holding the latest magnetic field reading, taken either from the device sensor through
 * Magnetic_Scanner or from simulated walk items. activeScanSource decides which input is accepted;
 * switching source clears the last reading and tactID and starts or stops the scanner. Each
 * accepted reading increments tactID and carries it with its timestamp.
 */
package com.zalvolio.android.locator;

import java.util.Date;

class Magnetic_ActScanResultProvider {
	public static final int SCAN_SOURCE_SENSOR = 1;
	public static final int SCAN_SOURCE_SIMULATION = 2;
	private static Magnetic_ActScanResultProvider instance;
	private Magnetic_ScanResult actScan;
	/**
	 * Reset to 0 on every source switch, so IDs restart after each switch.
	 */
	private int tactID = 0;
	private int  activeScanSource = SCAN_SOURCE_SENSOR;
	private final Magnetic_Scanner theMagneticScanner = new Magnetic_Scanner(this);

	
	private Magnetic_ActScanResultProvider() {
		this.reset();
		this.activeScanSource = Magnetic_ActScanResultProvider.SCAN_SOURCE_SENSOR;

	}

	private void reset() {
		tactID = 0;
		actScan = null;
	}
	public static Magnetic_ActScanResultProvider getInstance() {
		if (null==instance) {
			instance = new Magnetic_ActScanResultProvider();
		}
		return instance;
		
	}
	
	public void startPressureScan() {
		theMagneticScanner.startMagneticScan();
	}
	
	public void stopPressureScan() {
		theMagneticScanner.stopMagneticScan();		
	}
	
	
	public synchronized int getActiveScanSource() {
		return activeScanSource;
	}

	/**
	 * Ignored while in simulation mode.
	 */
	public synchronized void setRealScan(float pressure) {
		if (activeScanSource == Magnetic_ActScanResultProvider.SCAN_SOURCE_SENSOR) {
			Date d = new Date();
			long timeStamp = d.getTime();
			tactID++;
			actScan = new Magnetic_ScanResult(pressure,timeStamp,tactID,Magnetic_ScanResult.SRC_REAL_SCAN);
		}
	}

	/**
	 * Ignored while in sensor mode; the walk item's pressure value is stored as the field
	 * strength.
	 */
	public synchronized void  putServerScan(Pressure_WalkItem walkItem) {
		if (activeScanSource == Magnetic_ActScanResultProvider.SCAN_SOURCE_SIMULATION) {
			Date d = new Date();
			long timeStamp = d.getTime();
			tactID++;
			actScan = new Magnetic_ScanResult(walkItem.getPressureValue(),timeStamp,tactID,Magnetic_ScanResult.SRC_SERVER_SCAN);
		}
	}

	public synchronized void switchToSensorScan() {
		reset();
		activeScanSource = Magnetic_ActScanResultProvider.SCAN_SOURCE_SENSOR;
		theMagneticScanner.startMagneticScan();
	}

	public synchronized void switchToServerScan() {
		reset();
		activeScanSource = 	Magnetic_ActScanResultProvider.SCAN_SOURCE_SIMULATION;
		theMagneticScanner.stopMagneticScan();
	}

	
	 /**
	  * Gives 0 before any reading and right after a source switch.
	  */
	 public synchronized float getMagneticFieldStrength() {
		 float result = 0f;
		 if (null!=actScan) {
			 result = actScan.getAbsFieldStrengthInMicroTesla();
		 }
		 return result;
	 }

	 /**
	  * In simulation mode this is true; only in sensor mode does the scanner decide.
	  */
	 synchronized boolean isMagneticFieldAvailable() {
		 boolean result = true;
		 if (activeScanSource == Magnetic_ActScanResultProvider.SCAN_SOURCE_SENSOR) {
			 result = theMagneticScanner.isMagneticFieldAvailable();
		 }
		 return result;
	 }
}
