/*
 * Location ID and name that can be written and read through Serializer and Deserializer.
 */
package com.allevan.bundles;

import com.allevan.data.Deserializer;
import com.allevan.data.Serializer;
import com.allevan.interfaces.ISerialize;

public class BundleLocationInfo implements ISerialize {

	private int locationID = 0;
	private String locationName = "";
	
	public BundleLocationInfo() {}
	
	public int getLocationID() {
		return locationID;
	}

	public void setLocationID(int locationID) {
		this.locationID = locationID;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	@Override
	public boolean deserialize(Deserializer des) {
		try {			
			des.readAndTestVersion(this.getSerializeVersion());
			locationID = des.readInt();
			locationName = des.readString();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean serialize(Serializer ser) {
		// Changing this order or these field types requires the same change in deserialize.
		ser.writeVersion(this.getSerializeVersion());
		ser.writeInt(locationID);
		ser.writeString(locationName);
		return true;
	}

	@Override
	public short getSerializeVersion() {
		return 1;
	}

}
