package com.allevan.dataitems;

import com.allevan.data.Deserializer;
import com.allevan.data.Serializer;
import com.allevan.interfaces.IPropertyList;
import com.allevan.interfaces.ISerialize;
import com.allevan.log.GOinLog;
import com.allevan.math.GOinHash;

import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Property bag keyed by the hash of each field name. The names themselves are never stored, so
 * only hashes can be listed or written back.
 */
public class DataItem implements ISerialize, IPropertyList   
{
    private final static int SER_ID = GOinHash.GetHash("DataItem");
    private UUID uid;
	/**
	 * TreeMap keeps the hashes in ascending order, so serialize writes properties in a stable
	 * order regardless of insertion order.
	 */
	private TreeMap<Integer, String> itemsByHash = new TreeMap<Integer, String>();
	
	/**
	 * Static, so one value applies to every DataItem in the process, not per item.
	 */
	private static String lcidExtension = null;
	
	public static String getLcidExtension() 
	{
		return lcidExtension;
	}

	// Sets the lcid extension for all DataItems.
	// If an extension is set, hasProperty and getProperty by name first try the field name
	// with the extension appended, then the plain field name.
	public static void setLcidExtension(String lcidExtension) 
	{
		DataItem.lcidExtension = lcidExtension;
	}

	public UUID getUid() 
	{
		return uid;
	}

	// Copies all properties of this item into other
	public void copyTo(DataItem other)
	{
		// Properties of other with the same hash are overwritten; its other properties are kept.
		for(Integer hash : itemsByHash.keySet())
		{
			other.addProperty(hash, itemsByHash.get(hash));
		}
	}
	
	// Sets the uid
	public void setUid(UUID uid) 
	{
		this.uid = uid;
	}
	
	// Retrieve all hashes for fields.
	@Override
	public Set<Integer> getAllHashes()
	{
		// This is the live key view of the map: removing from it removes the property.
		return itemsByHash.keySet();
	}
	
	// Add a property to this DataItem by hash
	@Override
	public void addProperty(int hash, String value)
	{
		itemsByHash.put(hash, value);
	}
	
	@Override
	public void addProperty(String key, String val) 
	{
		addProperty(GOinHash.GetHash(key), val);
	}

	@Override
	public boolean hasProperty(int hash)
	{
		return itemsByHash.containsKey(hash);
	}

	// Removes a item by name
	public boolean removeProperty(String key)
	{
		return removeProperty(GOinHash.GetHash(key));
	}
	
	// Removes as item by hash
	public boolean removeProperty(int hash)
	{
		// Checked first so the result tells whether anything was removed.
		if (!hasProperty(hash)) return false;
		itemsByHash.remove(hash);
		return true;
	}
	
	// Test if a property exists in this item by name
	@Override
	public boolean hasProperty(String key) 
	{
		// For example, with extension "X" and key "title", the hash of "titleX" is tried before
		// the hash of "title".
		if (lcidExtension != null)
		{
			int hash = GOinHash.GetHash(key + lcidExtension);
			if (hasProperty(hash)) return true;
		}
		
		int hash = GOinHash.GetHash(key);
		return hasProperty(hash);
	}

	@Override
	public String getProperty(int hash) 
	{
		// Returns null for a missing hash, and also for a hash stored with a null value.
		if (!hasProperty(hash)) return null;
		return itemsByHash.get(hash);
	}
	
	@Override
	public String getProperty(String key) 
	{
		if (lcidExtension != null)
		{
			int hash = GOinHash.GetHash(key + lcidExtension);
			if (hasProperty(hash)) return getProperty(hash);
		}
		
		int hash = GOinHash.GetHash(key);
		return getProperty(hash);
	}

	@Override
	public short getSerializeVersion() { return 1; }

	@Override
	public boolean deserialize(Deserializer des) 
	{
		// Cleared before reading, so a failed read leaves only the properties read so far. The uid
		// changes only once it has been read.
		itemsByHash.clear();
		
		try
		{
			if (!des.readAndTestObjectHashID(SER_ID))
			{
				GOinLog.d("DataItem", "Invalid SER_ID");
				return false;
			}
			
			des.readAndTestVersion(getSerializeVersion());
			
			uid = des.readUUID();
			
			// Layout after hash id and version: uid, count, then count pairs of int hash and
			// string value. This must match serialize.
			int count = des.readCount();
			for(int ind = 0; ind < count; ind++)
			{
				int key = des.readInt();
				String value = des.readUnicodeString();
				itemsByHash.put(key, value);
			}
			
			return true;
		}
		catch(Exception e) { }

		return false;
	}

	@Override
	public boolean serialize(Serializer ser) 
	{
		try
		{
			// The &= keeps attempting every write after a failure; the result is false if any
			// write failed.
			boolean bOk = true;
			bOk &= ser.writeObjectHashID(SER_ID);
			bOk &= ser.writeVersion(getSerializeVersion());
	
			bOk &= ser.writeUUID(uid);
			
			// Write all items
			{
				int count = itemsByHash.size();
				bOk &= ser.writeCount(count);
				
				Set<Integer> keySet = itemsByHash.keySet();
				
				// The array gets the keys in ascending hash order, with exactly count entries.
				Integer[] keys = new Integer[keySet.size()];
				Integer[] keyArr = keySet.toArray(keys);
				
				for(int ind = 0; ind < count; ind++)
				{
					Integer key = keyArr[ind];
					bOk &= ser.writeInt(key);
					
					String val = itemsByHash.get(key);
					bOk &= ser.writeUnicodeString(val);
				}
			}
			
			return bOk;
		}
		catch(Exception e) {}

		return false;	
	}	
    
}
