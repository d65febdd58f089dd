/*
 * Holds the reference areas of one map location, read from a stream by deserialize, and owns a
 * helper that indexes those areas by access point. The helper's tables are filled only when
 * createMacAdrAreaHelper is called after the areas are loaded. The index accessors return 0, an
 * empty string or null for a missing list or an out-of-range index rather than throwing.
 */
package com.allevan.wifi.map.area;

import com.allevan.data.Deserializer;
import com.allevan.data.Serializer;
import com.allevan.interfaces.ISerialize;
import com.allevan.log.GOinLog;
import com.allevan.math.GOinHash;

import java.io.IOException;
import java.util.UUID;

/**
 * a reference area map consisting of multiple reference areas, stored a s a list and 
 * associated with an uid
 */
public class WifiReferenceAreaMap implements ISerialize
{

	public final int OBJ_HASH_ID = GOinHash.GetHash("WifiReferenceAreaMap");
	public final short THIS_SERIALIZE_VERSION = 2;

	// uid of the reference area map
	private UUID uid = new UUID(0, 0);
	// list of all areas
	private WifiReferenceArea[] areas;
	
	private WifiMacAdrAreaHelper macAdrAreaHelper;

	public final int locationID;
	
	public final String mapDir;
	
	public WifiReferenceAreaMap(String mapDir, int locationID)
	{
		this.locationID = locationID;
		this.mapDir = mapDir;
		areas = null;
		macAdrAreaHelper = new WifiMacAdrAreaHelper();
	}
	
	public int getLocationID()
	{
		return locationID;
	}

	// builds the helper in order to provide a mapping from mac addresses to ref
	// areas
	public void createMacAdrAreaHelper()
	{
		// The helper resets and rebuilds all its tables from the current array, so this must be
		// called again after each deserialize for the helper to reflect new areas.
		macAdrAreaHelper.create(areas);
	}

	public WifiMacAdrAreaHelper getMacAdrAreaHelper()
	{
		return macAdrAreaHelper;
	}

	public UUID getUid()
	{
		return uid;
	}

	
	public synchronized int getAreaCount()
	{
		if (areas == null)
			return 0;
		return areas.length;
	}

	public synchronized String getAreaName(int i)
	{
		// With 3 areas, an index of 3 or -1 yields an empty string and an index of 2 yields the
		// last name.
		if (areas == null || (i < 0))
			return "";
		else if (i < areas.length)
			return areas[i].getAreaName();
		else
			return "";
	}
	
	public synchronized WifiReferenceArea getArea(int i)
	{
		if (areas == null || (i < 0))
			return null;
		else if (i < areas.length)
			return areas[i];
		else
			return null;
	}

	@Override
	public short getSerializeVersion()
	{
		return THIS_SERIALIZE_VERSION;
	}

	@Override
	public synchronized boolean serialize(Serializer ser)
	{
		return true;
	}

	@Override
	public synchronized boolean deserialize(Deserializer des)
	{
		try
		{
			// Cleared first so a rejected hash ID, an unknown version or an area that fails to
			// read leaves getAreaCount at 0.
			areas = null;
			if (des.readAndTestObjectHashID(OBJ_HASH_ID))
			{
				short version = des.readShort();
				switch (version)
				{
					// Versions 1 and 2 share one layout: uid, area count, then each area in order;
					// any other version logs and returns false.
					case 1: // fall through...
					case 2:
					{
						uid = des.readUUID();
						int count = des.readCount();
						areas = new WifiReferenceArea[count];
						for (int i = 0; i < count; i++)
						{
							// Each area gets this map's directory and location ID, which it hands
							// on to its measure reference.
							WifiReferenceArea area = new WifiReferenceArea(mapDir, locationID);
							if (!area.deserialize(des))
							{
								areas = null;
								return false;
							}
							area.setAreaName(area.getAreaName());
							areas[i] = area;
						}
						return true;
					}
					default:
						GOinLog.d("WifiReferenceAreaMap", "invalid SERID");
						break;
				}
			} else
			{
				GOinLog.d("WifiReferenceAreaMap", "invalid SERID");
			}
		} catch (IOException e)
		{
		}
		return false;
	}
}
