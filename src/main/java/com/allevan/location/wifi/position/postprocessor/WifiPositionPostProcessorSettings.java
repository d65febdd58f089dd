/*
 * Keeps the on/off switches and tuning values of the Wi-Fi position post-processor in the map
 * inherited from FunctionSettings. Each setting has a key string and a default constant, plus a
 * getter and setter that go through the base class's typed accessors. The constructor seeds every
 * key with its default, so a getter returns the default until a setter stores another value. To
 * add a setting, declare its key and default, add an accessor pair of the matching type, and add a
 * put line in the constructor.
 */
package com.allevan.location.wifi.position.postprocessor;

import com.allevan.data.FunctionSettings;

@SuppressWarnings("javadoc")
public class WifiPositionPostProcessorSettings extends FunctionSettings {

	/**
	 * Prefix that addNameSpace puts in front of a key to form the qualified entry name.
	 */
	public final static String NAMESPACE_WIFI_POSITION_POST_PROCESSOR_SETTINGS = "Location.Wifi.Position.PostProcessor";

	public final static boolean Default_CalcAccuracy_On = false;
	public final static String Key_CalcAccuracy_On = "CalcAccuracy_On";
	// r/w
	public boolean getCalcAccuracy_On() {
		return this.getBoolean(Key_CalcAccuracy_On);
	}
	public boolean setCalcAccuracy_On(boolean calcAccuracy_On) {
		return this.setBoolean(Key_CalcAccuracy_On, calcAccuracy_On);
	}

	public final static boolean Default_GPSAffinity_On = false;
	public final static String Key_GPSAffinity_On = "GPSAffinity_On";
	// r/w
	public boolean getGPSAffinity_On() {
		return this.getBoolean(Key_GPSAffinity_On);
	}
	public boolean setGPSAffinity_On(boolean value) {
		return this.setBoolean(Key_GPSAffinity_On, value);
	}

	public final static boolean Default_ExcludedRefPoints_On = false;
	public final static String Key_ExcludedRefPoints_On = "ExcludedRefPoints_On";
	// r/w
	public boolean getExcludedRefPoints_On() {
		return this.getBoolean(Key_ExcludedRefPoints_On);
	}
	public boolean setExcludedRefPoints_On(boolean value) {
		return this.setBoolean(Key_ExcludedRefPoints_On, value);
	}

	// space interpolation
	public final static boolean	Default_SpaceInterpolation_On	= false;
	public static final String	Key_SpaceInterpolation_On	= "SpaceInterpolation_On";

	/**
	 * Stored as an int entry, matching the getInt and setInt used by its accessors, so the
	 * default, getter and setter must all stay int.
	 */
	public final static int		Default_SpaceInterpolation_Value	= 5;
	public static final String	Key_SpaceInterpolation_Value	= "SpaceInterpolation_Value";

	// r/w
	public boolean getSpaceInterpolation_On() {
		return this.getBoolean(Key_SpaceInterpolation_On);
	}
	public boolean setSpaceInterpolation_On(boolean value) {
		return this.setBoolean(Key_SpaceInterpolation_On, value);
	}

	// r/w
	public int getSpaceInterpolation_Value() {
		return this.getInt(Key_SpaceInterpolation_Value);
	}
	public boolean setSpaceInterpolation_Value(int value) {
		return this.setInt(Key_SpaceInterpolation_Value, value);
	}

	public final static boolean Default_FloorChange_On = false;
	public final static String Key_FloorChange_On = "FloorChange_On";
	// r/w
	public boolean getFloorChange_On() {
		return this.getBoolean(Key_FloorChange_On);
	}
	public boolean setFloorChange_On(boolean value) {
		return this.setBoolean(Key_FloorChange_On, value);
	}

	public final static boolean Default_TimeInterpolation_On = false;
	/**
	 * These two factors are float entries read and written through getFloat and setFloat; the f
	 * suffix gives SetEntry a float value, matching the field type.
	 */
	public final static float Default_TimeInterpolation_PFactor = 0.15f;
	public final static float Default_TimeInterpolation_DFactor = 0.1f;

	public final static String Key_TimeInterpolation_On = "TimeInterpolation_On";
	public final static String Key_TimeInterpolation_PFactor = "TimeInterpolation_PFactor";
	public final static String Key_TimeInterpolation_DFactor = "TimeInterpolation_DFactor";
	// r/w
	public boolean getTimeInterpolation_On() {
		return this.getBoolean(Key_TimeInterpolation_On);
	}
	public boolean setTimeInterpolation_On(boolean value) {
		return this.setBoolean(Key_TimeInterpolation_On, value);
	}
	// r/w
	public float getTimeInterpolation_DFactor() {
		return this.getFloat(Key_TimeInterpolation_DFactor);
	}
	public boolean setTimeInterpolation_DFactor(float value) {
		return this.setFloat(Key_TimeInterpolation_DFactor, value);
	}
	// r/w
	public float getTimeInterpolation_PFactor() {
		return this.getFloat(Key_TimeInterpolation_PFactor);
	}
	public boolean setTimeInterpolation_PFactor(float value) {
		return this.setFloat(Key_TimeInterpolation_PFactor, value);
	}

	/**
	 * @param name
	 * @return Entry_name
	 */
	public static String addNameSpace(String name) {
		// Joins the namespace and key with a colon, e.g. Key_FloorChange_On gives
		// "Location.Wifi.Position.PostProcessor:FloorChange_On"; the plain key stored in params
		// carries no prefix.
		return NAMESPACE_WIFI_POSITION_POST_PROCESSOR_SETTINGS + ":" + name;
	}

	/**
	 * Each setting needs a put here, since the accessors only read and write entries by key and
	 * nothing else in this class creates them.
	 */
	public WifiPositionPostProcessorSettings() {

		// Each entry is built from its Default_ constant, so its value type (boolean, int or
		// float) is fixed here and has to match the accessor used for that key.
		params.put(Key_CalcAccuracy_On, new SetEntry(Default_CalcAccuracy_On));
		params.put(Key_GPSAffinity_On, new SetEntry(Default_GPSAffinity_On));
		params.put(Key_ExcludedRefPoints_On, new SetEntry(Default_ExcludedRefPoints_On));
		params.put(Key_SpaceInterpolation_On, new SetEntry(Default_SpaceInterpolation_On));
		params.put(Key_SpaceInterpolation_Value, new SetEntry(Default_SpaceInterpolation_Value));
		params.put(Key_FloorChange_On, new SetEntry(Default_FloorChange_On));
		params.put(Key_TimeInterpolation_On, new SetEntry(Default_TimeInterpolation_On));
		params.put(Key_TimeInterpolation_DFactor, new SetEntry(Default_TimeInterpolation_DFactor));
		params.put(Key_TimeInterpolation_PFactor, new SetEntry(Default_TimeInterpolation_PFactor));

	}

}
