/*
 * Keeps one WiFi measurement, a set of scans taken for a location, and writes it in two forms: a
 * short header entry through serialize, and a full measure file on disk through save. The
 * constructor gives it a random uid, derives the sorted list of distinct access point MAC
 * addresses and marks it as needing a save. serialize calls save first while that state is
 * pending, so the file is written before the entry that refers to it. Saving builds an ssid table
 * keyed by hash, stamps each access point with its ssid hash, then writes the table and the scans,
 * in the order that WifiMeasureRef reads them back.
 */
package com.allevan.wifi.base;

import com.allevan.base.GOinFileDirs;
import com.allevan.data.Deserializer;
import com.allevan.data.MacAddress;
import com.allevan.data.Serializer;
import com.allevan.interfaces.ISerialize;
import com.allevan.log.GOinLog;
import com.allevan.math.GOinHash;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

public class WifiMeasureRecord implements ISerialize{
    
    //------------------------------------------------------------------------
    // serialize section
    //------------------------------------------------------------------------    
    public final int OBJ_HASH_ID = GOinHash.GetHash ("WifiMeasureRecord");
    
    public final int OBJ_HASH_ID_FILE = GOinHash.GetHash ("WifiMeasureFile");
    
    public final short THIS_SERIALIZE_VERSION = 1;
    
    public final short THIS_FILE_SERIALIZE_VERSION = 1;

    public synchronized short getSerializeVersion (){
            return THIS_SERIALIZE_VERSION;
    }

    /**
     * Writes the header entry: object hash ID, version, uid, revision uid, timestamp, then the
     * count and each containing MAC address. A pending measure file is saved first; if that save
     * fails the result is false, yet the header is still written.
     */
    public synchronized boolean serialize (Serializer ser){
            boolean bOk = true;

            if (fileSyncState == SYNC_STATE_NEED_SAVE){
                bOk = save (locationID);
            }

            // write object ID
            bOk &= ser.writeObjectHashID (OBJ_HASH_ID);
            bOk &= ser.writeVersion (THIS_SERIALIZE_VERSION);

            // write my data
            bOk &= ser.writeUUID (uid);
            bOk &= ser.writeUUID (revisionUID);            
            bOk &= ser.writeDateAsLong (timeStamp);
            
            // The AP list is rebuilt if absent; with no scans it becomes an empty array, so the
            // count written is 0.
            if (containingAPs == null){
                generateContainingAPs ();
            }
            int count = 0;
            
            if (containingAPs != null)
                count = containingAPs.length;
            
            bOk &= ser.writeCount (count);
            
            if (count > 0){
                for (MacAddress macAdr: containingAPs){
                    bOk &= macAdr.serialize (ser);
                }
            }
            
            return bOk;
    }
    
    public synchronized boolean deserialize (Deserializer des){
            return true;
    }    
    
    //------------------------------------------------------------------------
    // end of serialize section
    //------------------------------------------------------------------------    

    private WifiScan[] scanList;
    
    /**
     * Ssid text by its GOinHash value, filled by generateSsidTable and written into the measure
     * file; null until first needed.
     */
    private TreeMap<Integer ,String> hashToSsid;
    
    /**
     * Becomes true once generateSsidTable or expandSSID has run over a non-null scan list.
     */
    private boolean ssidAvailable = false;
    
    private UUID uid;
    
    /**
     * Distinct MAC addresses over all scans, in the TreeMap's ascending order, built by
     * generateContainingAPs.
     */
    private MacAddress[] containingAPs;
    
    private UUID revisionUID;
    
    
    public boolean isSsidAvailable (){
        return ssidAvailable;
    }
    
    public synchronized UUID getRevisionUID (){
        return revisionUID;
    }
    
    public synchronized void setRevisionUID (UUID uid){
        this.revisionUID = uid;
    }    
    
    // timestamp of Measurement in SecondsSince2000
    private long timeStamp;
    
    /**
     * Rebuilds the list when null and returns the stored array itself, so callers see and can
     * change its entries.
     */
    public synchronized MacAddress[] getContainingAPs (){
        if (containingAPs == null){
            generateContainingAPs ();
        }
        
        return containingAPs;
    }
    
    public synchronized UUID getUID (){
        return uid;
    }
    
    public synchronized long getTimeStamp (){
        return timeStamp;
    }
    
    public synchronized void setTimeStamp (long val){
        timeStamp = val;
    }
   
