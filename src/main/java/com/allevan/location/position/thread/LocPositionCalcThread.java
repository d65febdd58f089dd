/*
 * Polls the Wi-Fi and GPS providers about every 200 ms from one singleton worker thread. Whenever
 * the Wi-Fi tact ID changes, it builds a Position from the Wi-Fi coordinates and the current time,
 * runs it through PositionPostProcessor, adds the location ID and stores it in
 * LocPositionProvider. stop only clears a flag, so the thread ends at its next loop check.
 */
package com.allevan.location.position.thread;

import android.util.Log;

import com.allevan.location.gps.position.thread.GpsPositionProvider;
import com.allevan.location.position.base.Position;
import com.allevan.location.position.base.PositionBase;
import com.allevan.location.position.postprocessor.PositionPostProcessor;
import com.allevan.location.wifi.general.WifiPosition;
import com.allevan.location.wifi.position.thread.WifiPositionProvider;

import java.util.Date;

public class LocPositionCalcThread implements Runnable 
{

	private static LocPositionCalcThread instance = null;
	/**
	 * Volatile so the running loop sees a new thread or a cleared flag written by start or stop on
	 * another thread.
	 */
	private volatile Thread threadLocPos;
	private volatile boolean doRun = false;
	
	public static LocPositionCalcThread getInstance() {
		
		if(instance == null)
		{
			instance = new LocPositionCalcThread();
		}
		return instance;
	}

	protected LocPositionCalcThread()
	{
	}
	
	public synchronized void start()
	{
		// Each start makes a new thread; any earlier thread leaves its loop once threadLocPos no
		// longer refers to it.
		threadLocPos = new Thread(this);
		threadLocPos.setName("LocPositionCalc");
		doRun = true;
		threadLocPos.start();
	}
	
	
	public synchronized void stop()
	{
		doRun = false;
	}
	

	@Override
	public void run() 
	{
		// Starting at 0 means the first pass publishes unless the Wi-Fi provider's ID is still 0.
		int lastWifiPositionTactID = 0;
		int actWifiPostionTactID;

		int lastGpsPositionTactID = 0;
		int actGpsPositionTactID;
		
		LocPositionProvider theLocationPositionProvider = LocPositionProvider.getInstance();
		WifiPositionProvider theWifiPositionProvider = WifiPositionProvider.getInstance();
		GpsPositionProvider theGpsPositionProvider = GpsPositionProvider.getInstance();
		try
		{
			
			PositionPostProcessor positionPostProcessor = new PositionPostProcessor();
			
			while(doRun && Thread.currentThread() == threadLocPos)
			{
				try
				{
					
					actWifiPostionTactID = theWifiPositionProvider.getTactID();
					actGpsPositionTactID = theGpsPositionProvider.getTactID();

					if((actWifiPostionTactID != lastWifiPositionTactID) || (actGpsPositionTactID != lastGpsPositionTactID))
					{
						
						if(actWifiPostionTactID != lastWifiPositionTactID) 
						{
							lastWifiPositionTactID = actWifiPostionTactID;
	
							WifiPosition wifiPosition = theWifiPositionProvider.getWifiPosition();
							
							Position position = new Position();
							position.setX(wifiPosition.getX());
							position.setY(wifiPosition.getY());
							// z is written straight into the field; the timestamp is the time of
							// processing here, not of the Wi-Fi measurement.
							position.z = wifiPosition.getZ();
							position.setTimestamp(new Date());
							
							PositionBase newPosition = positionPostProcessor.apply(position);
							if(newPosition != null)
							{
								newPosition.setLocationID(wifiPosition.getLocationID());
							}
							theLocationPositionProvider.setPosition(newPosition);
						}
						// Both branches sleep 200 ms, so the providers are polled at most about
						// five times a second.
						Thread.sleep(200);	
					}
					else
					{
						Thread.sleep(200);	
					}
				}
				catch(Exception err)
				{
					// An error in one pass is logged under tag FEHLER and the loop continues with
					// the next pass.
					err.getMessage();
					
					try
					{
						Log.d("FEHLER", String.valueOf(err.getMessage()));
					}
					catch(Exception err2)
					{
						
					}
				}				
			}
		}
		catch(Exception err)
		{
			Log.d("FEHLER", err.getMessage());
		}
	}
}
