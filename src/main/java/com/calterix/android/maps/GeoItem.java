package com.calterix.android.maps;

import java.util.TreeMap;
import java.util.UUID;

class GeoItem {
	protected final TreeMap<String, String> properties = new TreeMap<String, String>();
	private UUID uid;

	/**
	 * The location the item belongs to; the files do not hold it, so it stays 0.
	 */
	public int locationID;

	private final static int SER_ID = HashTools.GetHash("GeoItem");

	/**
	 * Keys are stored upper-cased, so "name" and "NAME" refer to the same entry. A missing key
	 * yields null.
	 */
	public String getProperty(final String key) {
		return this.properties.get(key.toUpperCase());
	}

	public void addProperty(final String key, final String val) {
		this.properties.put(key.toUpperCase(), val);
	}

	public UUID getUid() {
		return this.uid;
	}

	public boolean deserialize(Deserializer des) {
		// Cleared first, so a failed read leaves only the entries read before the failure.
		this.properties.clear();
		try {
			if (des.readAndTestObjectHashID(SER_ID)) {
				des.readAndTestVersion((short) 1);
				this.uid = des.readUUID();
				final int count = des.readCount();
				for (int i = 0; i < count; i++) {
					final String key = des.readUnicodeString();
					final String value = des.readUnicodeString();
					this.properties.put(key.toUpperCase(), value);
				}
				return true;
			}
		} catch (Exception ex) {
		}
		return false;
	}
}
