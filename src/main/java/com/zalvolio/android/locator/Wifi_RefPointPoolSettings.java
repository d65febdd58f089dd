/*
 * Holds the switches and parameters of the reference-point pool filters. Each value has a
 * key/default pair and typed getters and setters over the inherited parameter store, and the
 * constructor seeds every key with its default. Wifi_RefPointPoolProcessor reads these values to
 * decide which filters it builds and how it configures the distance filter.
 */
package com.zalvolio.android.locator;

/**
 * Settings für Referenz-Punkte
 * 
 */
class Wifi_RefPointPoolSettings extends FunctionSettings
{
	/**
	 * Prefix for qualified keys: addNameSpace("RemoveEuclidDist_On") gives
	 * "Location.Wifi.RefPointPool:RemoveEuclidDist_On".
	 */
	public static final String NAMESPACE_REF_POINT_POOL_SETTINGS = "Location.Wifi.RefPointPool";

	public static String addNameSpace(String key)
	{
		return NAMESPACE_REF_POINT_POOL_SETTINGS + ":" + key;
	}

	// ########################################################################
	// Entferne Referenzpunkte was gar keine Verbindungen besitzen
	// ########################################################################

	public static final String Key_RemoveEmptyRefPoints_On = "RemovEmptyRefPoints_On";
	/**
	 * Off by default, as is the distance filter, so default settings make the processor build no
	 * filters at all.
	 */
	public static final boolean Default_RemoveEmptyRefPoints_On = false;

	// ########################################################################
	// Entferne Referenzpunkte nach euklidischer Distanz
	// ########################################################################

	public static final String Key_RemoveEuclidDist_On = "RemoveEuclidDist_On";
	public static final boolean Default_RemoveEuclidDist_On = false;

	public static final String Key_RemoveEuclidDist_IndoorTolerance = "RemoveEuclidDist_IndoorTolerance";
	/**
	 * The processor passes this value to the distance filter's setIndoorTolerance.
	 */
	public static final float Default_RemoveEuclidDist_IndoorTolerance = 500;

	public static final String Key_RemoveEuclidDist_ResetTimeout = "RemoveEuclidDist_ResetTimeout";
	/**
	 * The processor passes this value to the distance filter's setResetTimeout.
	 */
	public static final int Default_RemoveEuclidDist_ResetTimeout = 20;

	// ########################################################################
	// Die Methoden komme dann hier dran...
	// ########################################################################

	public boolean getRemoveEmptyRefPoints_On()
	{
		return getBoolean(Key_RemoveEmptyRefPoints_On);
	}

	public boolean setRemoveEmptyRefPoints_On(boolean value)
	{
		return setBoolean(Key_RemoveEmptyRefPoints_On, value);
	}

	public boolean setRemoveEuclidDist_On(boolean value)
	{
		return setBoolean(Key_RemoveEuclidDist_On, value);
	}

	public boolean getRemoveEuclidDist_On()
	{
		return getBoolean(Key_RemoveEuclidDist_On);
	}

	public boolean setRemoveEuclidDist_IndoorTolerance(float value)
	{
		return setFloat(Key_RemoveEuclidDist_IndoorTolerance, value);
	}

	public float getRemoveEuclidDist_IndoorTolerance()
	{
		return getFloat(Key_RemoveEuclidDist_IndoorTolerance);
	}

	public boolean setRemoveEuclidDist_ResetTimeout(int value)
	{
		return setInt(Key_RemoveEuclidDist_ResetTimeout, value);
	}

	public int getRemoveEuclidDist_ResetTimeout()
	{
		return getInt(Key_RemoveEuclidDist_ResetTimeout);
	}

	/**
	 * Each of the four keys is put with its default, so a getter on a new instance returns that
	 * default until a value is applied.
	 */
	public Wifi_RefPointPoolSettings()
	{
		// ReferencePoint Pool Filter
		this.params.put(Key_RemoveEmptyRefPoints_On, new SetEntry(Default_RemoveEmptyRefPoints_On));

		this.params.put(Key_RemoveEuclidDist_On, new SetEntry(Default_RemoveEuclidDist_On));

		this.params.put(Key_RemoveEuclidDist_IndoorTolerance, new SetEntry(Default_RemoveEuclidDist_IndoorTolerance));

		// ResetTimeout gets its default only here; the processor's default builder sets the other
		// three values again but not this one.
		this.params.put(Key_RemoveEuclidDist_ResetTimeout, new SetEntry(Default_RemoveEuclidDist_ResetTimeout));
	}

}
