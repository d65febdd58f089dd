/*
 * Finds a floor by UID across the settings' building list; getFloorCoordZ returns 0 when no floor
 * matches.
 */
package com.allevan.map;

import com.allevan.data.Floor;

import java.util.UUID;

public class MapTools {

	public static Floor getFloorByUID(MapSettings mapSettings, UUID uid) {
		return mapSettings.getBuildings().getFloorsByUID().get(uid);
	}

	public static float getFloorCoordZ(MapSettings mapSettings, UUID uid) {

		Floor floor = getFloorByUID(mapSettings, uid);
		return floor == null ? 0 : floor.getCoordZ();
	}
}
