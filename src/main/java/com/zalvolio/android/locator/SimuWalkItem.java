package com.zalvolio.android.locator;

/**
 * Basisklasse fuer die Eintraege eines simulierten Durchgangs
 * (WLAN-Scan, Luftdruck, GPS), jeweils mit Zeitstempel.
 * 
 */
abstract class SimuWalkItem {

	protected long timestamp = 0;	
	
	/**
	 * Konstruktor
	 */
	public SimuWalkItem() {}
	
	/**
	 * Konstruktor
	 * 
	 * @param timestamp long
	 */
	public SimuWalkItem(long timestamp) {
		this.timestamp = timestamp;
	}
	
	/**
	 * Setzt den Zeitstempel.
	 * 
	 * @param timestamp long
	 */
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	/**
	 * Liefert den Zeitstempel.
	 * 
	 * @return long
	 */
	public long getTimestamp() {
		return timestamp;
	}
	
	/**
	 * Generiert ein XML.
	 * 
	 * @return String
	 */
	public abstract String toXML();
	
	
	/**
	 * Generiert in textualer Form.
	 * 
	 * @return String
	 */
	public String toString() {
		return toXML();
	}
	
	/**
	 * Liefert Wertzuordnungen des Parameters innerhalb eines XML.
	 * 
	 * @param source String
	 * @param param String
	 * @return String
	 */
	protected static String getParamValue(String source, String param) {
		int start = source.indexOf(param);
		int end;
		String s;
		if (start < 0) s = "";
		else {
			start += param.length();
			end = source.indexOf("\"", start + 1);
			s = source.substring(start, end);
		}
		return s;
	}	
	
	/**
	 * Anhand des XML wird ein SimuWalkItem generiert.
	 * 
	 * @param s String
	 * @return SimuWalkItem
	 */
	static SimuWalkItem parseServerWalkItem(String s) {
		if (s.startsWith("scan"))
			return Wifi_WalkItem.parseServerWalkItem_2(s);
		else
		if (s.startsWith("pressure"))
			return Pressure_WalkItem.parsePressureServerWalkItem(s);
		else
		if (s.startsWith("gps"))
			return Gps_WalkItem.parseGpsServerWalkItem(s);
		return null;
	}

}
