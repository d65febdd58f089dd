/*
 * Holds a relative and an absolute probability value, both 0 until set, with no logic of its own.
 */
package com.allevan.location.wifi.position.positionfinder;

public class Probability
{
	private double relValue = 0.;
	private double absValue	= 0.;
	
	public double getRelValue()
	{
		return this.relValue;
	}
	
	public void setRelValue(double value_)
	{
		this.relValue = value_;
	}
	
	public double getAbsValue()
	{
		return this.absValue;
	}
	
	public void setAbsValue(double value_)
	{
		this.absValue = value_;
	}
}
