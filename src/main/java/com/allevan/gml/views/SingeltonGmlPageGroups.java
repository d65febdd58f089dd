/*
 * Process-wide registry of page groups under string keys, created on the first getInstance call.
 * The TreeMap keeps keys sorted, so getList returns them in ascending order, and put with an
 * existing key replaces the group.
 */
package com.allevan.gml.views;

import com.allevan.interfaces.IGmlPageGroup;

import java.util.TreeMap;

public class SingeltonGmlPageGroups { 
	private TreeMap<String, IGmlPageGroup> pageGroups = new TreeMap<String, IGmlPageGroup>(); // the page groups map.

	private static SingeltonGmlPageGroups instance = null;
	
	public static SingeltonGmlPageGroups getInstance()
	{
		if (instance == null) {
			instance = new SingeltonGmlPageGroups();
		}
		return instance;
	}
	
	private SingeltonGmlPageGroups() { }

	public void put( String key, IGmlPageGroup iPageGroup ) {
		pageGroups.put( key, iPageGroup );
	}
	
	/**
	 * Removes only the group under this key; the others stay.
	 */
	public void clear( String key ) {
		pageGroups.remove( key );
	}	
	
	/**
	 * Returns null for a key that was never put or has been cleared.
	 */
	public IGmlPageGroup get( String key ) {
		return pageGroups.get( key );
	}	
	
	public String[] getList() {
		String[] list = new String[pageGroups.size()];
		return pageGroups.keySet().toArray( list );
	}	
}
