package com.allevan.wifi.map.area;

import com.allevan.data.Pos2D;
import com.allevan.math.GOinHash;

import java.util.UUID;

public class WifiRecordArea
{
	/**
	 * The object hash comes from the name "WifiCalibArea", not from the class name.
	 */
	private static final int OBJ_HASH_ID = GOinHash.GetHash("WifiCalibArea");
	public final short THIS_SERIALIZE_VERSION = 1;
	public UUID uid;
	// projection of the area onto the floor plan
	private Pos2D[] polygon;
}
