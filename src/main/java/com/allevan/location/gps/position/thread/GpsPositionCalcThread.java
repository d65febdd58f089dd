package com.allevan.location.gps.position.thread;

import android.util.Log;

import com.allevan.location.gps.general.GpsPosition;
import com.allevan.location.gps.general.GpsScanResult;
import com.allevan.location.gps.scanner.GpsActScanResultProvider;

/**
 * Polls the scan provider every 200 ms and publishes a new GpsPosition whenever the provider's
 * tact ID differs from the last one applied.
 */
public class GpsPositionCalcThread implements Runnable {
	
	private static GpsPositionCalcThread instance = null;
	
	private volatile Thread threadGpsPos;
	
	private int applyScanResultCount = 0;
	
	private volatile boolean doRun = false; 

	private final GpsPositionProvider theGpsPositionProvider;
	
	public static GpsPositionCalcThread getInstance()
	{
		if (instance == null)
		{
			instance = new GpsPositionCalcThread();
		}
		
		return (instance);
	}
	
	private GpsPositionCalcThread()
	{
		theGpsPositionProvider = GpsPositionProvider.getInstance();
	}
	
	protected synchronized boolean applyScanResult(GpsScanResult scan) {

		// Counted even when scan is null.
		applyScanResultCount++;

		if (scan == null) {
			return (false);
		}
		else
		{
			// Every published position gets location ID 40.
			int locationID = 40;
			GpsPosition actPosition = new GpsPosition(scan);
			actPosition.setLocationID(locationID);
			theGpsPositionProvider.setGpsPosition(actPosition);
		}

		return (true);
	}
	
	public synchronized void start()
	{
		this.threadGpsPos = new Thread(this);
		this.threadGpsPos.setName("GpsCalcPosition");
		this.doRun = true;
		this.threadGpsPos.start();
	}
	
	public synchronized void stop()
	{
		this.doRun = false;
	}
	
	public void run()
	{
		long lastScannerTactID = 0;
		
		// access to the results of the scanner
		final GpsActScanResultProvider theGpsActScanResultProvider = GpsActScanResultProvider.getInstance();

		try
		{
			// stop() only clears the flag, so the loop ends at the next check, after at most one
			// 200 ms sleep.
			while (this.doRun == true && Thread.currentThread() == this.threadGpsPos)  {
				try
				{
					int scannerTactID = theGpsActScanResultProvider.getActTactID();
					// check if there are new measurements
					if (scannerTactID == lastScannerTactID)
					{
						Thread.sleep(200);
						continue;
					}
					GpsScanResult actScanResult = theGpsActScanResultProvider.getActScanResult();
				
					this.applyScanResult(actScanResult);
					// Uses the scan's own tact ID, because another scan may have arrived after the
					// read above. After a provider reset the scan is null and the tact ID 0.
					lastScannerTactID = actScanResult != null ? actScanResult.tactId : scannerTactID;
				
					// sleep the thread
					Thread.sleep(200);
				}
				catch (Exception err)
				{
					String msg = err.getMessage();
					// Keeps a logging failure from ending the thread.
					try
					{
						Log.d("FEHLER", String.valueOf(err.getMessage()));
					}
					catch (Exception ex)
					{
					}
				}
			} // while
		}
		catch (Exception ex)
		{
			Log.d("FEHLER", ex.getMessage());
		}
	}

}
