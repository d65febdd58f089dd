/*
 * Holds a computed way as an ordered list of way points with its costs and length, and answers
 * position questions against it. linkWayPoints chains neighbours in list order, getNearestWayPoint
 * and getNextFloorChangeWayPoint search the list, and getLines builds the same-floor segments used
 * by WayTools.
 */
package com.allevan.ways;

import com.allevan.data.Pos3D;
import com.allevan.math.Line3D;
import com.allevan.math.Line3DCollection;

import java.util.ArrayList;

public class WayResult {

	private Line3DCollection lines = null;
	public Line3DCollection getLines() {
		// Built once and cached: later changes to wayPoints, or a call to setWayPoints, do not
		// rebuild it.
		if( lines == null ){
			lines = new Line3DCollection();

			for(int ind=0;ind<wayPoints.size()-1;ind++){
				WayPoint wayPoint1 = wayPoints.get(ind);
				WayPoint wayPoint2 = wayPoints.get(ind+1);
				
				if( wayPoint1.z == wayPoint2.z ){
					lines.add(new Line3D(wayPoint1, wayPoint2));
				}
			}
		}
		return lines;
	}


	private ArrayList<WayPoint> wayPoints = new ArrayList<WayPoint>();

	public ArrayList<WayPoint> getWayPoints() {
		return wayPoints;
	}

	public void setWayPoints(ArrayList<WayPoint> wayPoints) {
		this.wayPoints = wayPoints;
	}

	private float costs;
	private float length;

	public float getCosts() {
		return costs;
	}

	public void setCosts(float costs) {
		this.costs = costs;
	}

	public float getLength() {
		return length;
	}

	public void setLength(float length) {
		this.length = length;
	}

	public void linkWayPoints(){
		WayPoint lastWayPoint = null;
		for (WayPoint currentWayPoint : wayPoints) {
			currentWayPoint.setPrevWayPoint(lastWayPoint);
			
			if(lastWayPoint != null){
				lastWayPoint.setNextWayPoint(currentWayPoint);
			}
			
			lastWayPoint = currentWayPoint;
		}
		
	}
	
	public WayPoint getNearestWayPoint(Pos3D pos){
		
		// Points farther than this start value are never chosen, ties keep the first point, and
		// null means no point shares pos.z.
		float last = 100000000f;
		WayPoint result = null;
		for (WayPoint wayPoint : wayPoints) {
			if( wayPoint.z == pos.z){
				float dist = wayPoint.distanceTo(pos.x, pos.y);
				if( dist < last ){
					last = dist;
					result = wayPoint;
				}
			}
			
		}
		
		return result;
	}
	
	public WayPoint getNextFloorChangeWayPoint(Pos3D pos){
		WayPoint nearestWayPoint = getNearestWayPoint(pos);
		if(nearestWayPoint != null){
			WayPoint point = null;
			// Walking from the end, point holds the closest floor change at or after each index;
			// with changes at 2 and 5 and the nearest point at 3, this returns 5.
			for(int ind = wayPoints.size()-1;ind>=0;ind--){
				WayPoint wayPoint = wayPoints.get(ind);
				
				if( wayPoint.getFloorChangeKind() != WayFloorChangeKind.None  ){
					point = wayPoint;
				}
				
				if( wayPoint == nearestWayPoint){
					
					return point;
				}
			}
			return point;
		}
		return null;
	}
	
	

}
