/*
 * Base type for one scoring function of PositionFinder. calcCompact returns a score for a
 * reference point against a scan, and the factor, 1.0 unless set, weights that score in
 * PositionFinder's average.
 */
package com.allevan.location.wifi.position.positionfinder;

import com.allevan.wifi.base.WifiRefPointCompact;

import java.util.Set;
import java.util.TreeMap;

public abstract class PositionFinderFunction
{
	private final String functionName;
	
	private double factor = 1.0;

	
	
	public double getFactor()
	{
		return this.factor;
	}
	
	public void setFactor(double factor_)
	{
		this.factor = factor_;
	}
	
	public PositionFinderFunction(String functionName_)
	{
		this.functionName = functionName_;
	}
	
	public abstract double calcCompact(WifiRefPointCompact refPoint, TreeMap<Long, Integer> scanAccessPointSignalStrengthByMacAdr, Set<Long> scanMacAdrList);
	public abstract void restart();
}
