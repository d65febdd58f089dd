package com.allevan.wifi.map.area;

import com.allevan.data.Deserializer;
import com.allevan.data.Polygon3D;
import com.allevan.data.Pos2D;
import com.allevan.data.Serializer;
import com.allevan.interfaces.ISerialize;
import com.allevan.log.GOinLog;
import com.allevan.math.GOinHash;
import com.allevan.wifi.base.WifiMeasureRef;

import java.io.IOException;
import java.util.UUID;

/**
 * a reference area consisting of a polygon and a measure collection
 */
public class WifiReferenceArea implements ISerialize
{
	public final short THIS_SERIALIZE_VERSION = 1;

	private static final int OBJ_HASH_ID = GOinHash.GetHash("WifiReferenceArea");

	public UUID uid;
	
	// polygon of an area allways associated with a name and a wifi measure
	private Polygon3D polygon;
	private WifiMeasureRef measureRef;
	/**
	 * Kept until deserialize() or setAreaName() replaces it.
	 */
	private String name = "Hallo";
	private final int locationID;
	private String mapDir;
	
	/**
	 * mapDir and locationID are only handed on to the WifiMeasureRef built in deserialize().
	 */
	public WifiReferenceArea(String mapDir, int locationID)
	{
		this.locationID = locationID;
		this.mapDir = mapDir;
	}
	
	/**
	 * 	returns a copy of the polygon
	 * @return
	 */
	public Polygon3D getPolygon()
	{
		// Callers get a duplicate, so changing it leaves this area untouched. This throws
		// NullPointerException until deserialize() has set the polygon.
		return polygon.duplicate();
	}

	@Override
	public short getSerializeVersion()
	{
		return THIS_SERIALIZE_VERSION;
	}

	/**
	 * 	name of the area
	 */
	public synchronized String getAreaName()
	{
		return name;
	}
	
	/**
	 * 	renames the area
	 */
	public synchronized void setAreaName(String value)
	{
		name = value;
	}
	
	/**
	 * 	measure collection
	 */
	public synchronized WifiMeasureRef getMeasure()
	{
		return measureRef;
	}

	/**
	 * 	uid of the area
	 */
	public synchronized UUID getUid() 
	{
		return uid;
	}

	/**
	 * 	serialization of the area
	 */
	@Override
	public synchronized boolean serialize(Serializer ser)
	{
		return false;
	}

	/**
	 * 	deserialization of the area
	 */
	@Override
	public synchronized boolean deserialize(Deserializer des)
	{
		try
		{
			// The read order is fixed: hash ID, version, uid, name, plane z, point count, points,
			// then the measure.
			if (des.readAndTestObjectHashID(OBJ_HASH_ID))
			{
				// The version is read only to advance the stream; every version is parsed the same
				// way.
				des.readVersion();
				uid = des.readUUID();
				name = des.readUnicodeString();
				
				float z = des.readFloat();
				
				int pointCount = des.readCount();
				Pos2D[] poly = new Pos2D[pointCount];
				for (int i = 0; i < pointCount; i++)
				{
					poly[i] = des.readPoint();
				}
				
				polygon = new Polygon3D(z, poly);
				
				WifiMeasureRef ref = new WifiMeasureRef(mapDir, locationID);
				if (!ref.deserialize(des))
					return false;
				measureRef = ref;
				
				return true;
			} else
			{
				// A wrong hash ID leaves every field unchanged and returns false.
				GOinLog.d("WifiReferenceArea", "invalid SERID");
			}
		} catch (IOException e)
		{
		}
		// After an IOException the fields read before the failure keep their new values.
		return false;
	}
}
