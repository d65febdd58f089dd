/*
 * Base record for a geo item: a UUID and a string property map whose keys are stored upper-cased,
 * both filled by deserialize. GeoAreaItem reads its own fields first and then calls this
 * deserialize on the same stream.
 */
package com.zalvolio.android.ar;

import java.util.TreeMap;
import java.util.UUID;

public class GeoItem {
	public final TreeMap<String, String> properties = new TreeMap<String, String>();
	private UUID uid;

	/**
	 * The location the item belongs to; the files do not hold it, so it stays 0.
	 */
	public int locationID;

	private final static int SER_ID = HashTools.GetHash("GeoItem");

	public GeoItem() {
	}

	/**
	 * Upper-casing on every access makes "name" and "NAME" the same entry.
	 */
	public boolean hasProperty(final String key) {
		final String s = key.toUpperCase();
		return this.properties.containsKey(s);
	}

	/**
	 * A missing key gives an empty string rather than null.
	 */
	public String getProperty(final String key) {
		final String s = key.toUpperCase();
		return this.properties.containsKey(s) ? this.properties.get(s) : "";
	}

	public void addProperty(final String key, final String val) {
		final String s = key.toUpperCase();
		this.properties.put(s, val);
	}

	public UUID getUid() {
		return this.uid;
	}

	/**
	 * Clears the properties first so a repeated read does not merge old entries. Returns false on
	 * a hash mismatch or an exception, and pairs read before the failure remain.
	 */
	public boolean deserialize(Deserializer des) {
		this.properties.clear();
		try {
			if (des.readAndTestObjectHashID(SER_ID)) {
				des.readAndTestVersion((short)1);
				this.uid = des.readUUID();
				final int count = des.readCount();
				for (int i = 0; i < count; i++) {
					final String key = des.readUnicodeString();
					final String value = des.readUnicodeString();
					this.properties.put(key.toUpperCase(), value);
				}
				return true;
			}
		}
		catch (Exception ex){
		}
		return false;
	}

}
