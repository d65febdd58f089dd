/*
 * Holds an array of DataItems and serializes it as a header hash, the version and a count,
 * followed by each item's own record. Lookups by UUID go through a map that is built from the
 * array on first use. setItems, and a deserialize that succeeds, drop that map so the next lookup
 * rebuilds it. The constructor and getItems share the array itself rather than a copy.
 */
package com.allevan.dataitems;

import com.allevan.data.Deserializer;
import com.allevan.data.Serializer;
import com.allevan.interfaces.ISerialize;
import com.allevan.log.GOinLog;
import com.allevan.math.GOinHash;

import java.util.Arrays;
import java.util.Comparator;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

public class DataItems implements ISerialize
{
    private final static int SER_ID = GOinHash.GetHash("DataItems");	
    private DataItem[] items = new DataItem[0];
    private TreeMap<UUID, DataItem> itemsByUID = null;
    
    public DataItems() {}
    public DataItems(DataItem[] items)
    {
    	this.items = items;
    }
    
    public DataItem[] getItems() { return items; }
    
    public void sort(Comparator<DataItem> comparator)
    {
    	// Sorts in place. The UUID map points at the same objects, so it stays valid.
    	Arrays.sort(items, comparator);
    }
    
    // Sets the items
    public void setItems(DataItem[] items) 
    {
    	this.items = items;
    	itemsByUID = null;
    }
    
    // Builds the uid map on first use
    protected TreeMap<UUID, DataItem> getItemsByUID()
    {
    	if (itemsByUID == null)
    	{
			itemsByUID = new TreeMap<UUID, DataItem>();
			for(DataItem item : items)
			{
				// Items that share a UUID collapse to the last one in the array, and that is the
				// one getItemByUID returns.
				itemsByUID.put(item.getUid(), item);	    		
			}
    	}
		
		return itemsByUID;
    }
    
    // Returns a data item by UUID
    public DataItem getItemByUID(UUID key)
    {
    	TreeMap<UUID, DataItem> map = getItemsByUID();
    	return map.get(key);
    }
    
    // Test if a data item with UUID exists in this data items
    public boolean hasItemWithUID(UUID key)
    {
    	TreeMap<UUID, DataItem> map = getItemsByUID();
    	return map.containsKey(key);
    }
    
    // Retrieves all unique values of specified key.
    public TreeSet<String> getAllValueOf(String key)
    {
    	TreeSet<String> result = new TreeSet<String>();
	
		// Uses the plain hash, so the lcid extension is not applied here.
		int hash = GOinHash.GetHash(key);
		
		for(DataItem item : items)
		{
			String val = item.getProperty(hash);
			if ((val == null) || (result.contains(val))) continue;
			result.add(val);
		}
	
		return result;
    }
    
    @Override
    public short getSerializeVersion() { return 1; }

	@Override
	public boolean deserialize(Deserializer des) 
	{
		try
		{
			if (!des.readAndTestObjectHashID(SER_ID))
			{
				GOinLog.d("DataItems", "Invalid SER_ID");
				return false;
			}
			
			des.readAndTestVersion(getSerializeVersion());
	
			int count = des.readCount();
	
			// Items go into a new array that setItems installs only at the end. A failure partway
			// leaves the current items and map unchanged.
			DataItem[] newItems = new DataItem[count];
			
			for(int ind = 0; ind < count; ind++)
			{
				DataItem item = new DataItem();
				if (!item.deserialize(des))
				{
					GOinLog.d("DataItems", "Invalid DataItem");
					return false;
				}
				newItems[ind] = item;
			}
			
			setItems(newItems);
			return true;
		}
		catch(Exception e) {}
		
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
			bOk &= ser.writeCount(items.length);
			for(DataItem item : items)
			{
				// Each item writes its own header. A failing item only clears bOk, and the loop
				// still writes the remaining items.
				bOk &= item.serialize(ser);
			}
			return bOk;
		}
		catch(Exception e) {}
		
		return false;
	}
}
