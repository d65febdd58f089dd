package com.allevan.wifi.map.route;

/**
 * Eigenschaften für eine Route
 * 
 */
public enum RouteKind {
	// Ist eine Referenz bei der die Position des WifiScans genutzt wird 
	USE_WIFI_POS(0),
	
	// ist eine Gehroute
	IS_WALK(1),
	
	// keine Position nutzen
	USE_NO_POS(2),
	
	// Ist eine Referenz bei der die Position der GPSScans genutzt wird
	USE_GPS_POS(3);
	
	/**
	 * The code is what serialized routes store and what fromCode reads back, so existing codes
	 * must keep their numbers.
	 */
	private int code;

	private RouteKind(int code) {
		this.code = code;
	}
	
	/**
	 * @return the code
	 */
	public int getCode() {
		return code;
	}
	
	/**
	 * liefert zum Code den korrekten enum zurück, unbekannte Codes ergeben USE_WIFI_POS
	 * 
	 * @return
	 */
	public static RouteKind fromCode(int code) {
		// Unknown codes, such as 7 or -1, fall back to USE_WIFI_POS, so this never returns null.
		RouteKind res = USE_WIFI_POS;
		
		switch (code) {
		case 0:
			res = USE_WIFI_POS;
			break;

		case 1:
			res = IS_WALK;
			break;
			
		case 2:
			res = USE_NO_POS;
			break;

		case 3:
			res = USE_GPS_POS;
			break;
			
		default:
			res = USE_WIFI_POS;
			break;
		}
		return res;
	}
}
