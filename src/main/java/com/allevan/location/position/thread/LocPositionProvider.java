/*
 * Singleton holding the most recent computed position with a counter bumped on every store, so
 * readers detect a new position by comparing counters; all access is synchronized.
 */
package com.allevan.location.position.thread;

import com.allevan.location.position.base.PositionBase;
import com.allevan.log.PipeLine;

public class LocPositionProvider 
{
	private static LocPositionProvider instance = null;

	private int tactID = 0;
	private PositionBase actPosition = null;
	
	public static LocPositionProvider getInstance() {
		
		if(instance == null)
		{
			instance = new LocPositionProvider();
		}
		return instance;
	}

	private LocPositionProvider()
	{
		reset();
	}
	
	private synchronized void reset()
	{
		tactID = 0;
		actPosition = null;
	}

	
	public synchronized void setPosition(PositionBase position)
	{
		this.actPosition = position;

		// Values are boxed to Float for String.format; each store also sends a line with the three
		// coordinates to PipeLine.
		Float x = this.actPosition.getX();
		Float y = actPosition.getY();
		Float z = actPosition.getZ();

		String text = String.format("LocPositionProvider:setPosition :  x = %1.3f  y = %1.3f z = %1.3f", x,y,z);		
		new PipeLine(text);
		// Counts stores since construction; 0 means none yet, and the first store gives 1.
		tactID++;
		
	}
	
	public synchronized int getTactID()
	{
		return this.tactID;
	}

	public synchronized PositionBase getPosition()
	{
		return this.actPosition;
	}
	
}
