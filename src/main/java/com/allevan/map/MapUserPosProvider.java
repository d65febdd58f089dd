/*
 * Sources a map user position can come from; Undef covers any other source.
 */
package com.allevan.map;

public enum MapUserPosProvider {

	Undef, VirtualWalk, GpsWifi, Simulation

}
