/*
 * Polls the Wi-Fi and GPS providers on its own thread about every 200 ms and publishes one
 * combined position. Each provider exposes a tact id that changes with each new reading, and the
 * loop keeps the last id seen for each provider so it acts only on a change. The GPS affinity held
 * by World_PositionProvider picks the source each pass: below 0.5 Wi-Fi, otherwise GPS. The
 * reading becomes a World_Position, passes through one World_PositionPostProcessor and is
 * published with World_PositionProvider.setPosition. start() launches a new thread, while stop()
 * only clears the loop flag.
 */
package com.zalvolio.android.locator;

import android.util.Log;

import java.util.Date;
import java.util.UUID;

class World_PositionCalcThread implements Runnable
{
	static public World_PositionCalcThread getInstance()
	{
		if (instance == null)
			instance = new World_PositionCalcThread();
		
		return instance;
	}
	
	protected World_PositionCalcThread()
	{
	}
	
	public synchronized void start()
	{
		threadLocPos = new Thread(this);
		
		if (GlobalDataLocator.getInstance().isDebug())
			threadLocPos.setName("LocPositionCalc");
		
		// The flag is set before the thread starts, so run() sees true on its first check.
		this.doRun = true;
		
		threadLocPos.start();
	}
	
	public synchronized void stop()
	{
		// The thread is not joined; it finishes its current pass, including the sleep, before the
		// loop condition ends it.
		this.doRun = false;
	}
	
	@Override
	public void run()
	{
		// Starting at 0 means any provider whose tact id is already nonzero is handled on the
		// first pass.
		int lastWifiPositionTactID = 0;
		int lastGpsPositionTactID = 0;
		
		World_PositionProvider theLocationPositionProvider = World_PositionProvider.getInstance();
		Wifi_PositionProvider theWifiPositionProvider = Wifi_PositionProvider.getInstance();
		Gps_PositionProvider theGpsPositionProvider = Gps_PositionProvider.getInstance();
		
		World_PositionPostProcessor positionPostProcessor = new World_PositionPostProcessor();
		
		try
		{
			while (this.doRun)
			{
				try
				{
					int wifiPositionTactID = theWifiPositionProvider.getTactID();
					int gpsPositionTactID = theGpsPositionProvider.getTactID();
					
					if ((wifiPositionTactID != lastWifiPositionTactID) || (gpsPositionTactID != lastGpsPositionTactID))
					{
						// Only the chosen source's last id is updated, so a change in the other
						// source is handled as soon as the affinity switches to it.
						if (World_PositionProvider.getInstance().getGpsAffinity() < 0.5)
						{
							if (wifiPositionTactID != lastWifiPositionTactID)
							{
								lastWifiPositionTactID = wifiPositionTactID;
								
								Wifi_WorldPos wifiPosition = theWifiPositionProvider.getWorldPos();
								
								if (wifiPosition != null)
								{
									World_Position pos = new World_Position(wifiPosition.x, wifiPosition.y, wifiPosition.level, wifiPosition.buildinID, wifiPosition.orientationInDegree, new Date());
									
									// measured (wifi) position
									pos.posSource = World_Position.PosSource_Wifi;
									// Wi-Fi fixes get a fixed 10 m accuracy, while GPS fixes keep
									// the accuracy they report.
									pos.accuracyInMeters = 10.0f;
									
									// One post processor is kept for the whole loop because its
									// decision step remembers earlier GPS and Wi-Fi fixes between
									// calls.
									World_Position newPosition = positionPostProcessor.apply(pos);
									
									theLocationPositionProvider.setPosition(newPosition);
								}
							}
						}
						else
						{
							if (gpsPositionTactID != lastGpsPositionTactID)
							{
								lastGpsPositionTactID = gpsPositionTactID;
							
								Gps_Position gpsPosition = theGpsPositionProvider.getGpsPosition();
								
								UUID dummyBuilding = new UUID(0, 0);								
								// GPS positions are always published with level 0.
								World_Position pos = new World_Position(gpsPosition.x, gpsPosition.y, 0, dummyBuilding, gpsPosition.orientationInDegree, new Date());
								
								// gps position
								pos.posSource = World_Position.PosSource_Gps;
								
								pos.accuracyInMeters = gpsPosition.accuracyInMeters;
								
								World_Position newPosition = positionPostProcessor.apply(pos);
								
								theLocationPositionProvider.setPosition(newPosition);
							}
						}
					}
					
					Thread.sleep(200);
				}
				catch (Exception err)
				{
					err.getMessage();
					
					try
					{
						// String.valueOf turns a null message into "null", and the loop then
						// continues with the next pass.
						Log.d("FEHLER", String.valueOf(err.getMessage()));
					}
					catch (Exception err2)
					{
						
					}
				}
			}
		}
		catch (Exception err3)
		{
			Log.d("FEHLER", err3.getMessage());
		}
	}
	
	private static World_PositionCalcThread instance = null;
	
	/**
	 * Volatile so that the write in stop() becomes visible to the polling thread.
	 */
	private volatile boolean doRun = false;
	private Thread threadLocPos;
}
