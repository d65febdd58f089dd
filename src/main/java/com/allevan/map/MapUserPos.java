/*
 * A user position on the map, with an accuracy radius, an active flag that starts true, and the
 * source the position came from.
 */
package com.allevan.map;

import com.allevan.location.position.base.Position;

public class MapUserPos extends MapPos {
	
	private float radius;
	private boolean active = true;
	private MapUserPosProvider posProvider = MapUserPosProvider.Undef;

	public MapUserPos() {
	}

	public MapUserPos(Position position) {
		setX(position.getX());
		setY(position.getY());
		z = position.z;
		setRadius(position.getAccuracyInMeter());

		// Provider codes other than the three matched here leave posProvider at Undef; the radius
		// comes from the position's accuracy in meters.
		switch (position.getPositionProvider()) {
		case Position.PosProvider_VirtualWalk:
			posProvider = MapUserPosProvider.VirtualWalk;
			break;
		case Position.PosProvider_GpsWifi:
			posProvider = MapUserPosProvider.GpsWifi;
			break;
		case Position.PosProvider_Simulation:
			posProvider = MapUserPosProvider.Simulation;
			break;
		}
	}

	public MapUserPosProvider getPosProvider() {
		return posProvider;
	}

	public void setPosProvider(MapUserPosProvider posProvider) {
		this.posProvider = posProvider;
	}

	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
