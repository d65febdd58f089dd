/*
 * A ServerWalkItem that wraps one Location and converts it to and from a single-line gps element
 * with quoted attributes. parseGpsServerWalkItem reads back the timestamp, latitude, longitude,
 * altitude and accuracy that toXML writes. The constructor that takes a Location also copies the
 * fix time into the inherited timestamp field.
 */
package com.allevan.location.gps.scanner;

import android.location.Location;
import android.location.LocationManager;

import com.allevan.serversimulation.ServerWalkItem;

public class GpsWalkItem extends ServerWalkItem {

	/**
	 * Each key ends with an opening quote, and QUOTE_BLANK closes a value and adds the separating
	 * space.
	 */
	private static final String LONGITUDE = "longitude=\""; 
	private static final String LATITUDE = "latitude=\""; 
	private static final String ALTITUDE = "altitude=\""; 
	private static final String ACCURACY = "accuracy=\"";
	private static final String TIMESTAMP = "timestamp=\""; 
	private static final String QUOTE_BLANK = "\" "; 
	
	private Location scan;
	
	/**
	 * Starts from an empty GPS-provider Location; the inherited timestamp is left to the
	 * superclass.
	 */
	public GpsWalkItem()
	{
		super();
		this.scan = new Location(LocationManager.GPS_PROVIDER);
	}
	
	public GpsWalkItem (Location scan)
	{
		super();
		
		this.scan = scan;
		this.timestamp = scan.getTime();
	}
	
	public Location getLocation() { return (scan);}

	/**
	 * Example output: <gps timestamp="1000" latitude="48.5" longitude="11.5" altitude="300.0"
	 * accuracy="5.0" />. The last value closes with the element's own quote rather than
	 * QUOTE_BLANK.
	 */
	@Override
	public String toXML()
	{
		String result = "<gps " + TIMESTAMP + scan.getTime() +
				QUOTE_BLANK + LATITUDE + scan.getLatitude() + QUOTE_BLANK +
				LONGITUDE + scan.getLongitude() + QUOTE_BLANK + 
				ALTITUDE + scan.getAltitude() + QUOTE_BLANK + 
				ACCURACY + scan.getAccuracy() + 
			"\" />";
		return (result);
	}
	
	@Override
	public String toString()
	{
		String result = this.toXML();
		
		return (result);
	}
	
	/**
	 * Unescapes &gt; and &lt; first so an escaped element parses like a raw one; a non-numeric
	 * value throws NumberFormatException.
	 */
	public static GpsWalkItem parseGpsServerWalkItem(String s)
	{
		String s1 = s.replace("&gt;", ">");
		s1 = s1.replace("&lt;", "<");
		
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		
		String strTimestamp 	= getParamValue(s1, TIMESTAMP);
		String strLongitude 	= getParamValue(s1, LONGITUDE);
		String strLatitude 		= getParamValue(s1, LATITUDE);
		String strAltitude 		= getParamValue(s1, ALTITUDE);
		String strAccuracy 		= getParamValue(s1, ACCURACY);
		
		// Every value is parsed before any setter runs, so a bad value throws before loc is
		// filled.
		long timestamp 		= Long.parseLong(strTimestamp);
		double longitude 	= Double.parseDouble(strLongitude);
		double latitude 	= Double.parseDouble(strLatitude);
		double altitude 	= Double.parseDouble(strAltitude);
		float accuracy 		= Float.parseFloat(strAccuracy);
		
		loc.setTime(timestamp);
		loc.setLongitude(longitude);
		loc.setLatitude(latitude);
		loc.setAltitude(altitude);
		loc.setAccuracy(accuracy);
		
	
		// Going through this constructor makes the inherited timestamp equal the parsed time.
		GpsWalkItem result = new GpsWalkItem(loc);
		
		return (result);
	}

}
