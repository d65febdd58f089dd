/*
 * Holds one scored position candidate for a reference point: its coordinates, its score in result
 * and some bookkeeping ids. PositionFinder creates one for each reference point, stores the
 * weighted function score with setResult and the point with setRefPoint, then sorts the list by
 * result from highest to lowest.
 */
package com.allevan.location.wifi.general;

import com.allevan.data.Pos2D;
import com.allevan.data.Pos3D;
import com.allevan.wifi.map.route.WifiRefPoint;

/**
 * Container for a position candidate.
 *
 */
public class WifiPosition
{
	private long tactID;
	private long timeStamp;
	private float x;
	private float y;
	private float z;

	private double result 	= 0.;

	private int locationID	= 0;

	private double gpsAffinity = 0.;

	private WifiRefPoint refPoint = null;

	// negative number indicates that wifi accuracy no exists.
	private double currentAccuracy = -1.;

	public double getCurrentAccuracy()
    {
        return this.currentAccuracy;
    }

    public int getLocationID()
    {
        return this.locationID;
    }

    public void setLocationID(int locationID_)
    {
        this.locationID = locationID_;
    }

    public void setCurrentAccuracy(double currentAccuracy)
    {
        this.currentAccuracy = currentAccuracy;
    }

    public WifiRefPoint getRefPoint()
    {
        return this.refPoint;
    }

    /**
     * Copies x, y and z from the reference point, overwriting any earlier setX, setY or setZ, so
     * the argument must not be null. Later coordinate setters change only these copies, not the
     * point itself.
     */
    public void setRefPoint(WifiRefPoint refPoint_)
    {
        this.refPoint 		= refPoint_;

		this.x				= this.refPoint.x;
		this.y				= this.refPoint.y;
		this.z				= this.refPoint.z;
    }

    public double getResult()
    {
        return this.result;
    }

	public float getX()
	{
		return this.x;
	}

	public float getY()
	{
		return this.y;
	}

	public float getZ()
	{
		return this.z;
	}

	public void setX(float x_)
	{
		this.x = x_;
	}

	public void setY(float y_)
	{
		this.y = y_;
	}

	public void setZ(float z_)
	{
		this.z = z_;
	}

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

    public void setResult(double result)
    {
        this.result = result;
    }

	/**
	 * Both position getters build a new object on each call from the stored floats, so changing
	 * the returned object does not change this candidate.
	 */
	public Pos2D getPos2D()
	{
		return new Pos2D(this.x,this.y);
	}

	public Pos3D getPos3D()
	{
		Pos3D retPos = new Pos3D();

		retPos.x	= this.x;
		retPos.y 	= this.y;
		retPos.z 	= this.z;

		return retPos;
	}
}
