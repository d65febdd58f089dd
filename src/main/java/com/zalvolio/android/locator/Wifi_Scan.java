/*
 * Holds the access points seen in one Wi-Fi scan, stored once per MAC address in a TreeMap and
 * mirrored in a list that is sorted by signal strength, strongest first, only on demand. addAP
 * keeps both collections in step and marks the list unsorted, while the getters rebuild the list
 * from the map when it is null and sort it lazily. serialize writes hash ID, version, uid,
 * timestamp, count and each access point, and deserialize reads them back in that order, keeping
 * only access points that are not hidden.
 */
package com.zalvolio.android.locator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

class Wifi_Scan implements ISerialize
{
	/**
	 * Written first by serialize and compared by deserialize, which rejects a stream whose leading
	 * hash differs.
	 */
	private final static int OBJ_HASH_ID=MathLocator.GetHash("WifiScan");
	private final static int OBJ_HASH_ID_EMPTY=MathLocator.GetHash("");
	
	/**
	 * Written after the hash ID; deserialize reads the stored version but does not act on it.
	 */
	public final short THIS_SERIALIZE_VERSION=1;
	
	
	private UUID uid;
	private long timeStamp;
	/**
	 * Primary store with one entry per MAC address, so adding an access point whose MAC is already
	 * present replaces the earlier one.
	 */
	private TreeMap<Wifi_MacAddress, Wifi_AccessPointInfo> accessPointInfosByMacAdr;
	/**
	 * Holds the same elements as the map; it can be null while the map is not, and then the
	 * getters rebuild it from the map values.
	 */
	private ArrayList<Wifi_AccessPointInfo> accessPointInfosSortedByRSSI;
	
	private boolean sortedRSSI=false;
	private class AccessPointInfSignalStrengthComparator implements Comparator<Wifi_AccessPointInfo>
	{
	    public  int compare(Wifi_AccessPointInfo ap1, Wifi_AccessPointInfo ap2)
	    {  
	        // Subtracting ap1 from ap2 sorts by descending strength, e.g. strengths 80 and 40 give
	        // 40 - 80 = -40, so the 80 entry comes first.
	        return  (ap2.getSignalStrength() - ap1.getSignalStrength());
	    }
	}    
	final AccessPointInfSignalStrengthComparator comp = new AccessPointInfSignalStrengthComparator();
	
	
	
	private Wifi_ScanCompact scanCompact = null;    // einnen normalen Scan als Compact umwanel
	/**
	 * Built on the first call by mapping each MAC's long value to its signal strength, then the
	 * same object is returned on later calls; an empty scan gives an empty map.
	 */
	public synchronized Wifi_ScanCompact getScanCompcact()
	{
		if (scanCompact == null)
		{
			TreeMap<Long, Integer> signalStrengthByMacAdr = new TreeMap<Long, Integer>();
			TreeMap<Wifi_MacAddress, Wifi_AccessPointInfo> help = getAccessPointInfoByMacAdr();
			Set<Wifi_MacAddress> macAdrSet =help.keySet();
			for (Wifi_MacAddress macAdr:macAdrSet)
			{
				Wifi_AccessPointInfo ai = help.get(macAdr);
				signalStrengthByMacAdr.put(macAdr.getLongVal(), ai.getSignalStrength());
			}
			scanCompact = new Wifi_ScanCompact(signalStrengthByMacAdr);
		}
		
		return scanCompact;
	}
	
	
	// --------------------------------------------------------------------------------------------------
	public synchronized void addAP(Wifi_AccessPointInfo ap)
	{
		// The first insert creates both collections, and a one-element list counts as sorted.
		if (accessPointInfosByMacAdr==null)
		{
			accessPointInfosByMacAdr = new TreeMap<Wifi_MacAddress, Wifi_AccessPointInfo>();
			accessPointInfosSortedByRSSI = new ArrayList<Wifi_AccessPointInfo>();
			accessPointInfosByMacAdr.put(ap.getMacAddress(), ap);
			accessPointInfosSortedByRSSI.add(ap);
			sortedRSSI=true;
		}
		else
		{
			// put returns the replaced entry, which is removed from the list so it keeps one entry
			// per MAC; while the list is null only the map changes and the list is rebuilt later.
			Wifi_AccessPointInfo old = accessPointInfosByMacAdr.put(ap.getMacAddress(), ap);
			if (accessPointInfosSortedByRSSI!=null)
			{
				if (old!=null)
					accessPointInfosSortedByRSSI.remove(old);
				accessPointInfosSortedByRSSI.add(ap);
				sortedRSSI=false;
			}
		}
	}
	
	
	// --------------------------------------------------------------------------------------------------
	public UUID getUID(){return uid;}
	
	
	// --------------------------------------------------------------------------------------------------
	@Override
	public short getSerializeVersion() {return (THIS_SERIALIZE_VERSION);}	
	
	
	// --------------------------------------------------------------------------------------------------
	public Wifi_Scan()
	{
		super();
		timeStamp = MathLocator.getTimeNowInSecondsSince2000();
		uid = UUID.randomUUID();
	}
		
	
	// --------------------------------------------------------------------------------------------------
	/**
	 * @return Anzahl der Access-Points im Scan
	 */
	// --------------------------------------------------------------------------------------------------
	public synchronized int getNumAps(){return (accessPointInfosByMacAdr==null?0:accessPointInfosByMacAdr.size());}
	

