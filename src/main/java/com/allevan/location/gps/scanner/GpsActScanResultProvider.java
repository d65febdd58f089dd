/*
 * Singleton that holds the latest scan from one of two sources, the device GPS or a server
 * simulation, and numbers scans with a tact ID. setRealScan and putServerScan each accept input
 * only while their own source is active. Switching source calls reset, which zeroes the tact ID
 * and drops the current scan. Consumers poll getActTactID to notice a new scan and then fetch it
 * with getActScanResult. getFixPoint supplies the origin that GpsCoordMath uses for planar
 * coordinates.
 */
package com.allevan.location.gps.scanner;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.allevan.data.GpsPos;
import com.allevan.data.Pos2D;
import com.allevan.location.gps.general.GpsScanResult;
import com.allevan.math.GpsCoordMath;
import com.allevan.serversimulation.ServerWalk;

public class GpsActScanResultProvider {
	private static GpsActScanResultProvider instance;

	public static final int SCAN_SOURCE_GPS_SIGNAL = 1;
	public static final int SCAN_SOURCE_SIMULATION = 2;

	private int tactID = 0;
	
	private GpsScanResult actScan;

	private final GpsScanner theGpsScanner;
	
	private GpsPos fixPoint;
	
	public GpsPos getFixPoint() { return (fixPoint); }

	private int activeScanSource = SCAN_SOURCE_GPS_SIGNAL;
	
	/**
	 * reset runs first, then the source and fixPoint are set. fixPoint has no setter, so every
	 * transform made through this instance uses the same origin.
	 */
	private GpsActScanResultProvider() {
		this.theGpsScanner = new GpsScanner(this);
		this.reset();
		this.activeScanSource = SCAN_SOURCE_GPS_SIGNAL;
		fixPoint = new GpsPos();
		fixPoint.altitude = 379.000000;
		fixPoint.latitude = 	48.764739;
		fixPoint.longitude = 	11.530777;
		
	}

	public static GpsActScanResultProvider getInstance() {
		if (instance == null) {
			instance = new GpsActScanResultProvider();
		}

		return (instance);
	}

	public synchronized Location getLocation() {
		if (actScan == null || actScan.scan == null) {
			return null;
		}

		// Returns a new Location built with the copy constructor, so callers cannot change the
		// stored scan through it.
		return new Location(actScan.scan);
	}

	/**
	 * Returns null while no scan is held. Otherwise it returns the scan's planar offset from
	 * fixPoint.
	 */
	public synchronized Pos2D getPosition() {
		Pos2D pos = null;
		if ((actScan != null) && (actScan.scan != null))
		{
			GpsPos actPos = new GpsPos(actScan.scan);
			pos = GpsCoordMath.TransformToLocationPos(this.fixPoint, actPos);
			
			double deltaX = pos.x;
			double deltaY = pos.y;
			
			String actPositionString = String.format("%f - %f", deltaX, deltaY);	
		}
		
		return (pos);
	}

	public synchronized void setRealScan(Location newScan) {
		if (this.activeScanSource != SCAN_SOURCE_GPS_SIGNAL) {
			return;
		}

		// The counter is incremented before the result is built, so the first scan after a reset
		// carries tact ID 1.
		tactID++;
		actScan = new GpsScanResult(newScan, tactID,
				GpsScanResult.SRC_REAL_SCAN);
	}

	public synchronized void startGpsScan(Context context)
	{
		this.theGpsScanner.startGpsScan(context);
	}

	/**
	 * Not synchronized, and context is ignored; the call goes straight to the scanner.
	 */
	public void stopGpsScan(Context context)
	{
		this.theGpsScanner.stopGpsScan();
	}
	
	public synchronized void switchToServerScan()
	{
		this.reset();
		activeScanSource = SCAN_SOURCE_SIMULATION;
	}
	
	public synchronized void switchToGpsSignalScan()
	{
		this.reset();
		activeScanSource = SCAN_SOURCE_GPS_SIGNAL;
	}
	
	private synchronized void reset() {
		tactID = 0;
		actScan = null;
	}

	public synchronized void putServerScan(GpsWalkItem walkItem) {
		if (this.activeScanSource != SCAN_SOURCE_SIMULATION) {
			return;
		}

		tactID++;
		Log.d("YY", "NewServerScan");
		Location newScan = walkItem.getLocation();
		actScan = new GpsScanResult(newScan, tactID,
				GpsScanResult.SRC_SERVER_SCAN);
	}

	public synchronized GpsScanResult getActScanResult() {
		return actScan;
	}

	public synchronized int getActTactID() {
		return (tactID);
	}
	
	/**
	 * Builds the walk from the scanner's recorded real fixes, whichever source is currently
	 * active.
	 */
	public ServerWalk createVirtualGpsWalkFromRecorder()
	{
		return (this.theGpsScanner.createVirtualWalkFromRecorder());
	}

}
