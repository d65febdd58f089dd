/*
 * Mutable route point holding coordinates, level, level-change kind, distance values, links to its
 * neighbours and a free property map, with public fields and matching getters. toXml writes it as
 * one pos element using the attribute names that RoutePoints.parseTiles reads; the parser skips
 * dist-to-start-in-meters, and relPosOnWay and the properties are not written.
 */
package com.zalvolio.android.routes;

import java.util.TreeMap;

public final class RoutePoint
{
	/**
	 * Values are inserted without escaping as name="value" followed by a space.
	 */
	private static String toXmlAttribute(String name, String value)
	{
		return name + "=\"" + value + "\" ";
	}
	
	public final float getDistanceToStartInMeters()
	{
		return this.distanceToStartInMeters;	
	}
	
	public final double getLatitude()
	{
		return this.latitude;
	}
	
	public final int getLevel()
	{
		return this.level;
	}
	
	public final RoutePointLevelChangeKind getLevelChangeKind()
	{
		return this.levelChangeKind;
	}
	
	public final double getLongitude()
	{
		return this.longitude;
	}
	
	public final RoutePoint getNextRoutePoint()
	{
		return this.nextRoutePoint;
	}
	
	public final RoutePoint getPrevRoutePoint()
	{
		return this.prevRoutePoint;
	}
	
	public final TreeMap getPropertiesByKey()
	{
		return this.propertiesByKey;
	}
	
	public final float getRelPosOnWay()
	{
		return this.relPosOnWay;
	}
	
	public final String toXml()
	{
		StringBuilder sb = new StringBuilder();
		
		sb.append("<pos ");
		
		sb.append(toXmlAttribute("lat", "" + this.latitude));
		sb.append(toXmlAttribute("lon", "" + this.longitude));
		sb.append(toXmlAttribute("level", "" + this.level));
		
		// The enum writes its constant name, e.g. "Up", which parseTiles matches
		// case-insensitively.
		sb.append(toXmlAttribute("level-change-kind", "" + this.levelChangeKind));
		
		sb.append(toXmlAttribute("dist-to-start-in-meters", "" + this.distanceToStartInMeters));
		
		sb.append("/>");
		
		return sb.toString();
	}
	
	public double longitude = 0;
	public double latitude = 0;
	public int level = 0;

	/**
	 * parseTiles leaves these links null.
	 */
	public RoutePoint prevRoutePoint = null;
	public RoutePoint nextRoutePoint = null;
	
	public float distanceToStartInMeters = 0;
	
	// for each point it is still possible to add some additional informations
	private TreeMap propertiesByKey = new TreeMap();
	
	// a level change might be a level up/level down step
	public RoutePointLevelChangeKind levelChangeKind = RoutePointLevelChangeKind.None;
	
	public float relPosOnWay = 0;	
}
