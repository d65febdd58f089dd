/*
 * Holds a latitude and longitude read from a Deserializer. deserialize first checks the object
 * hash and reads a version it does not use, then reads latitude and longitude in that order. It
 * returns false on a hash mismatch or IOException.
 */
package com.zalvolio.android.locator;

import java.io.IOException;

class Wifi_GpsRef {
	private static final int OBJ_HASH_ID = MathLocator.GetHash("WifiGpsRef");
	public final short THIS_SERIALIZE_VERSION = 1;

	private double latitude;
	private double longitude;

	public synchronized boolean deserialize(Deserializer des) {
		boolean ok = false;
		try {
			if (des.readAndTestObjectHashID(OBJ_HASH_ID)) {
				des.readVersion();

				latitude=des.readDouble();
				longitude=des.readDouble();
				
				ok = true;
			}
		} catch (IOException e) {
		}
		return ok;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
	
	
}
