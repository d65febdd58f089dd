/*
 * Holds one scan as a map from a numeric MAC key to signal strength, kept sorted by key, and hands
 * out that live map and its key set.
 */
package com.allevan.wifi.base;

import java.util.Set;
import java.util.TreeMap;

public class WifiScanCompact
{
	private TreeMap<Long, Integer> signalStrengthByMacAdr;
	
	public WifiScanCompact()
	{
		this.signalStrengthByMacAdr = new TreeMap<Long, Integer>();
	}
	
	/**
	 * Keeps the caller's map itself, so later changes made through either reference are seen by
	 * both.
	 */
	public WifiScanCompact(TreeMap<Long, Integer> signalStrengthByMacAdr)
	{
		this.signalStrengthByMacAdr = signalStrengthByMacAdr;
	}

	public Set<Long> getMacAddresses()
	{
		return signalStrengthByMacAdr.keySet();

	}
	
	public TreeMap<Long, Integer> getSignalStrengthByMacAddresses()
	{
		return signalStrengthByMacAdr;
	}
}
