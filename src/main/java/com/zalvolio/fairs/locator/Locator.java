/*
 * Holds one shared current location, reached through getInstance, together with a flag telling
 * whether it was detected automatically; setMyLocation replaces both and then notifies every
 * handler registered on the change event.
 */
package com.zalvolio.fairs.locator;

import com.allevan.base.GOinEvent;
import com.calterix.android.maps.MyLocation;

public class Locator
{
	// --- Fields ---

	private GOinEvent eventChanged = new GOinEvent();
	private MyLocation myLocation;
	private boolean autodetected = false;

	public boolean isAutodetected()
	{
		return autodetected;
	}

	// --- Static ---

	private static Locator instance = new Locator();

	public static Locator getInstance()
	{
		return instance;
	}

	// --- Getters / Setters ---

	public GOinEvent getEventChanged()
	{
		return eventChanged;
	}

	public MyLocation getMyLocation()
	{
		return myLocation;
	}

	public void setMyLocation(MyLocation myLocation, boolean autodetected)
	{
		this.myLocation = myLocation;
		this.autodetected = autodetected;
		// Fires only after both fields are set, so handlers that read the getters see the new
		// location and flag.
		eventChanged.fireEvent(this, myLocation);
	}

}
