/*
 * Wraps a TreeMap from a MAC address as a long to its signal strength, iterated in ascending key
 * order.
 */
package com.zalvolio.android.locator;

import java.util.Set;
import java.util.TreeMap;

class Wifi_ScanCompact
{
	private TreeMap<Long,Integer> signalStrengthByMacAdr;
	
    // --------------------------------------------------------------------------------------------------
    public Wifi_ScanCompact()
	{
		super();
		signalStrengthByMacAdr = new TreeMap<Long,Integer>();
	}
	
    // --------------------------------------------------------------------------------------------------
    public Wifi_ScanCompact(TreeMap<Long, Integer> signalStrengthByMacAdr)
	{
		super();
		// Stores the caller's map itself; both getters return the live map and its key set, so
		// changes through them alter this object.
		this.signalStrengthByMacAdr = signalStrengthByMacAdr;
	}
    
    
    // --------------------------------------------------------------------------------------------------
    public Set<Long> getMacAddresses()
    {
    	return signalStrengthByMacAdr.keySet();
    }
    
    
    // --------------------------------------------------------------------------------------------------
    public TreeMap<Long, Integer> getSignalStrengthByMacAddresses()
    {
    	return signalStrengthByMacAdr;
    }
    
}
