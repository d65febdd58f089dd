/*
 * Holds the map screen's shared state in one lazily created instance: free-form properties in a
 * string-keyed map, plus the mode, current building and floor, building list, route result and map
 * view in plain fields. The setters for the mode, floor, building and map-held properties report
 * each change to the registered watchers with the property ID and the new value. applyFloor
 * resolves a floor UID against the current building, so a building must be set before floors can
 * be switched by UID.
 */
package com.allevan.map;

import com.allevan.data.Building;
import com.allevan.data.BuildingList;
import com.allevan.data.Floor;
import com.allevan.ways.WayResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.UUID;

public class MapSettings {

	private MapView mapView = null;

	/**
	 * Values stored under the PropertyID_ keys; the typed getters below cast what they find, so
	 * storing another type under one of those keys makes that getter throw ClassCastException.
	 */
	private TreeMap<String, Object> propertiesByTag = new TreeMap<String, Object>();

	public static final String PropertyID_UserPos = "UserPos"; // MapUserPos
	public static final String PropertyID_RoutePos = "RoutePos"; // MapRoutePos
	public static final String PropertyID_UserArea = "UserArea"; // MapUserArea
	public static final String PropertyID_MapDestination = "MapDestination"; // MapDestination
	public static final String PropertyID_MapMode = "MapMode"; // int
	public static final String PropertyID_CurrentFloor = "CurrentFloor"; // Floor
	public static final String PropertyID_CurrentBuilding = "CurrentBuilding"; // Building
	public static final String PropertyID_Orientation = "Orientation";

	private BuildingList buildings;

	private Floor currentFloor = null;
	private Building currentBuilding = null;
	
	private WayResult wayResult = null;

	private int mapMode = 0;
	/**
	 * Created on the first getInstance call; reset drops it, so the next call builds a fresh
	 * object with no watchers, properties, floor or mode.
	 */
	private static MapSettings instance = null;

	public void setMapView(MapView mapView) {
		this.mapView = mapView;
	}

	public MapView getMapView() {
		return mapView;
	}

	public static MapSettings getInstance() {
		if (instance == null)
			instance = new MapSettings();
		return instance;
	}

	public static void reset() {
		instance = null;
	}

	public void invalidateMapView() {
	};

	private MapSettings() {
	}
		
	/**
	 * The value is always stored, but watchers are notified only when the new value is a different
	 * reference from the old one. Re-setting the same object returns false and stays silent, while
	 * an equal but distinct object counts as a change. A first non-null value differs from the
	 * null that get returns, so it notifies.
	 */
	public boolean setProperty(String propertyID, Object propertyValue) {
		boolean isChanged = false;
		Object oldValue = propertiesByTag.get(propertyID);
		propertiesByTag.put(propertyID, propertyValue);
		if (oldValue != propertyValue) {
			isChanged = true;
			onPropertyChanged(propertyID, propertyValue);
		}
		return isChanged;
	}

	public Object getProperty(String propertyID) {
		return propertiesByTag.get(propertyID);
	}

	public BuildingList getBuildings() {
		return buildings;
	}

	public void setBuildings(BuildingList buildings) {
		this.buildings = buildings;
	}

	/**
	 * True only for mode values 1 and 2; the initial 0 and any other value give false.
	 */
	public boolean isTrackingMode() {
		return (mapMode == 2 || mapMode == 1);
	}		

	public int getMapMode() {
		return mapMode;
	}

	/**
	 * The mode is kept in a field rather than in propertiesByTag, so
	 * getProperty(PropertyID_MapMode) does not return it; watchers still receive it as a boxed
	 * Integer.
	 */
	public void setMapMode(int mapMode) {
		if (this.mapMode != mapMode) {
			this.mapMode = mapMode;
			onPropertyChanged(PropertyID_MapMode, Integer.valueOf(mapMode));
		}		
	}

	////////////////////////////////////////////////////////////////////////////
	// Watchers
	////////////////////////////////////////////////////////////////////////////
	private ArrayList<IMapSettingsWatcher> watchers = new ArrayList<IMapSettingsWatcher>();

	public void addWatcher(IMapSettingsWatcher watcher) {
		watchers.add(watcher);
	}

	public void removeWatcher(IMapSettingsWatcher watcher) {
		watchers.remove(watcher);
	}

	/**
	 * Calls the watchers synchronously on the caller's thread, in the order they were added. A
	 * watcher that adds or removes watchers inside its callback makes the ArrayList iterator throw
	 * ConcurrentModificationException.
	 */
	protected void onPropertyChanged(String propertyID, Object propertyValue) {
		Iterator<IMapSettingsWatcher> it = watchers.iterator();
		while (it.hasNext()) {
			it.next().onPropertyChanged(propertyID, propertyValue);
		}
	}

	////////////////////////////////////////////////////////////////////////////
	// Loaddata
	////////////////////////////////////////////////////////////////////////////
	public void loadData(File rootDir) {
	}

	public WayResult getWayResult() {
		return wayResult;
	}

	public void setWayResult(WayResult wayResult) {
		this.wayResult = wayResult;
	}

	public MapUserPos getUserPos() {
		return (MapUserPos) getProperty(PropertyID_UserPos);
	}

	public MapRoutePos getRoutePos() {
		return (MapRoutePos) getProperty(PropertyID_RoutePos);
	}

	public MapUserArea getUserArea() {
		return (MapUserArea) getProperty(PropertyID_UserArea);
	}

	public boolean setUserArea(MapUserArea userArea) {
		return setProperty(PropertyID_UserArea, userArea);
	}

	public boolean setRoutePos(MapRoutePos routePos) {
		return setProperty(PropertyID_RoutePos, routePos);
	}

	public boolean setUserPos(MapUserPos userPos) {
		return setProperty(PropertyID_UserPos, userPos);
	}

	public MapDestination getDestination() {
		return (MapDestination) getProperty(PropertyID_MapDestination);
	}

	public void setDestination(MapDestination mapTarget) {
		setProperty(PropertyID_MapDestination, mapTarget);
	}

	/**
	 * Passes the current floor, which stays null until setCurrentFloor or applyFloor sets one.
	 */
	public float getCurrentCoodZ() {
		return MapFloorTools.getFloorCoodZ(getCurrentFloor());
	}

	public Floor getCurrentFloor() {
		return currentFloor;
	}

	public void setCurrentFloor(Floor currentFloor) {
		if (this.currentFloor != currentFloor) {
			this.currentFloor = currentFloor;
			onPropertyChanged(PropertyID_CurrentFloor, currentFloor);
		}
	}

	public Building getCurrentBuilding() {
		return currentBuilding;
	}

	public void setCurrentBuilding(Building currentBuilding) {
		if (this.currentBuilding != currentBuilding) {
			this.currentBuilding = currentBuilding;
			onPropertyChanged(PropertyID_CurrentBuilding, currentBuilding);
		}
	}

	/**
	 * Returns with nothing changed when the UID is null, no building is current, the UID is not
	 * among that building's floors, or that floor is already current. Only otherwise does it set
	 * the floor, which notifies watchers, and then call invalidateMapView.
	 */
	public void applyFloor(UUID floorUID) {

		if (floorUID == null)
			return;

		Building curBuilding = getCurrentBuilding();
		if (curBuilding == null)
			return;

		if (!curBuilding.getFloors().getFloorsByUID().containsKey(floorUID))
			return;

		Floor curFloor = curBuilding.getFloors().getFloorsByUID().get(floorUID);
		if (curFloor == getCurrentFloor())
			return;		
		setCurrentFloor(curFloor);
		invalidateMapView();
	}
}
