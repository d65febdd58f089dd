package com.calterix.android.maps;

class GeoPosItem extends GeoItem {
	public static final int SER_ID = HashTools.GetHash("GeoPosItem");

	private GeoPoint geoPoint;

	/**
	 * Reads hash ID, version, latitude, longitude and level, then the base fields, in that order.
	 */
	@Override
	public boolean deserialize(Deserializer des) {
		try {
			if (!des.readAndTestObjectHashID(SER_ID))
				return false;
			des.readAndTestVersion((short) 1);
			geoPoint = new GeoPoint(des.readDouble(), des.readDouble(), des.readInt());
			return super.deserialize(des);
		} catch (Exception e) {
			return false;
		}
	}
}
