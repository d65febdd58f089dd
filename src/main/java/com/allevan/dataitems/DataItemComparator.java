/*
 * Sorts DataItems by a list of property names, hashed once in the constructor and compared in that
 * order, ignoring case. The first property that differs decides the result.
 */
package com.allevan.dataitems;

import com.allevan.math.GOinHash;

import java.util.Comparator;

public class DataItemComparator implements Comparator<DataItem>
{
	public int[] hashes = null;
	
	public DataItemComparator(String[] keys)
	{
		hashes = new int[keys.length];
		
		for(int ind = 0; ind < keys.length; ind++)
		{
			hashes[ind] = GOinHash.GetHash(keys[ind]);
		}
	}
	
	protected int compare(DataItem item1, DataItem item2, int hash)
	{
		// Looks up by hash, so the lcid extension is not applied. A missing value counts as "",
		// which sorts before any non-empty value.
		String val0 = item1.getProperty(hash);
		String val1 = item2.getProperty(hash);
		
		if (val0 == null) val0 = "";
		if (val1 == null) val1 = "";
		return val0.compareToIgnoreCase(val1);
	}
	
	@Override
	public int compare(DataItem item1, DataItem item2)
	{
		final int[] hashes = this.hashes;
		
		for(int ind = 0; ind < hashes.length; ind++)
		{
			int comp = compare(item1, item2, hashes[ind]);
			if (comp != 0) return comp;
		}
	
		return 0;
	}
	

}
