/*
 * Holds one reference measurement: `deserialize` reads its UID and the MAC addresses of the access
 * points it contains, while its scans and SSID hash table sit in a separate measure file that is
 * read only on demand. `fileSyncState` starts at NEED_LOAD, and the first `getScans` call builds
 * the file path from the location directory, `mapDir` and `uid`. That call parses the file through
 * `deserializeFileData` and switches to OK only on success, so later calls return the cached array
 * and a failed read is retried on the next call. `deserialize` must therefore run before
 * `getScans`. `expandSSID` is meaningful only after the scans are loaded.
 */
package com.zalvolio.android.locator;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.TreeMap;
import java.util.UUID;

/**
 *         Mit einer Instanz der Klasse werden die Mess-Daten für eine
 *         bestimmte Referenz-Messung (Calib-Item) verwaltet.
 *         
 *	The measure reference holds the data of one reference measurement.
 * The scans are loaded from the measure file on first access.
 */
class Wifi_MeasureRef implements ISerialize {
	/**
	 * When true and `mapDir` equals "WifiReferenceAreaMap" ignoring case, both the containing APs
	 * and the loaded scans are replaced by empty arrays, so such measures contribute no access
	 * points or scans.
	 */
	public static boolean reduceAreaRefMeasure = false;
	/**
	 * `deserialize` checks this ID at the start of the reference stream, and `deserializeFileData`
	 * checks OBJ_HASH_ID_FILE at the start of the measure file; if the check fails, nothing more
	 * is read and false is returned.
	 */
	public final int OBJ_HASH_ID = MathLocator
			.GetHash("WifiMeasureRef");
	public final int OBJ_HASH_ID_FILE = MathLocator
			.GetHash("WifiMeasureFile");
	public final short THIS_SERIALIZE_VERSION = 1;
	public final short THIS_FILE_SERIALIZE_VERSION = 1;

	private UUID uid;
	private Wifi_MacAddress[] containingAPs;
	private final String mapDir;
	private final int locationID;
	private Wifi_Scan[] scanList;
	private TreeMap<Integer, String> hashToSsid;

	private final int SYNC_STATE_OK = 0;
	private final int SYNC_STATE_NEED_LOAD = 1;
	/**
	 * Holds SYNC_STATE_NEED_LOAD until the measure file has been parsed successfully, then
	 * SYNC_STATE_OK; no shown code sets it back.
	 */
	private int fileSyncState;

	private boolean ssidAvailable = false;

	public boolean isSsidAvailable() {
		return ssidAvailable;
	}

	public synchronized boolean isLoaded() {
		return (fileSyncState == SYNC_STATE_OK);
	}
	
	public TreeMap<Integer, String> getHashToSsid() {
		return hashToSsid;
	}

	public Wifi_MeasureRef(String mapDirectory, int locationID) {
		this.mapDir = mapDirectory;
		this.locationID = locationID;
		this.fileSyncState = SYNC_STATE_NEED_LOAD;
		this.containingAPs = null;
		this.scanList = null;
		this.hashToSsid = null;
	}

	public synchronized Wifi_MacAddress[] getContainingAPs() {
		return containingAPs;
	}

	public synchronized UUID getUID() {
		return uid;
	}

	/**
	 * Returns null when the file is missing or fails to parse; the state stays NEED_LOAD, so each
	 * further call tries the file again.
	 */
	public synchronized Wifi_Scan[] getScans() {
		Wifi_Scan[] result = null;
		switch (fileSyncState) {
		case (SYNC_STATE_NEED_LOAD): {
			boolean loadOK = load(locationID);
			if (loadOK) {
				result = this.scanList;
			}
			break;
		}
		default: {
			result = this.scanList;
		}
		}
		return result;
	}

	@Override
	public synchronized short getSerializeVersion() {
		return THIS_SERIALIZE_VERSION;
	}

	@Override
	public synchronized boolean serialize(Serializer ser) {
		return true;
	}

	@Override
	public synchronized boolean deserialize(Deserializer des) {
		boolean ok = false;
		try {
			if (des.readAndTestObjectHashID(OBJ_HASH_ID)) {
				////////// Version:
				des.readVersion();
				////////// UID:
				uid = des.readUUID();
				// //////// Containing APs:
				int count = des.readCount();
				// A count of zero or less gives an empty array rather than null, so the route
				// helper's loop over `getContainingAPs` simply adds nothing for this measure.
				if (count > 0) {
					containingAPs = new Wifi_MacAddress[count];
					for (int i = 0; i < count; i++) {
						Wifi_MacAddress macAdr = new Wifi_MacAddress();
						macAdr.deserialize(des);
						containingAPs[i] = macAdr;
					}
				} else {
					containingAPs = new Wifi_MacAddress[0];
				}

				if (reduceAreaRefMeasure
						&& this.mapDir.equalsIgnoreCase("WifiReferenceAreaMap")) {
					containingAPs = new Wifi_MacAddress[0];
				}

				ok = true;
			}
		} catch (IOException err) {
		}
		return ok;
	}

