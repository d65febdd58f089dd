/*
 * Defines the position-finder setting keys and their defaults, plus typed accessors over the
 * parameter map inherited from FunctionSettings. PositionFinder fills an instance from AppConfig
 * using the namespaced keys, while the accessors themselves use the plain keys.
 */
package com.allevan.location.wifi.position.positionfinder;

import com.allevan.data.FunctionSettings;

public class PositionFinderSettings extends FunctionSettings
{
	public static final String NAMESPACE_POSITION_FINDER_SETTINGS = "Location.Wifi.PositionFinder";
	
	public static final String Key_NormalDistribution_On 			= "NormalDistribution_On";
	public static final String Key_NormalDistribution_UseNegOn 		= "NormalDistribution_UseNegOn";
	public static final String Key_NormalDistribution_Factor 		= "NormalDistribution_Factor";
	public static final String Key_NormalDistribution_Mode 			= "NormalDistribution_Mode";
	
	public static final String Key_ApToPlaneRelation_On				= "ApToPlaneRelation_On";
	

	
	/**
	 * By default the normal distribution function is on with weight 1, mode MODE_POSITIVE_PROP and
	 * the negative criterion flag set, and the plane relation function is off.
	 */
	public static final float Default_NormalDistribution_Factor 	= 1.0f;
	public static final int Default_NormalDistribution_Mode 		= FunctionNormalDistribution.MODE_POSITIVE_PROP;
	public static final boolean Default_NormalDistribution_On 		= true;
	public static final boolean Default_NormalDistribution_UseNegOn = true;
	
	public static final boolean Default_ApToPlaneRelation_On		= false;
	

	
	/**
	 * Prefixes a key with the namespace and a colon, so NormalDistribution_On becomes
	 * Location.Wifi.PositionFinder:NormalDistribution_On; used for AppConfig lookups.
	 */
	public static String addNameSpace(String key)
	{
		return NAMESPACE_POSITION_FINDER_SETTINGS + ":" + key;
	}

	
	public boolean getNormalDistribution_On()
	{
		return this.getBoolean(Key_NormalDistribution_On);
	}


	public void setNormalDistribution_On(boolean value)
	{
		this.setBoolean(Key_NormalDistribution_On, value);
	}
	

	
	
	
	public boolean getNormalDistribution_UseNegOn()
	{
		return this.getBoolean(Key_NormalDistribution_UseNegOn);
	}


	public void setNormalDistribution_UseNegOn(boolean value)
	{
		this.setBoolean(Key_NormalDistribution_UseNegOn, value);
	}
	
	
	
	
	
	public float getNormalDistribution_Factor()
	{
		return this.getFloat(Key_NormalDistribution_Factor);
	}


	/**
	 * The factor is stored as a float; PositionFinder passes it to setFactor, which widens it to
	 * double.
	 */
	public void setNormalDistribution_Factor(float	value)
	{
		this.setFloat(Key_NormalDistribution_Factor, value);
	}
	
	
	
	
	public int getNormalDistribution_Mode()
	{
		return this.getInt(Key_NormalDistribution_Mode);
	}


	public void setNormalDistribution_Mode(int	value)
	{
		this.setInt(Key_NormalDistribution_Mode, value);
	}
	

	
	
	public boolean getApToPlaneRelation_On()
	{
		return this.getBoolean(Key_ApToPlaneRelation_On);
	}


	public void setApToPlaneRelation_On(boolean value)
	{
		this.setBoolean(Key_ApToPlaneRelation_On, value);
	}
	
	
	
	
	
	/**
	 * Seeds each of the five keys with its default, so every getter has an entry to read before
	 * any value is set.
	 */
	public PositionFinderSettings()
	{
		super();
		
		this.params.put(Key_NormalDistribution_On, 		new SetEntry(Default_NormalDistribution_On));
		this.params.put(Key_NormalDistribution_Factor, 	new SetEntry(Default_NormalDistribution_Factor));
		this.params.put(Key_NormalDistribution_UseNegOn, 		new SetEntry(Default_NormalDistribution_UseNegOn));
		this.params.put(Key_NormalDistribution_Mode, 	new SetEntry(Default_NormalDistribution_Mode));

		this.params.put(Key_ApToPlaneRelation_On, 		new SetEntry(Default_ApToPlaneRelation_On));
		
	}
}
