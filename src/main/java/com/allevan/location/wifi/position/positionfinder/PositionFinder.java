/*
 * Ranks reference points against a WiFi scan. Settings are read from AppConfig with defaults,
 * either on the first getPossiblePositions call or on the first settings notification, and init
 * turns them into a list of scoring functions. Each reference point is scored with the
 * factor-weighted average of those functions and wrapped in a WifiPosition, and the list is sorted
 * from highest to lowest score. A notification that changes a value rebuilds the functions, which
 * also discards their caches.
 */
package com.allevan.location.wifi.position.positionfinder;

import com.allevan.base.GOinGlobalData;
import com.allevan.data.AppConfig;
import com.allevan.interfaces.ISettingsChanged;
import com.allevan.location.wifi.general.WifiPosition;
import com.allevan.log.PipeLine;
import com.allevan.log.ServerPipeConfig;
import com.allevan.log.WriteToServerPipe;
import com.allevan.wifi.base.WifiRefPointCompact;
import com.allevan.wifi.base.WifiScan;
import com.allevan.wifi.base.WifiScanCompact;
import com.allevan.wifi.map.route.WifiRefPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Set;
import java.util.TreeMap;

public class PositionFinder implements ISettingsChanged
{
	private PositionFinderSettings 		settings;
	private ArrayList<PositionFinderFunction> 	functions;

	private boolean isInitDone = false;
	
	
	/**
	 * Orders by result from highest to lowest. Equal results compare as 0, so Collections.sort
	 * keeps their input order.
	 */
	private class WifiPositionComparator implements Comparator<WifiPosition>
	{
		public int compare(WifiPosition wifiPos1, WifiPosition wifiPos2)
		{
			double result1	= wifiPos1.getResult();
			double result2	= wifiPos2.getResult();
	
			
			return (result1 < result2 ? 1 : (result1 > result2 ? -1 : 0));
		}
	}
	

	private final WifiPositionComparator wifiPositionComparator = new WifiPositionComparator();
	
	
	
	@Override
	public void notifySettingsChanged(String name, String value)
	{
		// init stores its argument, so notifications build on the values read from AppConfig,
		// also when they come before the first scan.
		if (this.settings == null)
			this.settings = this.buildSettingsByAppConfigAndDefault();
		
		// init runs only when doApplyAndReturnChanged returns true. It then replaces every
		// function with a new instance, which drops the normal distribution cache.
		if (this.settings.doApplyAndReturnChanged(name, value))
		{
			this.init(this.settings);
		}
	}
	
	public PositionFinder()
	{
		ServerPipeConfig.getInstance().registerNotifySettingsChanged(PositionFinderSettings.NAMESPACE_POSITION_FINDER_SETTINGS, this);
	}
	
	/**
	 * Each key is looked up in its namespaced form, for example
	 * Location.Wifi.PositionFinder:NormalDistribution_Mode, and the class default is used when the
	 * key is absent. The values are stored under the plain keys.
	 */
	private PositionFinderSettings buildSettingsByAppConfigAndDefault()
	{
		AppConfig appConfig = GOinGlobalData.getInstance().getAppConfig();
		
		PositionFinderSettings resultSettings 	= new PositionFinderSettings();
		
		boolean value 	= appConfig.getBoolean(	PositionFinderSettings.addNameSpace(	PositionFinderSettings.Key_NormalDistribution_On),
												PositionFinderSettings.Default_NormalDistribution_On);
		resultSettings.setNormalDistribution_On(value);
		value 	= appConfig.getBoolean(	PositionFinderSettings.addNameSpace(	PositionFinderSettings.Key_NormalDistribution_UseNegOn),
										PositionFinderSettings.Default_NormalDistribution_UseNegOn);
		resultSettings.setNormalDistribution_UseNegOn(value);
		
		
		float factor 	= appConfig.getFloat(	PositionFinderSettings.addNameSpace(	PositionFinderSettings.Key_NormalDistribution_Factor),
				PositionFinderSettings.Default_NormalDistribution_Factor);
		
		int mode 		= appConfig.getInt(	PositionFinderSettings.addNameSpace(PositionFinderSettings.Key_NormalDistribution_Mode),
				PositionFinderSettings.Default_NormalDistribution_Mode);
		
		resultSettings.setNormalDistribution_Mode(mode);
		resultSettings.setNormalDistribution_Factor(factor);

		
		value 				= appConfig.getBoolean(	PositionFinderSettings.addNameSpace(	PositionFinderSettings.Key_ApToPlaneRelation_On),
		PositionFinderSettings.Default_ApToPlaneRelation_On);
		resultSettings.setApToPlaneRelation_On(value);
		
		
		return resultSettings;
	}
	
	
	
