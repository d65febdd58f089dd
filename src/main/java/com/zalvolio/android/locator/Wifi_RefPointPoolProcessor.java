/*
 * Builds the reference-point pool for one scan. The map's route helper picks the points of the
 * routes the scan needs, then each enabled filter function in turn narrows that list using the
 * scan's MAC addresses. The settings decide which filters exist. init rebuilds the filter list
 * from them, either lazily with defaults on the first createRefPoints or after a settings change
 * that alters a value. createRefPoints and notifySettingsChanged are synchronized, so a filter
 * rebuild cannot run in the middle of a pool run.
 */
package com.zalvolio.android.locator;

import java.util.ArrayList;

/**
 * Bildet einen Pool aus RefPoints nach aktuellen Kriterien
 * 
 */
class Wifi_RefPointPoolProcessor implements ISettingsChanged
{
	/**
	 * Filters in the order they run; each one receives the previous one's output list.
	 */
	private ArrayList<Wifi_RefPointPoolFunction> functions;
	private Wifi_RefPointPoolSettings settings;
	/**
	 * Stays false until init has run once; createRefPoints checks it to init with the defaults on
	 * its first call.
	 */
	private boolean isInitDone;

	public Wifi_RefPointPoolProcessor()
	{
		functions = new ArrayList<Wifi_RefPointPoolFunction>();
		isInitDone = false;
	}

	/**
	 * Settings from the class defaults. Both filters default to off, so a lazy init builds an
	 * empty filter list.
	 */
	private Wifi_RefPointPoolSettings buildSettingsByAppConfigAndDefault()
	{
		Wifi_RefPointPoolSettings resultSettings = new Wifi_RefPointPoolSettings();
		boolean value1 = Wifi_RefPointPoolSettings.Default_RemoveEmptyRefPoints_On;
		resultSettings.setRemoveEmptyRefPoints_On(value1);
		boolean value2 = Wifi_RefPointPoolSettings.Default_RemoveEuclidDist_On;
		resultSettings.setRemoveEuclidDist_On(value2);
		float value3 = Wifi_RefPointPoolSettings.Default_RemoveEuclidDist_IndoorTolerance;
		resultSettings.setRemoveEuclidDist_IndoorTolerance(value3);

		return resultSettings;
	}

	/**
	 * initialisiert die Einstellungen, die gefragten Funktionen und setzt alles auf Anfang
	 * 
	 * @param settings
	 */
	protected void init(Wifi_RefPointPoolSettings settings)
	{
		this.settings = settings;
		// remove others
		functions = new ArrayList<Wifi_RefPointPoolFunction>();

		// Empty-point removal is added first, so with both filters on it runs before the distance
		// filter sees the list.
		if (settings.getRemoveEmptyRefPoints_On())
		{
			Wifi_FunctionRemoveEmptyRefPts removeEmptyRefPts = new Wifi_FunctionRemoveEmptyRefPts();
			functions.add(removeEmptyRefPts);
		}
		if (settings.getRemoveEuclidDist_On())
		{
			Wifi_FunctionRemoveEuclidDistance removeEuclidDistance = new Wifi_FunctionRemoveEuclidDistance();
			removeEuclidDistance.setIndoorTolerance(settings.getRemoveEuclidDist_IndoorTolerance());
			removeEuclidDistance.setResetTimeout(settings.getRemoveEuclidDist_ResetTimeout());
			functions.add(removeEuclidDistance);
		}
		isInitDone = true;
	}

	/**
	 * erzeugt aus dem aktuellen scan den refpunkte-pool nach den kriterien
	 * 
	 * @param wifiRefRouteMap
	 *            die Karte mit allen Routen
	 * @param scan
	 *            der scan
	 * @return die erzeugten referenzpunkte
	 */
	public synchronized ArrayList<Wifi_RefPoint> createRefPoints(Wifi_ReferenceRouteMap wifiRefRouteMap, Wifi_Scan scan)
	{
		if (!isInitDone)
			init(buildSettingsByAppConfigAndDefault());
		Wifi_MacAddress[] usedAPs = scan.getUsedMacAdr();
		ArrayList<Wifi_RefPoint> result;

		// Without a map there are no routes, but the filters still run on the empty list.
		if (wifiRefRouteMap != null)
		{
			Wifi_MacAdrRouteHelper helper = wifiRefRouteMap.getMacAdrRouteHelper();
			result = helper.getRefPointsOfNeededRoutesForScan(scan);
		} else
		{
			result = new ArrayList<>(); // Sonderfall
		}

		// Example: with both filters off, the helper's list is returned as it is; with both on,
		// the output of empty-point removal becomes the input of the distance filter.
		for (Wifi_RefPointPoolFunction function : functions)
		{
			result = function.apply(result, usedAPs);
		}
		return result;
	}

	// ########################################################################
	// ISettingsChanged
	// ########################################################################

	@Override
	public synchronized void notifySettingsChanged(String key, String value)
	{
		// A key can arrive before any init, so settings are created from the defaults for the key
		// to be applied to.
		if (settings == null)
			settings = new Wifi_RefPointPoolSettings();
		// Only an actual change rebuilds the filters. init puts new function objects in a new
		// list, so any state the old ones held is dropped.
		if (settings.doApplyAndReturnChanged(key, value))
			init(settings);
	}

	public String[] dumpSettings()
	{
		// Returns an empty array before any settings exist, so callers need no null check.
		return settings != null ? settings.dumpSettings() : new String[] {};
	}
}
