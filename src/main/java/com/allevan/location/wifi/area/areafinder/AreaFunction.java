package com.allevan.location.wifi.area.areafinder;

import com.allevan.wifi.base.WifiScan;
import com.allevan.wifi.map.area.WifiResultArea;

/**
 * One scoring function of the AreaFinder. Its result (0..1) goes into the finder's weighted mean
 * with the weight factor.
 */
public abstract class AreaFunction
{
	/**
	 * Weight in AreaFinder's weighted mean. A value of 0 removes the function's influence.
	 */
	private double factor = 1.0;

	public double getFactor()
	{
		return this.factor;
	}

	public void setFactor(double factor_)
	{
		this.factor = factor_;
	}

	public abstract double calc(WifiResultArea area, WifiScan scan);
}
