/*
 * List of BundleLocationInfo that is serialized as a version, then a count, then each item in list
 * order.
 */
package com.allevan.bundles;

import com.allevan.data.Deserializer;
import com.allevan.data.Serializer;
import com.allevan.interfaces.ISerialize;

import java.util.ArrayList;

public class BundleLocationInfos extends ArrayList<BundleLocationInfo> implements
		ISerialize {
	private static final long serialVersionUID = 1L;

	@Override
	public boolean deserialize(Deserializer des) {
		try {
			des.readAndTestVersion(this.getSerializeVersion());
			int count = des.readCount();
			for (int ind=0; ind < count; ind++) {
				BundleLocationInfo item = new BundleLocationInfo();
				if (!item.deserialize(des)) {
					return false;
				}
				add(item);
			}
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	@Override
	public boolean serialize(Serializer ser) {
		ser.writeVersion(this.getSerializeVersion());
		int count = size();
		ser.writeCount(count);
		for (BundleLocationInfo item : this) {
			// The return value of each item's serialize is not checked.
			item.serialize(ser);
		}
		return true;
	}

	@Override
	public short getSerializeVersion() {
		return 1;
	}

}
