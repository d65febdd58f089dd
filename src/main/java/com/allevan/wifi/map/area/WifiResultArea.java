package com.allevan.wifi.map.area;

import com.allevan.data.MacAddress;
import com.allevan.data.Polygon3D;
import com.allevan.wifi.base.WifiScan;

import java.util.UUID;

/**
 * a result area wrapping a reference area with its polygon and measure collection
 */
public class WifiResultArea
{
	// reference area used to create the result area
	final WifiReferenceArea wifiReferenceArea;
	
	/**
	 * The area is wrapped, not copied; every getter reads it live, so renames show up here.
	 */
	public WifiResultArea(WifiReferenceArea wifiReferenceArea)
	{
		this.wifiReferenceArea = wifiReferenceArea;
	}
	
	public String getName()
	{
		return wifiReferenceArea.getAreaName();
	}

	public synchronized MacAddress[] getUsedMacAdr()
	{
		// Needs the measure that deserialize() sets; before that this throws NullPointerException.
		return wifiReferenceArea.getMeasure().getContainingAPs();
	}
	
	public synchronized UUID getUid() 
	{
		return wifiReferenceArea.getUid();
	}

	public synchronized float getZ()
	{
		Polygon3D p = wifiReferenceArea.getPolygon();
		return (p == null ? 0 : p.z);
	}
	
	public synchronized Polygon3D getPolygon()
	{
		return wifiReferenceArea.getPolygon();
	}
	
	public synchronized WifiScan[] getScans() 
	{
		return wifiReferenceArea.getMeasure().getScans();
	}
}
