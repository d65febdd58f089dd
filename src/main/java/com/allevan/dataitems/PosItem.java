/*
 * A DataItem with a 3D position and a geo reference. Its record is the header, the version, the
 * position as z, x and y floats, then the full DataItem record.
 */
package com.allevan.dataitems;

import com.allevan.data.Deserializer;
import com.allevan.data.Pos3D;
import com.allevan.data.Serializer;
import com.allevan.log.GOinLog;
import com.allevan.math.GOinHash;

public class PosItem extends DataItem
{
	private final static int SER_ID = GOinHash.GetHash("PosItem");	
	
	private Pos3D pos;
	private GeoRef geoRef;
	
	public GeoRef getGeoRef() 
	{
		return geoRef;
	}
	
	public void setGeoRef(GeoRef geoRef) 
	{
		this.geoRef = geoRef;
	}
	
	public Pos3D getPos() 
	{
		return pos;
	}
	
	public void setPos(Pos3D pos) 
	{
		this.pos = pos;
	}
	
	@Override
	public boolean deserialize(Deserializer des) 
	{
		try
		{
			if (!des.readAndTestObjectHashID(SER_ID))
			{
				GOinLog.d("PosItem", "Invalid SER_ID");
				return false;
			}
			
			des.readAndTestVersion(getSerializeVersion());
			
			// Each read creates a new Pos3D, so an object returned earlier by getPos is not
			// changed.
			pos = new Pos3D();
			pos.z = des.readFloat();
			pos.x = des.readFloat();
			pos.y = des.readFloat();
			
			return super.deserialize(des);
		}
		catch(Exception e) { }
		return false;
	}

	@Override
	public boolean serialize(Serializer ser) 
	{
		boolean bOk = true;
		try
		{
			bOk &= ser.writeObjectHashID(SER_ID);
			bOk &= ser.writeVersion(getSerializeVersion());
			// pos must be set before serializing. A null pos throws, is caught, and the method
			// returns false.
			bOk &= ser.writeFloat(pos.z);
			bOk &= ser.writeFloat(pos.x);
			bOk &= ser.writeFloat(pos.y);			
			bOk &= super.serialize(ser);
		}
		catch(Exception e) { bOk = false; }
		
		return bOk;	
	}	
}
