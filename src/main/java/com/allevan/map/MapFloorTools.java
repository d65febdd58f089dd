/*
 * Looks up a floor's Z coordinate, returning 0 when the floor is null or not found.
 */
package com.allevan.map;

import com.allevan.base.GOinGlobalData;
import com.allevan.data.Floor;

import java.util.TreeMap;
import java.util.UUID;

public class MapFloorTools {
	
    public static float getFloorCoodZ( Floor floor ) {
        if ( floor == null ){
            return 0;
        }
        else return floor.getCoordZ();
    }

    public static float getFloorCoodZ( UUID floorUID ) {
        float result = 0;
		
        GOinGlobalData dataGlobal = GOinGlobalData.getInstance();

        TreeMap<UUID,Floor> floors = dataGlobal.getBuildings().getFloorsByUID();

        // The global floor map is fetched even for a null UID; a null or unknown UID leaves the
        // result at 0.
        if ( floorUID != null ) {
            if ( floors.containsKey( floorUID ) ) {
                Floor floor = floors.get( floorUID );
                result = floor.getCoordZ( );              
            }
        }
        return result;
    }
}
