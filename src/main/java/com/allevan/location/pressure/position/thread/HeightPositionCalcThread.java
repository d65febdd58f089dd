/*
 * Lazily created singleton Runnable whose run returns at once without doing any work.
 */
package com.allevan.location.pressure.position.thread;

public class HeightPositionCalcThread implements Runnable 
{

	private static HeightPositionCalcThread instance = null;
	
	public static HeightPositionCalcThread getInstance() {
		
		if(instance == null)
		{
			instance = new HeightPositionCalcThread();
		}
		return instance;
	}

	@Override
	public void run() 
	{
	}
	
}
