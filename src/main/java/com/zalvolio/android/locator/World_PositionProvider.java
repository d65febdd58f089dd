/*
 * Holds the latest published position and the GPS affinity in one lazily created instance, with
 * every accessor synchronized. Each setPosition increments tactID, so a reader can detect a new
 * position by comparing the counter with the last value it saw.
 */
package com.zalvolio.android.locator;

class World_PositionProvider
{
	public static World_PositionProvider getInstance()
	{
		if (instance == null)
			instance = new World_PositionProvider();
		
		return instance;
	}
	
	private World_PositionProvider()
	{
		reset();
	}
	
	synchronized void setGpsAffinity(double value)
	{
		this.gpsAffinity = value;
	}
	
	synchronized double getGpsAffinity()
	{
		return this.gpsAffinity;
	}
	
	private synchronized void reset()
	{
		this.tactID = 0;
		this.actPosition = null;
	}
	
	public synchronized void setPosition(World_Position position)
	{
		this.actPosition = position;
		
		tactID++;
	}
	
	public synchronized int getTactID()
	{
		return this.tactID;
	}
	
	public synchronized World_Position getPosition()
	{
		return this.actPosition;
	}
	
	private static World_PositionProvider instance = null;

	/**
	 * The negative default keeps World_PositionCalcThread on Wi-Fi until 0.5 or more is set.
	 */
	private double gpsAffinity = -1.0;
	private int tactID = 0;
	
	private World_Position actPosition = null; 
}
