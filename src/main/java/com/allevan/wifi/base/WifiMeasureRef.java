/*
 * Stands for a stored WiFi measurement by reference: deserialize reads only the uid and the
 * containing MAC addresses, and the scans stay on disk until first asked for. getScans triggers
 * load, which finds Measure_<uid>.dat under the location's map directory and reads the ssid table
 * and scans in the layout WifiMeasureRecord writes. fileSyncState moves from NEED_LOAD to OK only
 * after a full read, so a failed load is retried on the next getScans call. The static
 * reduceAreaRefMeasure flag empties both the MAC list and the scans for the "WifiReferenceAreaMap"
 * directory.
 */
package com.allevan.wifi.base;

import com.allevan.base.GOinFileDirs;
import com.allevan.data.Deserializer;
import com.allevan.data.MacAddress;
import com.allevan.data.Serializer;
import com.allevan.interfaces.ISerialize;
import com.allevan.log.GOinLog;
import com.allevan.math.GOinHash;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Is Wifi Measure and is used for Reference entries
 * Uses seperate Deserialize to load data on demand
 */
public class WifiMeasureRef implements ISerialize{
    
    //------------------------------------------------------------------------
    // serialize section
    //------------------------------------------------------------------------    
    public final int OBJ_HASH_ID = GOinHash.GetHash ("WifiMeasureRef");
    
    public final int OBJ_HASH_ID_FILE = GOinHash.GetHash ("WifiMeasureFile");
    
    public final short THIS_SERIALIZE_VERSION = 1;
    
    public final short THIS_FILE_SERIALIZE_VERSION = 1;

    public synchronized short getSerializeVersion (){
        return THIS_SERIALIZE_VERSION;
    }

    public synchronized boolean serialize (Serializer ser){
            return true;
    }
    
    /**
     * Reads object hash ID, version, uid, count and that many MAC addresses. A wrong hash ID logs
     * and returns false with nothing else read; an IOException also gives false.
     */
    public synchronized boolean deserialize (Deserializer des){
            boolean bOk = false;
            
            try{
                if( !des.readAndTestObjectHashID (OBJ_HASH_ID) ){
                    GOinLog.d ("WifiAccessPointInfo" ,"invalid SERID " );
                }else{
                    // read object version
                    des.readVersion ();
                    
                    uid = des.readUUID ();
                    
                    int count = des.readCount ();
                    
                    if (count > 0){
                        this.containingAPs = new MacAddress[count];
                        MacAddress macAdr ;
                        for (int i = 0; i < count; i++){
                            macAdr = new MacAddress ();
                            macAdr.deserialize (des);
                            this.containingAPs[i] = macAdr;
                        }
                    }else{
                        this.containingAPs = new MacAddress[0];
                    }
                    
                    // With the flag set and mapDir equal to "WifiReferenceAreaMap" ignoring case,
                    // the MAC list just read is dropped and left empty.
                    if(reduceAreaRefMeasure && mapDir.equalsIgnoreCase ("WifiReferenceAreaMap")){
                        this.containingAPs = new MacAddress[0];
                    }
                    
                    bOk = true;
                }
            }catch (IOException e){
            }

            return bOk;
    }
    
    //------------------------------------------------------------------------
    // end of serialize section
    //------------------------------------------------------------------------    
    public static boolean reduceAreaRefMeasure = false;
    
    /**
     * Directory under the location directory that holds the measure files; compared with
     * "WifiReferenceAreaMap" when the static reduceAreaRefMeasure flag is set, which must happen
     * before deserializing to take effect.
     */
    private final String mapDir;
    
    private final int locationID;
    
	/**
	 * Filled only by a successful load; null before.
	 */
	private TreeMap<Integer ,String> hashToSsid;
	
	private boolean ssidAvailable = false;
	
	private WifiScan[] scanList;
	
	private UUID uid;
	
	private MacAddress[] containingAPs;
	
	private final int SYNC_STATE_OK = 0;

	private final int SYNC_STATE_NEED_LOAD = 1;

	private int fileSyncState;
	
    
    public boolean isSsidAvailable (){
        return ssidAvailable;
    }
    
    /**
     * True once the measure file has been read in full.
     */
    public synchronized boolean isLoaded() {
        return this.fileSyncState == SYNC_STATE_OK;
    }
    
    /**
     * Returns the live table, null until loaded.
     */
    public TreeMap<Integer ,String> getHashToSsid (){
        return hashToSsid;
    }    
    
    public synchronized MacAddress[] getContainingAPs (){
        return containingAPs;
    }
    
    public synchronized UUID getUID (){
        return uid;
    }
    
