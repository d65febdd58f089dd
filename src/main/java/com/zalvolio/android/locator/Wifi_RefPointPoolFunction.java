package com.zalvolio.android.locator;

import java.util.ArrayList;

/**
 * Ein RefPoint Funktion (z. B. entfernt gewisse RefPunkte), wird in Base definiert, die Subklasse
 * nimmt nachher die Infos implementiert
 * 
 */
abstract class Wifi_RefPointPoolFunction
{
	/**
	 * The name is fixed when a subclass is built. apply takes the current pool and returns the
	 * list that the next function in the chain works on.
	 */
	private final String functionName;

	public Wifi_RefPointPoolFunction(String functionName)
	{
		this.functionName = functionName;
	}

	/**
	 * liefert den Namen der Funktion
	 * 
	 * @return
	 */
	public String getFunctionName()
	{
		return functionName;
	}

	/**
	 * wendet die Funktion auf die übergebenen Referenzpunkte an
	 * 
	 * @param points
	 *            die derzeit existierenden Referenzpunkte im Pool
	 * @param usedMacAdrs
	 *            die gerade aktuellen MAC.Adresse (also die, welche der User gerade gescannt hat)
	 * @return
	 */
	public abstract ArrayList<Wifi_RefPoint> apply(ArrayList<Wifi_RefPoint> points, Wifi_MacAddress[] usedMacAdrs);

	/**
	 * startet neu
	 */
	public abstract void restart();

}
