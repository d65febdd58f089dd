/*
 * Immutable position in a building with coordinates, level, building UUID, orientation in degrees
 * and timestamp.
 */
package com.zalvolio.android.locator;

import java.util.Date;
import java.util.UUID;

class Wifi_WorldPos
{
	/**
	 * Marks that no level is known; the level lookup result is compared with it before a level is
	 * replaced.
	 */
	static final int UNKNOWN_LEVEL = -1000;
	public final double x;
	public final double y;
	public final double z;
	public final int level;
	public final UUID buildinID;
	public final java.util.Date timestamp;
	public final double orientationInDegree;
	
	public Wifi_WorldPos(double x, double y, double z, int level, UUID buildingID, double orientationInDegree, Date timestamp)
	{
		super();
		this.x = x;
		this.y = y;
		this.z = z;
		this.level = level;
		this.buildinID = buildingID;
		this.timestamp = timestamp;
		this.orientationInDegree = orientationInDegree;
	}
}
