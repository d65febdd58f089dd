package com.allevan.map.wayinfo;

/**
 * One line of way information, tagged with its kind.
 */
public class MapWayInfoItem {

	public final MapWayInfoItemKind kind;
	public final String text;

	public MapWayInfoItem(MapWayInfoItemKind kind, String text) {
		this.kind = kind;
		this.text = text;
	}
}
