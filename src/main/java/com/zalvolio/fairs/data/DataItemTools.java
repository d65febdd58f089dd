/*
 * Static helpers for item collections. The applyKind overloads each write the same KIND value onto
 * every item of one collection type: DataItems, PosItems, PosCollectionItems or a plain list.
 * addPropertiesToPage copies an item's properties into a VarProvider under their hash keys.
 */
package com.zalvolio.fairs.data;

import com.allevan.base.VarProvider;
import com.allevan.dataitems.DataItem;
import com.allevan.dataitems.DataItems;
import com.allevan.dataitems.PosCollectionItem;
import com.allevan.dataitems.PosCollectionItems;
import com.allevan.dataitems.PosItem;
import com.allevan.dataitems.PosItems;

import java.util.ArrayList;
import java.util.Set;

public class DataItemTools
{

	public static void applyKind(DataItems items, String kind)
	{
			for(DataItem item : items.getItems())
				item.addProperty(DataItemProperties.Kind, kind);
	}
	
	public static void applyKind(PosItems items, String kind)
	{
			for(PosItem item : items.getItems())
				item.addProperty(DataItemProperties.Kind, kind);
	}
	
	public static void applyKind(PosCollectionItems items, String kind)
	{
			for(PosCollectionItem item : items.getItems())
				item.addProperty(DataItemProperties.Kind, kind);
	}
	
	public static void applyKind(ArrayList<DataItem> items, String kind)
	{
		for(DataItem item : items)
  		  item.addProperty(DataItemProperties.Kind, kind);
	}
 
	public static void addPropertiesToPage(VarProvider varProvider, DataItem dataItem)
	{
		Set<Integer> hashes = dataItem.getAllHashes();

		for (int hash : hashes)
		{
			String val = dataItem.getProperty(hash);
			// Null and empty values are skipped, so the provider only receives properties that
			// have text.
			if (val != null && val.length() != 0) varProvider.put(hash, val, true); 
		}
			
	}
}
