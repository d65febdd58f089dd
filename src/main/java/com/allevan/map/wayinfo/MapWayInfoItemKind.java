/*
 * Message kinds; the shown MapWayInfo produces only Info and WayDirections.
 */
package com.allevan.map.wayinfo;

public enum MapWayInfoItemKind {

	Warning, WayDirections, Info
	
}
