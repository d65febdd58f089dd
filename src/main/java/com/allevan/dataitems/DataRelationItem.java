/*
 * Links two items by their UUIDs. It reads the pair from a stream after checking the header hash
 * and the version.
 */
package com.allevan.dataitems;

import com.allevan.data.Deserializer;
import com.allevan.data.Serializer;
import com.allevan.interfaces.ISerialize;
import com.allevan.log.GOinLog;
import com.allevan.math.GOinHash;

import java.util.UUID;

public class DataRelationItem implements ISerialize
{
    private final static int SER_ID = GOinHash.GetHash("RelationItem");	
    private UUID key1;
    private UUID key2;
    
    public DataRelationItem() {}
    
    public DataRelationItem(UUID key1, UUID key2)
    {
    	this.key1 = key1;
    	this.key2 = key2;
    }
    
    public boolean isSameAs(DataRelationItem other)
    {
    	// Both keys must match in order, so a pair with the keys swapped is not the same. A null
    	// key1 on this object throws.
    	return key1.equals(other.key1) && key2.equals(other.key2);
    }
    
    public UUID getKey1()
    {
    	return key1;
    }
    
    public UUID getKey2()
    {
    	return key2;
    }

	@Override
	public boolean deserialize(Deserializer des) 
	{
		try
		{
			if (!des.readAndTestObjectHashID(SER_ID))
			{
				GOinLog.d("DataRelationItem", "Invalid SER_ID");
				return false;
			}
			
			des.readAndTestVersion(getSerializeVersion());
			
			// The record is the header, the version, then key1 and key2 in that order.
			key1 = des.readUUID();
			key2 = des.readUUID();
	
			return true;
		}
		catch(Exception e) { }
		return false;
	}

	@Override
	public boolean serialize(Serializer ser) { return false;	}

	@Override
	public short getSerializeVersion() { return 1; }

}
