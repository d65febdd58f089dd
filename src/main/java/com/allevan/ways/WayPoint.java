/*
 * A point of a computed way: a position with links to its neighbours, a floor-change marker, a
 * distance from the start, string properties and nearby items. WayResult.linkWayPoints sets the
 * prev and next links in list order.
 */
package com.allevan.ways;

import com.allevan.data.Pos3D;

import java.util.ArrayList;
import java.util.TreeMap;

public class WayPoint extends Pos3D {

	/**
	 * Null at the last point of a linked way, just as prevWayPoint is null at the first.
	 */
	private WayPoint nextWayPoint;
	private WayPoint prevWayPoint;
	/**
	 * Any value other than None makes WayResult.getNextFloorChangeWayPoint treat this point as a
	 * floor change.
	 */
	private WayFloorChangeKind floorChangeKind = WayFloorChangeKind.None;
	private float distanceToStartInMeters = 0f;
	private TreeMap<String, String> propertiesByKey = new TreeMap<String, String>();
	private ArrayList<WayNearbyItem> nearbyItems = new ArrayList<WayNearbyItem>();
	private float relPos = 0f;

	public float getRelPos() {
		return relPos;
	}
	
	public void setRelPos(float relPos) {
		this.relPos = relPos;
	}
	
	public WayPoint getNextWayPoint() {
		return nextWayPoint;
	}

	public void setNextWayPoint(WayPoint nextWayPoint) {
		this.nextWayPoint = nextWayPoint;
	}

	public WayPoint getPrevWayPoint() {
		return prevWayPoint;
	}

	public void setPrevWayPoint(WayPoint prevWayPoint) {
		this.prevWayPoint = prevWayPoint;
	}

	public WayFloorChangeKind getFloorChangeKind() {
		return floorChangeKind;
	}

	public void setFloorChangeKind(WayFloorChangeKind floorChangeKind) {
		this.floorChangeKind = floorChangeKind;
	}

	public float getDistanceToStartInMeters() {
		return distanceToStartInMeters;
	}

	public void setDistanceToStartInMeters(float distanceToStartInMeters) {
		this.distanceToStartInMeters = distanceToStartInMeters;
	}

	/**
	 * Returns the live map, so edits by callers change this point; getNearbyItems works the same
	 * way for its list.
	 */
	public TreeMap<String, String> getPropertiesByKey() {
		return propertiesByKey;
	}

	public void setPropertiesByKey(TreeMap<String, String> propertiesByKey) {
		this.propertiesByKey = propertiesByKey;
	}

	public ArrayList<WayNearbyItem> getNearbyItems() {
		return nearbyItems;
	}

	public void setNearbyItems(ArrayList<WayNearbyItem> nearbyItems) {
		this.nearbyItems = nearbyItems;
	}
	
	
}
