/*
 * Mutable position record with coordinates, level, building, orientation, accuracy, timestamp and
 * a source code telling how it was computed.
 */
package com.zalvolio.android.locator;

import java.util.Date;
import java.util.UUID;

class World_Position
{
	// ------------------------------------------------------------------------------------------------------
	public static final int PosSource_Gps=1;
	/**
	 * posSource holds one of these codes; the constructors leave it at 0, which matches neither.
	 */
	public static final int PosSource_Wifi=2;
	
	// ------------------------------------------------------------------------------------------------------
	public double x;
	public double y;
	public int level;
	public UUID buildingID;
	public double orientationInDegree;		// the orientation(=bearing) which the location-client carry the device (=phone)
	public float accuracyInMeters;
	public Date timestamp;					// timerstamp of the Position
	public int posSource;					// source of calculation pos
	
	// ------------------------------------------------------------------------------------------------------
	public World_Position()
	{
		
	}

	// ------------------------------------------------------------------------------------------------------
	public World_Position(double x, double y, int level, UUID buildingID, double orientationInDegree, Date timestamp)
	{
		// This constructor leaves accuracyInMeters and posSource at 0.
		super();
		this.x = x;
		this.y = y;
		this.level = level;
		this.buildingID = buildingID;
		this.orientationInDegree = orientationInDegree;
		this.timestamp = timestamp;
	}
	// ------------------------------------------------------------------------------------------------------
	public World_Position(double xPos, double yPos)
	{
		// Stamps the current time and sets level and orientation to 0; buildingID stays null and
		// accuracyInMeters stays 0.
		this.x=xPos;
		this.y=yPos;
		level=0;
		orientationInDegree=0;
		timestamp = new Date();
	}
	
}
