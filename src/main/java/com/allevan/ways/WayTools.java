/*
 * Projects a position onto a way's cached lines: getRelLengthAt gives a relative length,
 * getPosAtPercentage maps it back to a point, and getDistanceToWay measures from pos to that
 * point.
 */
package com.allevan.ways;

import com.allevan.data.Pos3D;

public class WayTools {

	public static float getDistanceToWay(WayResult wayResult, Pos3D pos){
		
		float relPos = wayResult.getLines().getRelLengthAt(pos, 10000000f );
		Pos3D posOnWay = wayResult.getLines().getPosAtPercentage(relPos);
		return pos.distanceTo(posOnWay);
	}
	
	public static Pos3D getPosOnWay(WayResult wayResult, Pos3D pos){
		
		float relPos = wayResult.getLines().getRelLengthAt(pos, 10000000f );
		return wayResult.getLines().getPosAtPercentage(relPos);
	}

	
	
}
