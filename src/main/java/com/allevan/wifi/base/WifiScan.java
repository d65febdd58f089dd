/*
 * Holds the access points seen in one WiFi scan, keyed by MAC address in a TreeMap, plus a second
 * list of the same entries that is sorted by signal strength only when asked. sortedRSSI records
 * whether that list is in order; addAP clears it, and getSortedAccessPointInfosByRSSIMaxFirst
 * sorts in place and sets it. deserialize clears the map and drops the list, and the getters
 * rebuild the list from the map on demand. getScanCompcact derives a cached MAC-to-signal-strength
 * form.
 */
package com.allevan.wifi.base;

import com.allevan.data.Deserializer;
import com.allevan.data.MacAddress;
import com.allevan.data.Serializer;
import com.allevan.interfaces.ISerialize;
import com.allevan.log.GOinLog;
import com.allevan.math.GOinHash;
import com.allevan.utils.TimeUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

/**
*
* Holds a MeasureList ScanResult Collection
* 
*/
public class WifiScan implements ISerialize{
    /**
     * One entry per MAC address; serialize and the compact form are both built from this map.
     */
    private TreeMap<MacAddress, WifiAccessPointInfo> accessPointInfosByMacAdr;
    /**
     * Same entries in insertion or signal order; null after deserialize until a getter rebuilds
     * it.
     */
    private ArrayList<WifiAccessPointInfo> accessPointInfosSortedByRSSI;
    private boolean sortedRSSI = false;
    private long timeStamp;
    private UUID uid;
    final AccessPointInfSignalStrengthComparator comp;
	private WifiScanCompact scanCompact=null;
        
        

	
	/**
	 * Built on the first call from the MAC map, keyed by each address's long value, and returned
	 * unchanged on later calls.
	 */
	public WifiScanCompact getScanCompcact(){
		if (scanCompact==null){
			TreeMap<Long ,Integer> signalStrengthByMacAdr = new TreeMap<Long ,Integer>();
			TreeMap<MacAddress,WifiAccessPointInfo> help = this.getAccessPointInfoByMacAdr();
			Set<MacAddress>  macAddresss = help.keySet();
			WifiAccessPointInfo ai;
			for(MacAddress macAdr :macAddresss){
				ai = help.get (macAdr);
				signalStrengthByMacAdr.put(macAdr.getLongVal(),ai.getSignalStrength());
			}	
			this.scanCompact =new WifiScanCompact(signalStrengthByMacAdr);
		}
		return scanCompact;		
	}	
	
	/**
	 * The first AP creates both collections, and a one-element list counts as sorted. Later APs go
	 * into the map and, when the list exists, are appended and mark it unsorted; when the list is
	 * null it is rebuilt from the map later.
	 */
	public synchronized void addAP (WifiAccessPointInfo ap){
            if (this.accessPointInfosByMacAdr == null){
                this.accessPointInfosByMacAdr = new TreeMap<MacAddress, WifiAccessPointInfo> ();
								this.accessPointInfosSortedByRSSI = new ArrayList<WifiAccessPointInfo> ();
                this.accessPointInfosByMacAdr.put (ap.getMacAddress (), ap);
                this.accessPointInfosSortedByRSSI.add (ap);
                this.sortedRSSI = true;
            }else{
                this.accessPointInfosByMacAdr.put (ap.getMacAddress (), ap);
							if (accessPointInfosSortedByRSSI != null){
									this.accessPointInfosSortedByRSSI.add (ap);							
									this.sortedRSSI = false;
							}
            }
	}
	
    private class AccessPointInfSignalStrengthComparator implements Comparator<WifiAccessPointInfo>{

        /**
         * Orders strongest first: for strengths -40 and -70, compare gives -70 - (-40) = -30, so
         * the -40 entry comes first.
         */
        @Override
        public int compare (WifiAccessPointInfo ap1, WifiAccessPointInfo ap2) {
            return ap2.getSignalStrength () - ap1.getSignalStrength ();
        }
        
    }	
    
	/**
	 * Each new scan gets the current time from TimeUtils and a random uid.
	 */
	public WifiScan (){
            this.comp = new AccessPointInfSignalStrengthComparator ();
            this.scanCompact=null;
            this.timeStamp = TimeUtils.getTimeNowInSecondsSince2000 ();
            this.uid = java.util.UUID.randomUUID ();
	}

	
	//------------------------------------------------------------------------
    // serialize section
    //------------------------------------------------------------------------    
    private static final int OBJ_HASH_ID = GOinHash.GetHash ("WifiScan");

    private static final int OBJ_HASH_ID_EMPTY = GOinHash.GetHash ("");

    public final short THIS_SERIALIZE_VERSION = 1;

    @Override
    public short getSerializeVersion (){
        return THIS_SERIALIZE_VERSION;
    }

    /**
     * Layout: hash ID, version, uid, timestamp, AP count, then each AP in ascending MAC order; an
     * exception from one AP is caught and the rest are still written.
     */
    @Override
    public synchronized boolean serialize (Serializer ser){
        boolean bOk = true;

        // write object ID
				bOk &= ser.writeObjectHashID (OBJ_HASH_ID);
        bOk &= ser.writeVersion (THIS_SERIALIZE_VERSION);
				
				// write UID and TimeStamp
				bOk &= ser.writeUUID (uid);				
				bOk &= ser.writeDateAsLong (timeStamp);
				
				// write my data
				Collection<WifiAccessPointInfo> values = this.getAccessPointInfoByMacAdr ().values ();
				int count = values.size ();
				
				bOk &= ser.writeCount (count);
				for ( WifiAccessPointInfo ap :values ){
						try {
								ap.serialize (ser);
						} catch (Exception e) {
								e.getMessage ();
						}
				}

        return bOk;
    }

