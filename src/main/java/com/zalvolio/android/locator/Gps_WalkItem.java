/*
 * Wraps one GPS Location as a simulated walk step. It can write the fix as a single-line gps XML
 * element and parse such a line back, so recorded fixes can be replayed through the server
 * simulation.
 */
package com.zalvolio.android.locator;

import android.location.Location;

class Gps_WalkItem  extends SimuWalkItem {  

	private Location scan;



	private static final String LONGITUDE = "longitude=\"";
	private static final String LATITUDE = "latitude=\"";
	private static final String ALTITUDE = "altitude=\"";
	private static final String ACCURACY = "accuracy=\"";
	private static final String TIMESTAMP = "timestamp=\"";
	private static final String QUOTE_BLANK = "\" ";

	/**
	 * Creates a empty gps walk item, used for parsing from xml 
	 */
	public Gps_WalkItem() {
		this.scan = new Location("gps");
	}

	/**
	 * Build from a location
	 * @param scan
	 */
	public Gps_WalkItem(Location scan) {
		this.scan = scan;
		// Copies the fix time into the inherited timestamp field.
		this.timestamp = scan.getTime();
	}

	public Location getLocation() {

		return scan;
	}

	@Override
	public String toXML() {
		// Each attribute is written as name="value" plus a blank, e.g. timestamp="1000"
		// latitude="48.1", matching the constants the parser looks up.
		String result = "<gps ";
		result += "timestamp=\"" + scan.getTime() + QUOTE_BLANK ;
		result += "latitude=\"" + scan.getLatitude() + QUOTE_BLANK;
		result += "longitude=\"" + scan.getLongitude() + QUOTE_BLANK;
		result += "altitude=\"" + scan.getAltitude() + QUOTE_BLANK;
		result += "accuracy=\"" + scan.getAccuracy() + QUOTE_BLANK;
		result += "/>";
		return result;
	}

	@Override
	public String toString() {
		return this.toXML();
	}

	public static Gps_WalkItem parseGpsServerWalkItem(String xmlLine){
		// Entity-escaped angle brackets are restored first so an escaped line parses like a plain
		// one.
		String line = xmlLine.replace("&gt;", ">");
		line = line.replace("&lt;", "<");
		Location loc = new Location("gps");
		String timestampStr = getParamValue(line, Gps_WalkItem.TIMESTAMP);
		String longitudeStr = getParamValue(line, Gps_WalkItem.LONGITUDE);
		String latitudeStr = getParamValue(line, Gps_WalkItem.LATITUDE);
		String altitudeStr = getParamValue(line, Gps_WalkItem.ALTITUDE);
		String accuracyStr = getParamValue(line, Gps_WalkItem.ACCURACY);
		// A malformed number makes these parse calls throw, so the line yields no item.
		long timestamp = Long.parseLong(timestampStr);
		double longitude = Double.parseDouble(longitudeStr);
		double latitude = Double.parseDouble(latitudeStr);
		double altitude = Double.parseDouble(altitudeStr);
		float accuracy = Float.parseFloat(accuracyStr);
		loc.setTime(timestamp);
		loc.setLongitude(longitude);
		loc.setLatitude(latitude);
		loc.setAltitude(altitude);
		loc.setAccuracy(accuracy);			
		// Goes through the Location constructor so the inherited timestamp equals the parsed time.
		return new Gps_WalkItem(loc);
	}

}
