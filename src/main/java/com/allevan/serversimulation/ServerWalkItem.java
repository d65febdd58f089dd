/*
 * The base for one timed walk item that renders itself as XML. Its static parser picks the Wi-Fi,
 * pressure or GPS subclass parser by the string's leading word and returns null for any other
 * prefix.
 */
package com.allevan.serversimulation;

import com.allevan.location.gps.scanner.GpsWalkItem;
import com.allevan.location.pressure.scanner.PressureWalkItem;
import com.allevan.wifi.scanner.WifiWalkItem;

/**
 * Objects of class ServerWalkItem are parts of the described walk.
 */
public abstract class ServerWalkItem {
	protected long timestamp;
	
	public ServerWalkItem() {
		timestamp = 0;
	}
	
	public ServerWalkItem( long param_timestamp ) {
		timestamp = param_timestamp;
	}
	
	public void setTimestamp(long newTime) {
		timestamp = newTime;
	}
	
	public long getTimestamp() {
		return timestamp;
	}
	
	public abstract String toXML();
	
	@Override
	public String toString() {
		// Delegates to toXML, so printing or logging an item shows its XML form.
		return this.toXML();
	}
	
	/**
	 * Returns the text between the first occurrence of the marker and the next double quote after
	 * it, or an empty string when the marker is absent; for example, marker id=" on a id="7"
	 * yields 7. substring throws when no closing quote follows.
	 */
	protected static String getParamValue(String string, String ParamValue) {
		int pos = string.indexOf(ParamValue);
		if (pos < 0)
			return "";

		String retVal = string.substring(pos + ParamValue.length(),
				string.indexOf("\"", pos + ParamValue.length()));
		return retVal;
	}
	
	static ServerWalkItem parseServerWalkItem( String str ) {
		ServerWalkItem returnVal = null;
		if ( str.startsWith("scan")) {
			// it should be a WifiWalkItem
			returnVal = WifiWalkItem.parseServerWalkItem(str);
		} else if ( str.startsWith("pressure")) {
			// it should be a PressureWalkItem
			returnVal = PressureWalkItem.parsePressureServerWalkItem(str);
		} else if ( str.startsWith("gps")) {
			// it should be a GpsWalkItem
			returnVal = GpsWalkItem.parseGpsServerWalkItem(str);
		}
		return returnVal;
	}
}