    private final String mapDir;
    
    private final int locationID;
    
    private final int SYNC_STATE_OK = 0;

    private final int SYNC_STATE_NEED_SAVE = 2;
	
    /**
     * Set to SYNC_STATE_NEED_SAVE by the constructor and moved to SYNC_STATE_OK only after a fully
     * successful save.
     */
    private int fileSyncState; 
    
    /**
     * The scans array is kept as passed, and the AP list is derived from it right away; timeStamp
     * stays 0 until setTimeStamp is called.
     */
    public WifiMeasureRecord (String mapDir ,int locationID 
            ,WifiScan[] scans){
        this.mapDir = mapDir;
        this.locationID = locationID;
		this.uid = java.util.UUID.randomUUID ();
        this.scanList = scans;
        generateContainingAPs ();
        this.fileSyncState = SYNC_STATE_NEED_SAVE;
        this.timeStamp = 0; // Undefined
    }
    
    /**
     * Builds the name from the uid's standard string form, i.e. "Measure_" plus the 36-character
     * UUID text plus ".dat"; WifiMeasureRef uses the same pattern to find the file.
     */
    public static String getMeasureFileName (UUID measureId){
        return "Measure_" + measureId.toString () + ".dat";      
    }
    
    public String getFileName (){
        return getMeasureFileName (uid);
    }    
    
    /**
     * Resolves location dir / mapDir / Measure_<uuid>.dat, creates the map directory if missing
     * and opens the file for writing, which replaces any existing file. Returns null when the file
     * can't be opened, which save logs as an error.
     */
    private static Serializer getSerializer (UUID measureId ,String mapDir ,int locationID){
        
        File fileLoc = GOinFileDirs.getInstance ().getLocationDir (locationID);        
        File fileWifiMapDir = new File (fileLoc ,mapDir);
        String fileName = "Measure_" + measureId.toString () + ".dat";      
        File fileMeas = new File (fileWifiMapDir ,fileName);
        DataOutputStream dout;
        FileOutputStream fos;
        Serializer serializer = null;
        try {            
            if (!fileWifiMapDir.exists ()){
                fileWifiMapDir.mkdirs ();
            }
            fos = new FileOutputStream (fileMeas);
            dout = new DataOutputStream (fos);
            serializer = new Serializer (dout);
        } catch (FileNotFoundException ex) {
        }

        return serializer;
    }
    
    /**
     * Writes the measure file only while a save is pending; after a success the state is OK, so a
     * second call returns false without writing. The serializer is closed whatever the write
     * result, and on failure the state stays pending so a later call tries again.
     */
    public synchronized boolean save (int locationID){
        boolean ok = false;
        if (this.fileSyncState == SYNC_STATE_NEED_SAVE){
            Serializer ser = WifiMeasureRecord.getSerializer (uid ,mapDir ,locationID);
            if (ser == null){
                GOinLog.d ("WifiMeasureRecord" ,"Error Save MeasureFile");
            }else{
                boolean bOk = serializeFileData (ser);
                ser.close ();
                if (bOk){
                    fileSyncState = SYNC_STATE_OK;
                    ok = true;
                }
            }
        }
        return ok;
    }
    
    /**
     * File layout: file hash ID, file version, ssid count, each (int hash, unicode ssid) pair,
     * scan count, then every scan. Nothing is written when fillSsidHashCode fails, which happens
     * when the scan list is null.
     */
    private synchronized boolean serializeFileData (Serializer ser){
        boolean bOk = fillSsidHashCode ();
        if (!bOk){
            return false;
        }
        
	bOk = true;

	bOk &= ser.writeObjectHashID (OBJ_HASH_ID_FILE);
        bOk &= ser.writeVersion (THIS_FILE_SERIALIZE_VERSION);
	
        // serialize ssidand associated hash code
        if (hashToSsid == null){
            generateSsidTable ();
        }
        
        int ssidCount = hashToSsid.size ();
        bOk &= ser.writeCount (ssidCount);
        
        String value;
        Integer key;        
        if (ssidCount > 0){
            Integer[] keyBuffer = new Integer[ssidCount];
            // The key snapshot comes from a TreeMap, so pairs are written in ascending hash order.
            Integer[] keyArray = hashToSsid.keySet ().toArray (keyBuffer);
            for ( Integer key2 :keyArray){
                key = key2;
                value = hashToSsid.get (key);
                bOk &= ser.writeInt (key);
                bOk &= ser.writeUnicodeString (value);
            }
        }
        
        int scanCount = 0;
        if (scanList != null)
            scanCount = scanList.length;
        
        bOk &= ser.writeCount (scanCount);
        if (scanCount > 0){
            for (WifiScan scan :scanList){
                bOk &= scan.serialize (ser);
            }
        }
        
	return bOk;
    }
    