	// --------------------------------------------------------------------------------------------------
	public synchronized Wifi_MacAddress[] getUsedMacAdr()
	{
		Wifi_MacAddress[] addresss;
		if (accessPointInfosByMacAdr == null)
		{
			addresss = new Wifi_MacAddress[0];
		}
		else
		{
			// Keys come out in the TreeMap's ascending MAC order and are copied into a new array.
			Set<Wifi_MacAddress> set = accessPointInfosByMacAdr.keySet();		
			Wifi_MacAddress[] result = new Wifi_MacAddress[set.size()];
			addresss = set.toArray(result);
		}
		return addresss;
	}
	
	
	// --------------------------------------------------------------------------------------------------
	public synchronized TreeMap<Wifi_MacAddress, Wifi_AccessPointInfo> getAccessPointInfoByMacAdr()
	{
		// Creates an empty map on demand and returns the internal map itself, not a copy.
		if (accessPointInfosByMacAdr==null)
			accessPointInfosByMacAdr = new TreeMap<Wifi_MacAddress, Wifi_AccessPointInfo>(); 
		
		return accessPointInfosByMacAdr;
	}
	
	

	/**
	 * @return die Liste der AccessPoints
	 */
	// --------------------------------------------------------------------------------------------------
	public synchronized Wifi_AccessPointInfo[] getAccessPointInfos()
	{			
		// The rebuilt list takes the map's MAC order and is not sorted here, so the array is in
		// strength order only if a sort ran and no addAP came after it.
		if (accessPointInfosSortedByRSSI==null)
		{
			sortedRSSI=false;
			accessPointInfosSortedByRSSI = new ArrayList<Wifi_AccessPointInfo>();
			if (accessPointInfosByMacAdr==null)
				accessPointInfosByMacAdr = new TreeMap<Wifi_MacAddress, Wifi_AccessPointInfo>();
			Collection<Wifi_AccessPointInfo> col = accessPointInfosByMacAdr.values();
			for(Wifi_AccessPointInfo api:col)
			{
				accessPointInfosSortedByRSSI.add(api);
			}
		}
		
		Wifi_AccessPointInfo[] infos;
		
		if (accessPointInfosSortedByRSSI == null)
		{
			infos = new Wifi_AccessPointInfo[0];
		}
		else
		{
			Wifi_AccessPointInfo[] result = new Wifi_AccessPointInfo[accessPointInfosSortedByRSSI.size()];
			infos = accessPointInfosSortedByRSSI.toArray(result);
		}
        return infos;
	}