	/**
	 * Builds a fresh function list in a fixed order, normal distribution first and plane relation
	 * second, and marks init as done last. If both functions are switched off, the list stays
	 * empty.
	 */
	protected void init(PositionFinderSettings settings)
	{
		
		
		this.settings = settings;
		this.functions = new ArrayList<PositionFinderFunction>();
	
		if (settings.getNormalDistribution_On())
		{
			FunctionNormalDistribution normalDistributionFunction = new FunctionNormalDistribution();

			normalDistributionFunction.setFactor(settings.getNormalDistribution_Factor());
			normalDistributionFunction.setUseNegCriterium(settings.getNormalDistribution_UseNegOn());
			normalDistributionFunction.setMode(settings.getNormalDistribution_Mode());

			functions.add(normalDistributionFunction);
		}
		
		if (settings.getApToPlaneRelation_On())
		{
			FunctionApToPlaneRelation apToPlaneRelationFunction = new FunctionApToPlaneRelation();
			
			functions.add(apToPlaneRelationFunction);
		}
		
		
		this.isInitDone = true;
	}

	/**
	 * Example: a normal distribution score of 0.8 with factor 1 and a plane relation score of 0.5
	 * with factor 1 give (0.8 + 0.5) / 2 = 0.65. An empty function list divides 0 by 0 and yields
	 * NaN. Every function sees the same scan map and key set.
	 */
	protected double calcFunctionResultCompact(WifiRefPointCompact refPointCompact, WifiScanCompact scan)
	{
		double functionValue 	= 0.;
		double functionValues 	= 0.;
		double functionFactors 	= 0.;
		double result 			= 0.;
		
		TreeMap<Long, Integer> scanList 	= scan.getSignalStrengthByMacAddresses();
		Set<Long>				scanMacAdrList 	= scanList.keySet();
		
		
		for (PositionFinderFunction function : this.functions)
		{
			functionValue 	= function.calcCompact(refPointCompact, scanList, scanMacAdrList);
			
			functionValues 	+= (functionValue * function.getFactor());
			functionFactors += function.getFactor();
		}
		
		//Weighted average of all function values.
		result = functionValues / functionFactors;
		
		return result;
	}	


	/**
	 * Expects the list to be sorted already. Sends a marker and the best candidate's z to the
	 * Debug_1 pipe and scores that candidate again. It then finds the first lower-ranked candidate
	 * on a different z, logs that z and scores it. An empty list sends nothing.
	 */
	protected void testForCoordZ(WifiScanCompact scanCompact, ArrayList<WifiPosition> result)
	{
		if (result.size() == 0)
		{
			return;
		}
		
		
		WriteToServerPipe.getInstance().send("Debug_1", new PipeLine("========= NEW TAKT =========="));

		
		float firstCoordZ = result.get(0).getRefPoint().z;
		WriteToServerPipe.getInstance().send("Debug_1", new PipeLine("=========" + firstCoordZ + "=========="));

		WifiRefPoint refPoint = null;
		WifiRefPointCompact refPointCompact = new WifiRefPointCompact(result.get(0).getRefPoint());
		
		double			r1		= calcFunctionResultCompact(refPointCompact, scanCompact);
		
		
		for (WifiPosition wifiPosition : result)
		{
			refPoint = wifiPosition.getRefPoint(); 
			
			if (refPoint.z == firstCoordZ)
			{
				continue;
			}
			
			WriteToServerPipe.getInstance().send("Debug_1", new PipeLine("=========" + refPoint.z + "=========="));

			
			refPointCompact = new WifiRefPointCompact(refPoint);
			r1 = calcFunctionResultCompact(refPointCompact, scanCompact);
			
			break;
		}
	}

	
	/**
	 * Initialises from AppConfig on the first call. Creates one WifiPosition per reference point,
	 * in input order, each scored against the same compacted scan, then sorts so that index 0
	 * holds the highest score. An empty input gives an empty list.
	 */
	public ArrayList<WifiPosition> getPossiblePositions(ArrayList<WifiRefPoint> refPoints, WifiScan scan)
	{
		if (this.isInitDone == false)
		{
			this.init(this.buildSettingsByAppConfigAndDefault());
		}


		WifiScanCompact scanCompact	= scan.getScanCompcact();

		
		ArrayList<WifiPosition> result	= new ArrayList<WifiPosition>();
		
		WifiPosition 		resultItem 	= null;
		WifiRefPointCompact refPointCompact;
		
		double				rX			= 0.;
		
		
		for (WifiRefPoint refPoint : refPoints)
		{
			refPointCompact = new WifiRefPointCompact(refPoint);
			
			resultItem = new WifiPosition();
			
			//addiere die Ergebnisse der verschiedenen Funktionen
			rX = calcFunctionResultCompact(refPointCompact, scanCompact);
			
			// setRefPoint also copies the point's x, y and z into the candidate.
			resultItem.setResult(rX);
			resultItem.setRefPoint(refPoint);
			
			result.add(resultItem);
		}
		
		
		Collections.sort(result, this.wifiPositionComparator);
		

		testForCoordZ(scanCompact, result);
		
		return result;
	}	
}