    /**
     * Copies ssid text back into each access point whose stored ssid hash is in the table; unknown
     * hashes leave the point as it is. hashToSsid must already be built before this runs.
     */
    public synchronized void expandSSID (){
        if (scanList != null){
            WifiAccessPointInfo[] list;
            int hCode;

            for (WifiScan wScan: scanList){
                list = wScan.getAccessPointInfos ();
                for (WifiAccessPointInfo api :list){
                    hCode = api.getSsidHash ();
                    if (hashToSsid.containsKey (hCode)){
                        api.setSsid (hashToSsid.get (hCode));
                    }
                }
            }
            ssidAvailable = true;
        }
    }
    
    /**
     * Sets the ssid hash code of every access point from the ssid table
     * @return false if there are no scans or no ssid table
     */
    public synchronized boolean fillSsidHashCode (){        
        if (scanList == null){
            return false;
        }

        // check if hashToSsid already available 
        if (hashToSsid == null){
            generateSsidTable ();
        }

        WifiAccessPointInfo[] list;
        String ssid;
        // Reverse lookup from ssid to the hash it was stored under in the table.
        TreeMap<String ,Integer> mapSsidToCode = new TreeMap<>();
        
        // create helper: ssid ==> hashCode
        if (hashToSsid != null){
            Set<Integer> keys = hashToSsid.keySet ();
            Integer key;
            String s;
            for (int i = 0; i < keys.size (); i++){
                key = (Integer)(keys.toArray ())[i];
                s = hashToSsid.get (key);
                mapSsidToCode.put (s ,key);
            }
        }else{
            return false;
        }
            
        Integer code;
        // Access points whose ssid is not in the table, such as an empty ssid, keep their current
        // hash.
        for (WifiScan wScan: scanList){
            list = wScan.getAccessPointInfos ();
            for (WifiAccessPointInfo api :list){
                ssid = api.getSsid ();
                // get hash code from helper
                if (mapSsidToCode.containsKey (ssid)){
                    code = mapSsidToCode.get (ssid);
                    api.setSsidHash (code);
                }
            }
        }
        
        return true;
    }
    
    /**
     * Always replaces the table with a new one. Each non-null, non-empty ssid is hashed with
     * GOinHash; if two ssids share a hash, the first one met keeps the slot. With a null scan list
     * the table stays empty and ssidAvailable is untouched.
     */
    public synchronized void generateSsidTable (){
        hashToSsid = new TreeMap<>();
        if (scanList != null){
            ssidAvailable = false;
            WifiAccessPointInfo[] list;
            Integer key;
            String ssid;
            for (WifiScan wScan: scanList){
                list = wScan.getAccessPointInfos ();
                for (WifiAccessPointInfo api :list){
                    ssid = api.getSsid ();
                    if (ssid != null){
                        if(ssid.length () >= 1){
                            key = GOinHash.GetHash (ssid);
                            if (!hashToSsid.containsKey (key)){
                                hashToSsid.put (key, ssid);
                            }
                        }
                    }
                }
            }
            ssidAvailable = true;
        }
    }

    /**
     * Collects each MAC address seen in any scan once, using TreeMap keys to drop duplicates and
     * sort. Example: scans holding {A, B} and {B, C} give [A, B, C]. A null scan list gives an
     * empty array, never null.
     */
    private synchronized void generateContainingAPs (){
        TreeMap<MacAddress ,MacAddress> map = new TreeMap<>();
        if (this.scanList != null){
            Set<MacAddress> keys;
            for (WifiScan scan: scanList){
                keys = scan.getAccessPointInfoByMacAdr ().keySet ();
                for (MacAddress key: keys){
                    if (!map.containsKey (key)){
                        map.put (key, key);
                    }
                }
            }
            Set<MacAddress> set = map.keySet ();
            MacAddress[] buffer = new MacAddress[set.size ()];
            MacAddress[] apArray = set.toArray (buffer);
            containingAPs = apArray;
        }else{
            containingAPs = new MacAddress[0];
        }
        
    }
}
