/*
 * Singleton that keeps the latest pressure reading from one of two sources, the device sensor via
 * PressureScanner or replayed server walk items. Only the active source may store: setRealScan
 * acts in sensor mode and putServerScan in simulation mode, each wrapping the value in a
 * PressureScanResult with the current time and the next tact ID. Switching source resets the ID
 * and clears the reading, so getPressure gives 0.0 until the new source delivers.
 */
package com.allevan.location.pressure.scanner;

import android.content.Context;

import com.allevan.location.pressure.general.PressureScanResult;
import com.allevan.serversimulation.ServerWalk;

import java.util.Date;

public class PressureActScanResultProvider 
{
	public final static int SCAN_SOURCE_SENSOR = 1;
	public final static int SCAN_SOURCE_SIMULATION = 2;
	
	private static PressureActScanResultProvider instance = null;

	private int tactID = 0;
	private PressureScanResult actScan;

	private PressureScanner thePressureScanner;
	private int activeScanSource;
	
	public static PressureActScanResultProvider getInstance() {
		
		if(instance == null)
		{
			instance = new PressureActScanResultProvider();
		}
		return instance;
	}

	private PressureActScanResultProvider()
	{
		// The scanner keeps a reference to this provider and feeds its filtered values back
		// through setRealScan.
		this.thePressureScanner = new PressureScanner(this);
		this.reset();
		// Sensor mode is the default, so a fresh provider accepts real scans at once.
		this.activeScanSource = SCAN_SOURCE_SENSOR;
	}
	
	private void reset()
	{
		this.tactID = 0;
		this.actScan = null;
	}

	public void startPressureScan(Context context)
	{
		this.thePressureScanner.startPressureScan(context);
	}

	public void stopPressureScan(Context context)
	{
		this.thePressureScanner.stopPressureScan(context);
	}

	
	public synchronized void setRealScan(float pressure)
	{
		if(activeScanSource == SCAN_SOURCE_SENSOR)
		{
			Date d = new Date();
			long timeStamp = d.getTime();
			this.tactID++;
			// The tact ID is incremented before use, so the first reading after a reset carries ID
			// 1.
			actScan = new PressureScanResult(pressure, timeStamp, this.tactID, PressureScanResult.SRC_REAL_SCAN);
		}
	}

	public ServerWalk createVirtualPressureWalkFromRecorder()
	{
		return this.thePressureScanner.createVirtualWalkFromRecorder();
	}
	
	public synchronized void putServerScan(PressureWalkItem walkItem)
	{
		if(activeScanSource == SCAN_SOURCE_SIMULATION)
		{
			Date d = new Date();
			long timeStamp = d.getTime();
			this.tactID++;
			actScan = new PressureScanResult(walkItem.getPressureValue(), timeStamp, this.tactID, PressureScanResult.SRC_SERVER_SCAN);
		}
	}
	
	public synchronized void switchToSensorScan()
	{
		this.reset();
		this.activeScanSource = SCAN_SOURCE_SENSOR;
	}

	
	public synchronized void switchToServerScan()
	{
		this.reset();
		this.activeScanSource = SCAN_SOURCE_SIMULATION;
	}

	
	public synchronized float getPressure()
	{
		// 0.0 stands for no reading since construction or the last switch.
		return actScan!=null?actScan.pressureInHPascal:0.0f;
	}
	
}
