/*
 * Singleton that keeps the newest and the previous GpsPosition and stamps each new one with a
 * running tact ID and the wall-clock time. restart zeroes the counter and drops both positions.
 */
package com.allevan.location.gps.position.thread;

import com.allevan.location.gps.general.GpsPosition;

import java.util.Date;

public class GpsPositionProvider {
	
	private static GpsPositionProvider instance = null;
	
	public static GpsPositionProvider getInstance()
	{
		if (instance == null)
		{
			instance = new GpsPositionProvider();
		}
		
		return (instance);
	}
	
	private GpsPositionProvider()
	{
		this.tactID = 0;
		this.actPosition = null;
		this.oldPosition = null;
	}
	
	private int tactID = 0;
	private GpsPosition oldPosition = null;
	private GpsPosition actPosition = null;
	
	private synchronized void reset()
	{
		this.tactID = 0;
		this.actPosition = null;
		this.oldPosition = null;
	}
	
	
	public synchronized GpsPosition getGpsPosition()
	{
		return(this.actPosition);
	}

	public synchronized GpsPosition getGpsOldPosition()
	{
		return(this.oldPosition);
	}

	/**
	 * value must be non-null, because it is stamped after being stored. Example: two calls leave
	 * tactID at 2, with the first value in oldPosition and the second in actPosition.
	 */
	public synchronized void setGpsPosition(GpsPosition value)
	{
		this.tactID += 1;
		this.oldPosition = this.actPosition;
		this.actPosition = value;
		
		actPosition.setTactID(this.tactID);

		Date now = new Date();
		actPosition.setTimeStamp(now.getTime());
		
	}
	
	public synchronized int getTactID()
	{
		return(this.tactID);
	}

	public synchronized void restart()
	{
		this.reset();
	}
}