	/**
	 * uid stays null until deserialize runs, and load needs it to build the file name.
	 */
	public WifiMeasureRef (String mapDir ,int locationID){
        this.mapDir = mapDir;
        this.locationID = locationID;
		this.fileSyncState = SYNC_STATE_NEED_LOAD;
		this.containingAPs = null;
		this.scanList = null;
		this.hashToSsid = null;
	}
	
	/**
	 * On first use loads the file; if that fails it returns null and leaves the state NEED_LOAD,
	 * so the next call tries again. After a load it returns the stored array, which is null when
	 * the file held zero scans.
	 */
	public synchronized WifiScan[] getScans (){
		WifiScan[] ret;
		switch (fileSyncState){
			case SYNC_STATE_NEED_LOAD:
				if (load (locationID)){
					ret = this.scanList;
				}else{
					ret = null;
				}
				break;
			default:
				ret = scanList;
				break;
		}
		return ret;
	}
        
    public static String getMeasureFileName (UUID measureId){
        return "Measure_" + measureId.toString () + ".dat";      
    }
    
    public String getFileName (){
        return getMeasureFileName (uid);
    }
	
    /**
     * Returns null when the file doesn't exist or can't be opened; load then logs and reports
     * failure.
     */
    private static Deserializer getDeserializer (UUID measureId ,String mapDir ,int locationID){
        
        Deserializer deserializer = null;
		
        File fileLoc = GOinFileDirs.getInstance ().getLocationDir (locationID);        
		
        File fileWifiMapDir = new File (fileLoc ,mapDir);
        
        String fileName = getMeasureFileName (measureId);
		
        File fileMeas = new File (fileWifiMapDir ,fileName);
        
        DataInputStream din;
		
        FileInputStream fis;
		
        if (fileMeas.exists ()){
            try {
                fis = new FileInputStream (fileMeas);
                din = new DataInputStream (fis);
                deserializer = new Deserializer (din);
            } catch (FileNotFoundException ex) {
            }
        }        
        return deserializer;
    }
	
	/**
	 * The deserializer is closed whether or not the data parsed.
	 */
	private synchronized boolean load (int locationID){
		boolean loaded = false;
        String dirName = this.mapDir;
        Deserializer des = getDeserializer (uid ,dirName ,locationID);
		if (des == null){
			GOinLog.d ("WifiMeasureRef" ,"MeasureFile not found ");
		}else{
			if(deserializeFileData (des)){
				fileSyncState = SYNC_STATE_OK;
				loaded = true;
			}
			des.close ();
		}
		return loaded;
	}
	
	/**
	 * Reads into temporaries and assigns scanList and hashToSsid only after every scan has parsed,
	 * so a failure halfway leaves the fields as they were. A hash repeated in the table keeps the
	 * last ssid read.
	 */
	private synchronized boolean deserializeFileData (Deserializer des){
        boolean ok = false;
		WifiScan[] tmpScanList = null;
        Integer hashCode;
        int count;
        
        TreeMap<Integer ,String> tmpHashToSsid = new TreeMap<Integer ,String> ();
        
		try {
		
			ok = des.readAndTestObjectHashID (OBJ_HASH_ID_FILE);
			if (ok){
				des.readVersion ();

				// load ssid and ssidhash list
                count = des.readCount ();

                String ssid;
                for (int i = 0 ;i < count ;i++){
                    hashCode = des.readInt ();
                    ssid = des.readUnicodeString ();
                    tmpHashToSsid.put (hashCode, ssid);
                }

				count = des.readCount ();

				// With a count of 0 the array stays null, and scanList becomes null.
				if (count > 0){
					tmpScanList = new WifiScan[count];
				}
				
				for (int i = 0 ;i < count ;i++){
					WifiScan scan = new WifiScan ();
					if (!scan.deserialize (des))
						return false;
					tmpScanList[i] = scan;
				}
				this.scanList = tmpScanList;
				this.hashToSsid = tmpHashToSsid;
                
                // Same area-map reduction as in deserialize, applied after the table is kept, so
                // the ssid table stays while the scans are emptied.
                if(reduceAreaRefMeasure && mapDir.equalsIgnoreCase ("WifiReferenceAreaMap")){
                    this.scanList = new WifiScan[0];
                }

				fileSyncState = SYNC_STATE_OK;
				return true;
			}else{
				GOinLog.d ("WifiMeasureRef" ,"invalid SERID");
			}
		} catch (IOException ex) {
			ok = false;
		}
        return ok;
	}
	
    /**
     * Works only on already loaded scans and does not call load; with scanList null it leaves
     * ssidAvailable unchanged.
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
}