    /**
     * Empties the map and drops the sorted list before reading, so no old entries survive. Hidden
     * APs are read but not kept, so a stored count of 5 with one hidden AP yields 4 entries. A
     * wrong hash ID or an IOException gives false.
     */
    @Override
    public synchronized boolean deserialize (Deserializer des){
        boolean bOk = false;        

        if (this.accessPointInfosByMacAdr == null){
            this.accessPointInfosByMacAdr = new TreeMap<MacAddress, WifiAccessPointInfo> ();
        }else{
            accessPointInfosByMacAdr.clear ();
        }
        this.accessPointInfosSortedByRSSI = null;
        this.sortedRSSI = false;
        
        try {

            // read & test object ID
            bOk = des.readAndTestObjectHashID (OBJ_HASH_ID);
            if (!bOk){
                GOinLog.d ("WifiAccessPointInfo" ,"invalid SERID");
            }else{
                // read object version
                des.readVersion ();
								
                this.uid = des.readUUID ();
								this.timeStamp = des.readDateAsLong ();
								
								int count = des.readCount ();
								for (int i=0; i < count; i++){
									WifiAccessPointInfo ap = new WifiAccessPointInfo ();
									ap.deserialize (des);
									if(!ap.getHidden ()){
										this.accessPointInfosByMacAdr.put ( ap.getMacAddress () ,ap);
									}
								}
                bOk = true;				
            }
        } catch (IOException ex) {
            bOk = false;
        }
        return bOk;
    }

    //------------------------------------------------------------------------
    // end of serialize section
    //------------------------------------------------------------------------    
	
	public UUID getUID (){
            return uid;
	}
	
	public synchronized int getNumAps (){
            return accessPointInfosByMacAdr == null ? 0 :accessPointInfosByMacAdr.size ();
	}

	/**
	 * Returns the MACs in ascending map order, or an empty array when the map was never created.
	 */
	public synchronized MacAddress[] getUsedMacAdr (){
		MacAddress[] ret;
		if (accessPointInfosByMacAdr == null){
			ret = new MacAddress[0];
		}else{
			Set<MacAddress> set = accessPointInfosByMacAdr.keySet ();
			ret = new MacAddress[set.size ()];
			ret = set.toArray (ret);
		}
		return ret;
	}
	
	/**
	 * Returns the live map, creating it empty if needed, so callers' changes affect this scan.
	 */
	public synchronized TreeMap<MacAddress,WifiAccessPointInfo> getAccessPointInfoByMacAdr (){
			if (accessPointInfosByMacAdr == null){
				accessPointInfosByMacAdr = new TreeMap<>();
			}
      return accessPointInfosByMacAdr;
	}
        
	/**
	 * Rebuilds the list from the map when missing. The array follows the list's current order:
	 * strongest first when the sorted getter has run since the last addAP, otherwise insertion or
	 * map order.
	 */
	public synchronized WifiAccessPointInfo[] getAccessPointInfos (){
		
		// build the list only when missing
		if(accessPointInfosSortedByRSSI == null){
                    accessPointInfosSortedByRSSI = new ArrayList<>();
            this.sortedRSSI = false;
            if ( accessPointInfosByMacAdr == null ){
                      accessPointInfosByMacAdr = new TreeMap<> ();
            }
            Collection<WifiAccessPointInfo> col = accessPointInfosByMacAdr.values ();
                for(WifiAccessPointInfo api: col){
                    accessPointInfosSortedByRSSI.add (api);
                }
        }
		
		WifiAccessPointInfo[] ret;
		
		if (accessPointInfosSortedByRSSI == null){
			ret = new WifiAccessPointInfo[0];
		}else{
			ret = new WifiAccessPointInfo[accessPointInfosSortedByRSSI.size ()];
			ret = accessPointInfosSortedByRSSI.toArray (ret);
		}
	
		return ret;
	}
	
	/**
	 * Sorts the internal list in place with the descending comparator only when sortedRSSI is
	 * false, and returns that list itself, not a copy.
	 */
	public synchronized ArrayList<WifiAccessPointInfo> getSortedAccessPointInfosByRSSIMaxFirst (){
            if(accessPointInfosSortedByRSSI == null){
                accessPointInfosSortedByRSSI = new ArrayList<>();
                this.sortedRSSI = false;
                if ( accessPointInfosByMacAdr == null ){
                    accessPointInfosByMacAdr = new TreeMap<> ();
                }
                Collection<WifiAccessPointInfo> col = accessPointInfosByMacAdr.values ();
                for(WifiAccessPointInfo api: col){
                    accessPointInfosSortedByRSSI.add (api);
                }
            }
            
            // sort only when required
            if (!sortedRSSI){
                Collections.sort (accessPointInfosSortedByRSSI ,this.comp);
                this.sortedRSSI = true;
            }
            
            return accessPointInfosSortedByRSSI;
	}

	
	/**
	 * Uses only the existing list in its current order; while the list is null, as just after
	 * deserialize, it returns an empty array.
	 */
	public synchronized String[] scanListToString (){
		String[] ret;
                if (accessPointInfosSortedByRSSI == null){
			ret = new String[0];
		}else{
			ret = new String[accessPointInfosSortedByRSSI.size ()];
			int i=0;
			for(WifiAccessPointInfo api :accessPointInfosSortedByRSSI){
				ret[i] = api.forDisplay ();
				i++;
			}
		}
		return ret;		
	}
}