	/**
	 * @return die nach Signalstaerke (staerkste zuerst) sortierte Liste der AccessPoints
	 */
	// --------------------------------------------------------------------------------------------------
	public synchronized ArrayList<Wifi_AccessPointInfo> getSortedAccessPointInfosByRSSIMaxFirst()
	{			
		// Sorts only when sortedRSSI is false; Collections.sort is stable, so equal strengths keep
		// their prior order. The internal list itself is returned.
		if (accessPointInfosSortedByRSSI==null)
		{
			sortedRSSI=false;
			accessPointInfosSortedByRSSI = new ArrayList<Wifi_AccessPointInfo>();
			if (accessPointInfosByMacAdr==null)
				accessPointInfosByMacAdr = new TreeMap<Wifi_MacAddress, Wifi_AccessPointInfo>();
			Collection<Wifi_AccessPointInfo> col = accessPointInfosByMacAdr.values();
			for(Wifi_AccessPointInfo api:col)
			{
				accessPointInfosSortedByRSSI.add(api);
			}
		}
		
		if (!sortedRSSI)
		{
			Collections.sort(accessPointInfosSortedByRSSI,comp);	// liste intern umorientieren
			sortedRSSI=true;
		}
	    
        return accessPointInfosSortedByRSSI;
	}
		
	
	
	// --------------------------------------------------------------------------------------------------
	public synchronized String[] scanListToString()
	{
		String[] result;
		
		// Uses the list as it stands without rebuilding or sorting, so while the list is null the
		// result is empty even if the map holds access points.
		if (accessPointInfosSortedByRSSI == null)
		{
			result = new String[0];
		}
		else
		{
			result = new String[accessPointInfosSortedByRSSI.size()];
	        int i = 0;
	        for(Wifi_AccessPointInfo api:accessPointInfosSortedByRSSI)
	        {
	        	result[i++] =api.forDisplay();	        	
	        }
		}
		
				
        return result;
	}
	
	
    // --------------------------------------------------------------------------------------------------
    /**
     * Schreibt alle Access-Point-Elemente in den Stream
     */
	@Override
	public synchronized boolean serialize(Serializer ser)
	{
		// Header results are combined with &=, so one failed write makes the result false while
		// later writes still run; per-access-point results and exceptions do not affect it.
		boolean bOk=true;
		
		bOk &= ser.writeObjectHashID(OBJ_HASH_ID);
		bOk&=ser.writeVersion(THIS_SERIALIZE_VERSION);
		
		bOk&=ser.writeUUID(uid);
		bOk&=ser.writeDateAsLong(timeStamp);
		Collection<Wifi_AccessPointInfo> values = getAccessPointInfoByMacAdr().values();
		int count=values.size();
		bOk&=ser.writeCount(count);
		for (Wifi_AccessPointInfo ap:values)
		{
			try { ap.serialize(ser); } catch (Exception e) { e.getMessage(); }
		}
		
		return (bOk);
	}
	
	// --------------------------------------------------------------------------------------------------
	@Override
	public synchronized boolean deserialize(Deserializer des)
	{
		// Emptied first so a reused instance holds only what this stream contains.
		if (accessPointInfosByMacAdr == null)
		{
			accessPointInfosByMacAdr = new TreeMap<Wifi_MacAddress, Wifi_AccessPointInfo>();
		}
		else
		{
			accessPointInfosByMacAdr.clear();
		}
		try
		{
			// On a hash mismatch nothing more is read and false is returned, with uid and
			// timestamp unchanged.
			if (des.readAndTestObjectHashID(OBJ_HASH_ID))
			{
			// Objekt-ID passt
				des.readVersion();
				
				uid = des.readUUID();
				timeStamp = des.readDateAsLong();
				int count = des.readCount();
				for (int i=0; i < count; i++)
				{
					// Every entry is read to keep the stream position, but hidden ones are
					// dropped, so getNumAps can end up below count.
					Wifi_AccessPointInfo ap = new Wifi_AccessPointInfo();
					ap.deserialize(des);
					if (!ap.getHidden())
					{
						accessPointInfosByMacAdr.put(ap.getMacAddress(), ap);
					}
				}			
				return (true);
			}
		}
		catch (IOException e)
		{
		}
		
		// Reached on hash mismatch or IOException; after an IOException the map holds the entries
		// read so far.
		return (false);
	}
    
}
