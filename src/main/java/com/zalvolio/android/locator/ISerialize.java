package com.zalvolio.android.locator;

/**
 * Interface of the objects that are written with Serializer and read with Deserializer.
 */
interface ISerialize {
	short getSerializeVersion();
	boolean serialize(Serializer ser);
	boolean deserialize(Deserializer des);
}
