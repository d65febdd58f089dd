/*
 * Holds an array of GeoItem read from a stream: a header, a count, and then items whose type is
 * chosen from each item's hash id.
 */
package com.zalvolio.android.ar;

import android.util.Log;

import java.util.ArrayList;

public class GeoItems {

	private GeoItem[] items;

	private final static int SER_ID = HashTools.GetHash("GeoItems");

	public GeoItems() {
		this.items = new GeoItem[0];
	}

	public GeoItems(GeoItem[] items) {
		this.items = items;
	}

	public GeoItem[] getItems() {
		return items;
	}

	public void setItems(GeoItem[] items) {
		this.items = items;
	}

	public boolean deserialize(Deserializer des) {
		try {
			if (des.readAndTestObjectHashID(SER_ID)) {
				des.readAndTestVersion(getSerializeVersion());
				final int count = des.readCount();
				final ArrayList<GeoItem> list = new ArrayList<GeoItem>();
				try {
					for (int i = 0; i < count; i++) {
						// The id is only peeked because the chosen item's deserialize reads and
						// tests that same id itself.
						final int id = des.peekInt();
						if (id == GeoPosItem.SER_ID) {
							final GeoPosItem item = new GeoPosItem();
							if (!item.deserialize(des)) {
								return false;
							}
							list.add(item);
						} else if (id == GeoAreaItem.SER_ID) {
							final GeoAreaItem item = new GeoAreaItem();
							if (!item.deserialize(des)) {
								return false;
							}
							list.add(item);
						} else {
							Log.d("ERROR", "UNKNOW");
							// An unknown id skips the remaining items, yet the method still
							// returns true.
							break;
						}
					}
				} finally {
					// This runs on every exit, including the early false returns, so items parsed
					// so far are kept.
					this.items = list.toArray(new GeoItem[list.size()]);
				}
				return true;
			}

		} catch (Exception ex) {
		}
		return false;
	}

	public short getSerializeVersion() {
		return 1;
	}
}
