/*
 * Keeps a list of relations between two DataItems collections: items1 resolves key1 and items2
 * resolves key2. Relations are added without duplicates, removed by key pair and loaded from a
 * stream. Queries walk the whole list and return either the related keys or, through the
 * collections' UUID maps, the related items. setDataItems must run before the GetRefsBy methods,
 * because they dereference items1 or items2.
 */
package com.allevan.dataitems;

import com.allevan.data.Deserializer;
import com.allevan.data.Serializer;
import com.allevan.interfaces.ISerialize;
import com.allevan.log.GOinLog;
import com.allevan.math.GOinHash;

import java.util.ArrayList;
import java.util.UUID;

public class DataRelationItems implements ISerialize
{
    private final static int SER_ID = GOinHash.GetHash("RelationItems");	
    private ArrayList<DataRelationItem> items = new ArrayList<DataRelationItem>();
    
    private DataItems items1 = null;
    private DataItems items2 = null;
    
    public ArrayList<DataRelationItem> getItems()
    {
    	return items;
    }
    
    public boolean containsRelation(DataRelationItem rel)
    {
    	for(DataRelationItem item : items)
    	{
    		if (item.isSameAs(rel)) return true;
    	}
    	
    	return false;
    }
    
    public boolean removeRelation(DataRelationItem remove)
    {
    	ArrayList<DataRelationItem> removeList = new ArrayList<DataRelationItem>();
    	
    	for(DataRelationItem item : items)
    	{
    		// Matches are collected first and removed afterwards, because removing from the list
    		// while iterating over it would throw ConcurrentModificationException.
    		if (item.isSameAs(remove)) removeList.add(item);
    	}
    	
    	for(DataRelationItem item : removeList)
    	{
    		items.remove(item);
    	}
    	
    	return removeList.size() != 0;
    }
    
    public boolean addRelation(DataRelationItem item)
    {
    	// The duplicate check is a linear scan, so adding n relations one at a time costs O(n²)
    	// comparisons.
    	if (containsRelation(item)) return false;
    	items.add(item);
    	return true;
    }
    
    // Sets the relation items
    public void setItems(ArrayList<DataRelationItem> items) 
    {
    	this.items = items;
    }
    
    public void setItems1(DataItems items1)
    {
    	this.items1 = items1;
    }
    
    public void setItems2(DataItems items2)
    {
    	this.items2 = items2;
    }
    
    public void setDataItems(DataItems items1, DataItems items2)
    {
    	setItems1(items1);
    	setItems2(items2);
    }
        
    // Returns the items of items2 related to key1
    public ArrayList<DataItem> GetRefsByKey1(UUID key1)
    {
    	ArrayList<DataItem> result = new ArrayList<DataItem>();
    	
    	for(DataRelationItem item : items)
    	{
    		if (!item.getKey1().equals(key1)) continue;
    		// Relations whose key2 has no item in items2 are skipped, so the result can be shorter
    		// than GetRefKeysByKey1 for the same key.
    		if (!items2.hasItemWithUID(item.getKey2())) continue;
    		
    		result.add(items2.getItemByUID(item.getKey2()));
    	}
    	
    	return result;
    }
    
    // Returns the items of items1 related to key2
    public ArrayList<DataItem> GetRefsByKey2(UUID key2)
    {
    	ArrayList<DataItem> result = new ArrayList<DataItem>();
    	
    	for(DataRelationItem item : items)
    	{
    		if (!item.getKey2().equals(key2)) continue;
    		if (!items1.hasItemWithUID(item.getKey1())) continue;
    		
    		result.add(items1.getItemByUID(item.getKey1()));
    	}
    	
    	return result;
    }    
    
    public ArrayList<UUID> GetRefKeysByKey2(UUID key2)
    {
    	ArrayList<UUID> result = new ArrayList<UUID>();
    	
    	for(DataRelationItem item : items)
    	{
    		if (!item.getKey2().equals(key2)) continue;
    		// Unlike GetRefsByKey2, this returns every matching key1, even one that has no item in
    		// items1.
    		result.add(item.getKey1());
    	}
    	
    	return result;
    }    
 
    public ArrayList<UUID> GetRefKeysByKey1(UUID key1)
    {
    	ArrayList<UUID> result = new ArrayList<UUID>();
    	
    	for(DataRelationItem item : items)
    	{
    		if (!item.getKey1().equals(key1)) continue;
    		result.add(item.getKey2());
    	}
    	
    	return result;
    }   

    @Override
    public short getSerializeVersion()
	{
		return 1;
	}

	@Override
	public boolean deserialize(Deserializer des)
	{
		// The list is cleared before reading. On a failed read it holds only the relations read
		// before the bad one.
		items.clear();
		
		try
		{
			if (!des.readAndTestObjectHashID(SER_ID))
			{
				GOinLog.d("DataRelationItems", "Invalid SER_ID");
				return false;
			}
			
			des.readAndTestVersion(getSerializeVersion());
			
			int count = des.readCount();
			for(int ind = 0; ind < count; ind++)
			{
				DataRelationItem item = new DataRelationItem();
				if (!item.deserialize(des)) return false;
				items.add(item);
			}
			return true;
		}
		catch(Exception e) { }
		return false;			
	}

	@Override
	public boolean serialize(Serializer ser) 
	{
		return false;
	}
}
