/*
 * A DataItem that also carries a polygon of 2D points, a z coordinate and geo references. Its
 * record wraps the base record: the header, the version, coordZ, the point count and x/y pairs,
 * then the full DataItem record with its own header.
 */
package com.allevan.dataitems;

import com.allevan.data.Deserializer;
import com.allevan.data.Pos2D;
import com.allevan.data.Serializer;
import com.allevan.interfaces.ISerialize;
import com.allevan.log.GOinLog;
import com.allevan.math.GOinHash;
import com.allevan.math.GeoMath;

public class PosCollectionItem extends DataItem implements ISerialize
{
	private final static int SER_ID = GOinHash.GetHash("PosCollectionItem");	
	
	private GeoRef[] geoRefs;
	private Pos2D[] points;	
	protected float coordZ;
	
	public GeoRef[] getGeoRefs()
	{
		return geoRefs;
	}
	
	public void setGeoRefs(GeoRef[] geoRefs)
	{
		this.geoRefs = geoRefs;
	}
	
	public Pos2D[] getPoints()
	{
		return points;
	}
	
	public void setPoints(Pos2D[] points)
	{
		this.points = points;
	}
	
	public boolean isPointInside(Pos2D point)
	{
		// A point counts as inside only when GeoMath.isInsidePolygon returns exactly 1. A null
		// polygon contains no point.
		return ((points != null) && (GeoMath.isInsidePolygon(point, points) == 1));
	}
	
	public float getCoordZ() {
		return coordZ;
	}

	public void setCoordZ(float coordZ) {
		this.coordZ = coordZ;
	}

	@Override
	public boolean deserialize(Deserializer des) 
	{
		try
		{
			if (!des.readAndTestObjectHashID(SER_ID))
			{
				GOinLog.d("DataItem", "Invalid SER_ID");
				return false;
			}
			
			des.readAndTestVersion(getSerializeVersion());
			
			coordZ = des.readFloat();
			
			// Deserialize points
			{
				int countPoints = des.readCount();
				// A count of zero gives an empty polygon rather than null.
				points = new Pos2D[countPoints];
				for(int ind = 0; ind < countPoints; ind++)
				{
					float x = des.readFloat();
					float y = des.readFloat();
					Pos2D p = new Pos2D(x, y);
					points[ind] = p;
				}
				
			}
			
			// The base properties come after the points, so this read order must match serialize
			// exactly.
			return super.deserialize(des);
		}
		catch(Exception e) { }
		return false;
	}

	@Override
	public boolean serialize(Serializer ser) 
	{
		try
		{
			boolean bOk = true;
			bOk &= ser.writeObjectHashID(SER_ID);
			bOk &= ser.writeVersion(getSerializeVersion());
			bOk &= ser.writeFloat(coordZ);
					
			// Serialize points
			{
				// points must be set before serializing. A null array throws, is caught, and the
				// method returns false.
				int countPoints = points.length;
				bOk &= ser.writeCount(countPoints);
				for(int ind = 0; ind < countPoints; ind++)
				{
					Pos2D p = points[ind];
					bOk &= ser.writeFloat(p.getX());
					bOk &= ser.writeFloat(p.getY());
				}
			}
			
			bOk &= super.serialize(ser);
			return bOk;
		}
		catch(Exception e) { }
		return false;	
	}

	@Override
	public short getSerializeVersion() 
	{
		return 1;
	}
}
