/*
 * Objects that write themselves with Serializer and read back with Deserializer, versioned.
 */
package com.allevan.interfaces;

import com.allevan.data.Deserializer;
import com.allevan.data.Serializer;

public interface ISerialize {
	short getSerializeVersion();
	boolean serialize(Serializer ser);
	boolean deserialize(Deserializer des);
}
