package com.zalvolio.android.locator;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Runs every position through a fixed chain of functions in the order they were added.
 */
class World_PositionPostProcessor
{
	public World_PositionPostProcessor()
	{
		this.functions.add(new World_SignalKindDecisionPostProcessor());
		
		// replace the level by pressure only for devices with barometer
		if (Pressure_ActScanResultProvider.getInstance().isPressureAvailable())
		{
			this.functions.add(new World_FunctionReplaceLevelByPressure());
		}
	}
	
	public World_Position apply(World_Position pos)
	{
		Iterator<World_PositionPostProcessorFunction> it = this.functions.iterator();
		
		while (it.hasNext())
		{
			World_PositionPostProcessorFunction currFunc = it.next();
			
			// The returned value is passed on to the next function and finally published.
			pos = currFunc.apply(pos);
		}
		
		return pos;
	}
	
	private ArrayList<World_PositionPostProcessorFunction> functions = new ArrayList<World_PositionPostProcessorFunction>();
}
