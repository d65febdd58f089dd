package com.zalvolio.android.locator;

/**
 * Art der Route
 */
enum Wifi_RouteKind
{
	/** Wifi-Position verwenden */
	USE_WIFI_POS(0),
	/** Gehstrecke */
	IS_WALK(1),
	/** keine Position verwenden */
	USE_NO_POS(2),
	/** GPS-Position verwenden */
	USE_GPS_POS(3);

	/**
	 * These codes are what route records store under KIND, so changing them changes how stored
	 * routes are read.
	 */
	private int code;

	private Wifi_RouteKind(int code)
	{
		this.code = code;
	}

	public int getCode()
	{
		return this.code;
	}

	/**
	 * ermittelt über code den richtigen richtungstypen (Defaults: Wifi_RouteKind.USE_WIFI_POS)
	 * 
	 * @param code
	 *            der code
	 * @return der richtungstyp
	 */
	static Wifi_RouteKind fromCode(int code)
	{
		Wifi_RouteKind kind;
		switch (code)
		{
			case 0:
				kind = USE_WIFI_POS;
				break;
			case 1:
				kind = IS_WALK;
				break;
			case 2:
				kind = USE_NO_POS;
				break;
			case 3:
				kind = USE_GPS_POS;
				break;
			// An unknown code falls back to USE_WIFI_POS, so such a route is handled like a Wi-Fi
			// route.
			default:
				kind = USE_WIFI_POS;
				break;
		}

		return kind;
	}
}
