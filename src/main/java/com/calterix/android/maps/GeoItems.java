package com.calterix.android.maps;

import android.util.Log;

import java.util.ArrayList;

class GeoItems {

	private GeoItem[] items = new GeoItem[0];

	private final static int SER_ID = HashTools.GetHash("GeoItems");

	public GeoItem[] getItems() {
		return items;
	}

	public boolean deserialize(Deserializer des) {
		try {
			if (des.readAndTestObjectHashID(SER_ID)) {
				des.readAndTestVersion((short) 1);
				final int count = des.readCount();
				final ArrayList<GeoItem> list = new ArrayList<GeoItem>();
				try {
					for (int i = 0; i < count; i++) {
						// Peeks the next hash id to pick the item type. Each item's deserialize
						// then reads and tests that id itself.
						final int id = des.peekInt();
						final GeoItem item;
						if (id == GeoPosItem.SER_ID)
							item = new GeoPosItem();
						else if (id == GeoAreaItem.SER_ID)
							item = new GeoAreaItem();
						else {
							Log.d("ERROR", "UNKNOW");
							// An unknown id stops reading, and the items read so far are kept.
							break;
						}
						item.deserialize(des);
						list.add(item);
					}
				} finally {
					this.items = list.toArray(new GeoItem[list.size()]);
				}
				return true;
			}
		} catch (Exception ex) {
		}
		return false;
	}
}
