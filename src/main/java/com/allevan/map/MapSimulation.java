/*
 * Timer task that holds the map view and route result it was given, along with a point index that
 * starts at zero.
 */
package com.allevan.map;

import com.allevan.ways.WayResult;

import java.util.TimerTask;

public class MapSimulation extends TimerTask {

	private final MapView mapView;
	private final WayResult wayResult;

	private int currentPointInd = 0;

	public MapSimulation(MapView mapView, WayResult wayResult) {
		this.mapView = mapView;
		this.wayResult = wayResult;
	}

	@Override
	public void run() {
	}
}
