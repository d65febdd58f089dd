/*
 * Holds an array of PosCollectionItems with the same record layout and first-use UUID map as
 * DataItems, plus adding and removing single items. addItem and removeItem replace the array with
 * a new one and drop the map, so an array obtained earlier from getItems keeps its old contents.
 * toDataItems and toDataItemArrayList expose the same item objects under the base type.
 */
package com.allevan.dataitems;

import com.allevan.data.Deserializer;
import com.allevan.data.Serializer;
import com.allevan.interfaces.ISerialize;
import com.allevan.log.GOinLog;
import com.allevan.math.GOinHash;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

public class PosCollectionItems implements ISerialize 
{
    private final static int SER_ID = GOinHash.GetHash("PosCollectionItems");	
    private PosCollectionItem[] items = new PosCollectionItem[0];
    private TreeMap<UUID, PosCollectionItem> itemsByUID = null;
    
    public PosCollectionItem[] getItems() 
    { 
    	return items; 
    }
    
    public void sort(Comparator<DataItem> comparator)
    {
    	// Takes a DataItem comparator because PosCollectionItem extends DataItem, so a
    	// DataItemComparator works here directly.
    	Arrays.sort(items, comparator);
    }
    
    // Sets the items
    public void setItems(PosCollectionItem[] items) 
    {
    	this.items = items;
    	itemsByUID = null;
    }
    
    public void removeItem(UUID itemUID)
    {
    	itemsByUID = null;
    	
    	ArrayList<PosCollectionItem> newItems = new ArrayList<PosCollectionItem>();
    	for(PosCollectionItem item : items)
    	{
    		// Drops every item with that UUID, not just the first. An unknown UUID still rebuilds
    		// the array with the same items.
    		if (!item.getUid().equals(itemUID)) newItems.add(item);
    	}
    	items = newItems.toArray(new PosCollectionItem[newItems.size()]);
    }
    
    public void addItem(PosCollectionItem item)
    {
    	itemsByUID = null;
    	
    	int count = items.length;
    	// Copies into an array one element longer, so adding n items one at a time copies O(n²)
    	// references.
    	PosCollectionItem[] newItems = new PosCollectionItem[count + 1];
    	
    	for(int ind = 0; ind < count; ind++)
    	{
    		newItems[ind] = items[ind];
    	}
    	
    	newItems[count] = item;
    	items = newItems;
    }
    
    // Builds the uid map on first use
    protected TreeMap<UUID, PosCollectionItem> getItemsByUID()
    {
    	if (itemsByUID == null)
    	{
			itemsByUID = new TreeMap<UUID, PosCollectionItem>();
			for(PosCollectionItem item : items)
			{
				itemsByUID.put(item.getUid(), item);	    		
			}
    	}
		
		return itemsByUID;
    }
    
    // Returns a pos collection item by UUID
    public DataItem getItemByUID(UUID key)
    {
    	TreeMap<UUID, PosCollectionItem> map = getItemsByUID();
    	return map.get(key);
    }
    
    // Test if a pos collection item with UUID exists in this pos collection items
    public boolean hasItemWithUID(UUID key)
    {
    	TreeMap<UUID, PosCollectionItem> map = getItemsByUID();
    	return map.containsKey(key);
    }
        
    // Retrieves all unique values of specified key.
    public TreeSet<String> getAllValueOf(String key)
    {
    	TreeSet<String> result = new TreeSet<String>();
	
		int hash = GOinHash.GetHash(key);
		
		for(DataItem item : items)
		{
			// The plain hash lookup skips the lcid extension, as in DataItems.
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
	
			// Items go into a new array that is assigned only after every item succeeds, so a
			// failed read keeps the old items.
			PosCollectionItem[] newItems = new PosCollectionItem[count];
			
			for(int ind = 0; ind < count; ind++)
			{
				PosCollectionItem item = new PosCollectionItem();
				if (!item.deserialize(des)) return false;
				newItems[ind] = item;
			}
			
			this.items = newItems;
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
			for(PosCollectionItem item : items)
			{
				bOk &= item.serialize(ser);
			}
			return bOk;
		}
		catch(Exception e) {}
		
		return false;
	}
    
	// Converts the current items into a DataItems (a base class)
	public DataItems toDataItems()
	{
		DataItem[] dataItems = new DataItem[items.length];
		for(int ind = 0; ind < items.length; ind++)
		{
			// The new DataItems shares these item objects, so property changes show in both. Its
			// array is separate, so sorting it leaves this order untouched.
			dataItems[ind] = items[ind];	
		}
		return new DataItems(dataItems);
	}
	
	// Converts it into an arraylist of dataitems
	public ArrayList<DataItem> toDataItemArrayList()
	{
		ArrayList<DataItem> result = new ArrayList<DataItem>();
		for(int ind = 0; ind < items.length; ind++)
		{
			result.add(items[ind]);
		}
		return result;
	}
	
}