	public String getFileName() {
		return getMeasureFileName(this.uid);
	}

	public static String getMeasureFileName(UUID uidWifiMeasureRef) {
		return "Measure_" + uidWifiMeasureRef.toString() + ".dat";
	}

	/**
	 * Resolves <location dir>/<mapDir>/Measure_<uid>.dat and returns null if that file does not
	 * exist or cannot be opened, which `load` treats as failure.
	 */
	private static Deserializer getDeserializer(UUID uidWifiMeasureRef,
			String mapDir, int locationID) {
		Deserializer toReturn = null;
		File fileLoc = FileDirs.getInstance().getLocationDir(
				locationID);
		File fileWifiMapDir = new File(fileLoc, mapDir);
		String fileName = getMeasureFileName(uidWifiMeasureRef);
		File fileMeas = new File(fileWifiMapDir, fileName);
		if (fileMeas.exists()) {
			try {
				FileInputStream fin = new FileInputStream(fileMeas);
				toReturn = new Deserializer(new DataInputStream(fin));
			} catch (FileNotFoundException err) {
			}
		}
		return toReturn;
	}

	private synchronized boolean load(int locationID) {
		boolean toReturn = false;
		String dirName = this.mapDir;
		Deserializer des = Wifi_MeasureRef.getDeserializer(uid, dirName,
				locationID);
		if (des != null) {
			if (deserializeFileData(des)) {
				fileSyncState = SYNC_STATE_OK;
				toReturn = true;
			}
			// Closes the stream whether or not parsing succeeded; no close is needed when the file
			// could not be opened.
			des.close();
		}
		return toReturn;
	}

	/**
	 * Reads into temporaries and assigns the fields only after every scan has been read, so a
	 * failing scan or an IOException returns false and leaves the previous `scanList` and
	 * `hashToSsid` unchanged. With a scan count of 0, `tmpScanList` stays null, so a successful
	 * load still makes `getScans` return null.
	 */
	private synchronized boolean deserializeFileData(Deserializer des) {
		boolean ok = false;
		Wifi_Scan[] tmpScanList = (Wifi_Scan[]) null;
		TreeMap<Integer, String> tmpHashToSsid = new TreeMap<Integer, String>();
		try {
			if (des.readAndTestObjectHashID(this.OBJ_HASH_ID_FILE)) {
				// Version:
				des.readVersion();
				// hashToSsid
				int ssidCount = des.readCount();
				for (int i = 0; i < ssidCount; i++) {
					Integer hashCode = des.readInt();
					String ssid = des.readUnicodeString();
					tmpHashToSsid.put(hashCode, ssid);
				}
				int scanCount = des.readCount();
				if (scanCount > 0) {
					tmpScanList = new Wifi_Scan[scanCount];
				}
				for (int i = 0; i < scanCount; i++) {
					Wifi_Scan scan = new Wifi_Scan();
					if (!scan.deserialize(des))
						return false;
					tmpScanList[i] = scan;
				}

				this.scanList = tmpScanList;
				this.hashToSsid = tmpHashToSsid;

				if (reduceAreaRefMeasure
						&& this.mapDir.equalsIgnoreCase("WifiReferenceAreaMap")) {
					scanList = new Wifi_Scan[0];
				}

				this.fileSyncState = SYNC_STATE_OK;
				ok = true;
			}
		} catch (IOException err) {
		}
		return ok;
	}

	/**
	 * Example: if `hashToSsid` maps 12345 to "Lab", every access point whose SSID hash is 12345
	 * gets the SSID "Lab", and hashes missing from the table keep their current SSID. If no scans
	 * are loaded, nothing happens and `ssidAvailable` stays false.
	 */
	public synchronized void expandSSID() {
		if (this.scanList != null) {
			for (Wifi_Scan wScan : this.scanList) {
				Wifi_AccessPointInfo[] apInfos = wScan.getAccessPointInfos();
				for (Wifi_AccessPointInfo apInfo : apInfos) {
					int hCode = apInfo.getSsidHash();
					if (this.hashToSsid.containsKey(hCode)) {
						apInfo.setSsid(this.hashToSsid.get(hCode));
					}
				}
			}
			this.ssidAvailable = true;
		}
	}

}
