/*
 * Holds one scored area candidate: a tact ID, a timestamp, a location id, a score in result and
 * the WifiResultArea it refers to. WifiAreaComparator sorts these by result from highest to
 * lowest, so a sorted list starts with the best-scoring area.
 */
package com.allevan.location.wifi.general;

import com.allevan.wifi.map.area.WifiResultArea;

/**
 * Container for a position candidate.
 *
 */
public class WifiArea
{
	private long tactID;
	private long timeStamp;
	private int locationID = 0;

	private double result 	= 0.;

	private WifiResultArea wifiResultArea = null;

	public void setTactID(long tactID_)
	{
		this.tactID = tactID_;
	}
	public long getTactID()
	{
		return this.tactID;
	}

	public void setTimeStamp(long timeStamp_)
	{
		this.timeStamp = timeStamp_;
	}
	public long getTimeStamp()
	{
		return this.timeStamp;
	}

	public double getResult()
	{
		return this.result;
	}

    public void setResult(double result)
    {
        this.result = result;
    }

    public int getLocationID()
    {
        return this.locationID;
    }

    public void setLocationID(int locationID)
    {
        this.locationID = locationID;
    }

    public WifiResultArea getWifiResultArea()
    {
        return this.wifiResultArea;
    }

    public void setWifiResultArea(WifiResultArea wifiResultArea)
    {
        this.wifiResultArea = wifiResultArea;
    }
    
    /**
     * Needs wifiResultArea to be set first, since it calls getName and getZ on it; prints name,
     * score and z separated by spaces.
     */
    public String toString()
    {
        return this.wifiResultArea.getName() + " " + result + " " + this.wifiResultArea.getZ();
    }
}
