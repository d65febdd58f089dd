/*
 * Names the area-finder settings and their defaults, and exposes each one as a typed getter and
 * setter over the key-value store inherited from FunctionSettings. AreaFinder builds its scoring
 * functions from these values. The four on flags decide which functions exist, and the factors
 * weight them in the mean.
 */
package com.allevan.location.wifi.area.areafinder;

import com.allevan.data.FunctionSettings;

public class AreaFinderSettings extends FunctionSettings {

	/**
	 * Namespace under which AreaFinder registers for settings notifications.
	 */
	public static final String NAMESPACE_WIFI_AREA_FINDER_SETTINGS = "Location.Wifi.AreaFinder";

	public static final String Key_ApToAreaRelation_On = "ApToAreaRelation_On";
	/**
	 * Off by default, so the access-point-to-area function takes part only when configuration
	 * turns it on.
	 */
	public static final boolean Default_ApToAreaRelation_On = false;

	public boolean getApToAreaRelation_On() {
		return getBoolean(Key_ApToAreaRelation_On);
	}

	/**
	 * Setters return the boolean reported by FunctionSettings.setBoolean or setFloat for that key.
	 */
	public boolean setApToAreaRelation_On(boolean value) {
		return setBoolean(Key_ApToAreaRelation_On, value);
	}

	public static final String Key_ApToAreaRelation_Factor = "ApToAreaRelation_Factor";
	public static final float Default_ApToAreaRelation_Factor = 1.0f;

	public float getApToAreaRelation_Factor() {
		return getFloat(Key_ApToAreaRelation_Factor);
	}

	public boolean setApToAreaRelation_Factor(float value) {
		return setFloat(Key_ApToAreaRelation_Factor, value);
	}

	// ApToPlaneRelation
	public static final String Key_ApToPlaneRelation_On = "ApToPlaneRelation_On";
	/**
	 * Unlike the other keys, this one has a dot before Factor, so configuration entries and
	 * notifications must use this exact string.
	 */
	public static final String Key_ApToPlaneRelation_Factor = "ApToPlaneRelation.Factor";
	public static final boolean Default_ApToPlaneRelation_On = false;
	public static final float Default_ApToPlaneRelation_Factor = 1.0f;

	public boolean getApToPlaneRelation_On() {
		return getBoolean(Key_ApToPlaneRelation_On);
	}

	public boolean setApToPlaneRelation_On(boolean value) {
		return setBoolean(Key_ApToPlaneRelation_On, value);
	}

	public float getApToPlaneRelation_Factor() {
		return getFloat(Key_ApToPlaneRelation_Factor);
	}

	public boolean setApToPlaneRelation_Factor(float value) {
		return setFloat(Key_ApToPlaneRelation_Factor, value);
	}

	// nearest area center
	public static final String Key_NearestAreaCenter_On = "NearestAreaCenter_On";
	public static final String Key_NearestAreaCenter_Factor = "NearestAreaCenter_Factor";
	public static final String Key_NearestAreaCenter_MaxDistance = "NearestAreaCenter_MaxDistance";
	/**
	 * Only the constructor seeds this value; AreaFinder's app-configuration reader does not look
	 * it up.
	 */
	public static final float Default_NearestAreaCenter_MaxDistance = 100.0f;
	public static final boolean Default_NearestAreaCenter_On = true;
	/**
	 * Half the weight of position match, so with defaults nearest center counts for one third of
	 * the mean: 0.5 / (1.0 + 0.5).
	 */
	public static final float Default_NearestAreaCenter_Factor = 0.5f;

	public boolean getNearestAreaCenter_On() {
		return getBoolean(Key_NearestAreaCenter_On);
	}

	public boolean setNearestAreaCenter_On(boolean value) {
		return setBoolean(Key_NearestAreaCenter_On, value);
	}

	public float getNearestAreaCenter_Factor() {
		return getFloat(Key_NearestAreaCenter_Factor);
	}

	public boolean setNearestAreaCenter_Factor(float value) {
		return setFloat(Key_NearestAreaCenter_Factor, value);
	}

	public float getNearestAreaCenter_MaxDistance() {
		return getFloat(Key_NearestAreaCenter_MaxDistance);
	}

	public boolean setNearestAreaCenter_MaxDistance(float value) {
		return setFloat(Key_NearestAreaCenter_MaxDistance, value);
	}

	// position match area
	public static final String Key_PositionMatchArea_On = "PositionMatchArea_On";
	public static final String Key_PositionMatchArea_Factor = "PositionMatchArea_Factor";
	public static final boolean Default_PositionMatchArea_On = true;
	public static final float Default_PositionMatchArea_Factor = 1.0f;

	public boolean getPositionMatchArea_On() {
		return getBoolean(Key_PositionMatchArea_On);
	}

	public boolean setPositionMatchArea_On(boolean value) {
		return setBoolean(Key_PositionMatchArea_On, value);
	}

	public float getPositionMatchArea_Factor() {
		return getFloat(Key_PositionMatchArea_Factor);
	}

	public boolean setPositionMatchArea_Factor(float value) {
		return setFloat(Key_PositionMatchArea_Factor, value);
	}

	/**
	 * Seeds all nine keys with their defaults, so every getter finds an entry before the app
	 * configuration or a notification sets one.
	 */
	public AreaFinderSettings() {
		params.put(Key_ApToAreaRelation_On, new SetEntry(
				Default_ApToAreaRelation_On));
		params.put(Key_ApToAreaRelation_Factor, new SetEntry(
				Default_ApToAreaRelation_Factor));

		params.put(Key_ApToPlaneRelation_On, new SetEntry(
				Default_ApToPlaneRelation_On));
		params.put(Key_ApToPlaneRelation_Factor, new SetEntry(
				Default_ApToPlaneRelation_Factor));

		params.put(Key_PositionMatchArea_On, new SetEntry(
				Default_PositionMatchArea_On));
		params.put(Key_PositionMatchArea_Factor, new SetEntry(
				Default_PositionMatchArea_Factor));

		params.put(Key_NearestAreaCenter_On, new SetEntry(
				Default_NearestAreaCenter_On));
		params.put(Key_NearestAreaCenter_Factor, new SetEntry(
				Default_NearestAreaCenter_Factor));
		params.put(Key_NearestAreaCenter_MaxDistance, new SetEntry(
				Default_NearestAreaCenter_MaxDistance));
	}
}
