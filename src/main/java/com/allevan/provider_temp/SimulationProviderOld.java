/*
 * Singleton that hands out simulated positions one at a time, driven by an integer mode. setStart
 * enters Start mode, in which getNextPos keeps returning the start position; stopSimulation
 * returns to Undef. The constructor registers it as a WayProvider watcher, and a way-result
 * notification received in Start mode resets the point list and index. In Way mode getNextPos
 * walks the point list and falls back to Undef after the last point; other modes yield null.
 */
package com.allevan.provider_temp;

import com.allevan.data.Pos3D;
import com.allevan.interfaces.IWayProviderWatcher;
import com.allevan.ways.WayResult;

import java.util.ArrayList;

public class SimulationProviderOld implements IWayProviderWatcher
{
	private static SimulationProviderOld	instance;
	private Pos3D									startPos;
	private int										mode							= ProviderMode_Undef;
	private int										currentSimulationInd	= 0;
	private ArrayList<Pos3D>					simulationPoints		= new ArrayList<Pos3D>();

	public static final int						ProviderMode_Undef	= 0;
	public static final int						ProviderMode_Start	= 1;
	public static final int						ProviderMode_Way		= 2;
	public static final int						ProviderMode_EndPoint		= 3;
	public static final int						ProviderMode_Done		= 4;


	/**
	 * Returns the instance of the simulation provider.
	 * 
	 * @return the simulation provider instance.
	 */
	public static SimulationProviderOld getInstance()
	{
		if (instance == null)
			instance = new SimulationProviderOld();
		return instance;
	}

	protected SimulationProviderOld()
	{
		// Registering here means the first getInstance call also creates the WayProvider
		// singleton, which starts its calculation thread.
		WayProvider.getInstance().addWatcher(this);
	}

	public void stopSimulation()
	{
		mode = ProviderMode_Undef;
		startPos = null;
	}

	public void setStart(Pos3D startPos)
	{
		this.startPos = startPos;
		mode = ProviderMode_Start;
	}

	public int getMode()
	{
		return mode;
	}

	public boolean isSimulationRunning()
	{
		return getMode() != ProviderMode_Undef;
	}

	public Pos3D getNextPos()
	{
		Pos3D result;
		switch (mode)
		{
			case ProviderMode_Start:
				result = startPos;
				break;

			case ProviderMode_Way:
				// The modulo keeps the index inside the list; the increment below ends the run
				// once each point has been returned.
				result = simulationPoints.get(currentSimulationInd
						% simulationPoints.size());
				currentSimulationInd++;
				if (currentSimulationInd >= simulationPoints.size())
					mode = ProviderMode_Undef;
				break;

			default:
				result = null;
				break;
		}
		return result;
	}



	
	protected void createSimulationPoints(WayResult wayResult)
	{
		this.currentSimulationInd = 0;
		this.simulationPoints = new ArrayList<Pos3D>();
	}


	@Override
	public void onWayProviderChanged(int propertyID, Object propertyValue)
	{
		// Way results arriving in any other mode are ignored.
		if (mode == ProviderMode_Start)
		{
			if (propertyID == WayProvider.PropertyID_WayResult)
			{
				createSimulationPoints((WayResult) propertyValue);
			}
		}
	}

}
