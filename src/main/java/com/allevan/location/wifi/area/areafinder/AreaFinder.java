/*
 * Scores each candidate wifi area against a scan and returns the areas sorted by that score. The
 * scoring functions and their weights come from AreaFinderSettings. They are built on the first
 * getPossibleAreas call from the app configuration, with class defaults as fallback. They are
 * rebuilt when a settings notification changes a value. getPossibleAreas wraps each area with the
 * weighted mean from calcFunctionResult and then sorts with WifiAreaComparator.
 */
package com.allevan.location.wifi.area.areafinder;

import com.allevan.base.GOinGlobalData;
import com.allevan.data.AppConfig;
import com.allevan.interfaces.ISettingsChanged;
import com.allevan.location.wifi.area.tools.WifiAreaComparator;
import com.allevan.location.wifi.general.WifiArea;
import com.allevan.log.ServerPipeConfig;
import com.allevan.wifi.base.WifiScan;
import com.allevan.wifi.map.area.WifiResultArea;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 
 *         this is the area-finder
 *         <ul>
 *         <li>the result is a weighten value</li>
 *         <li>the functions are editable, so that you can change the weight or
 *         ignore this function!</li>
 *         </ul>
 * 
 */
public class AreaFinder implements ISettingsChanged {

	/**
	 * Set by init; while false, getPossibleAreas loads settings from the app configuration before
	 * scoring.
	 */
	private boolean isInitDone = false;

	private ArrayList<AreaFunction> functions;

	private AreaFinderSettings settings;

	private final WifiAreaComparator wifiAreaComparator = new WifiAreaComparator();

	/**
	 * Replaces the whole function list, so a function switched off later disappears; with the
	 * defaults only position match (factor 1.0) and nearest center (factor 0.5, max distance 100)
	 * are added.
	 */
	private void init(AreaFinderSettings settings) {
		this.settings = settings;
		functions = new ArrayList<AreaFunction>();

		if (settings.getApToAreaRelation_On()) {
			FunctionApToAreaRelation f1 = new FunctionApToAreaRelation();
			float factor = settings.getApToAreaRelation_Factor();
			f1.setFactor(factor);
			functions.add(f1);
		}

		if (settings.getApToPlaneRelation_On()) {
			FunctionApToPlaneRelation f2 = new FunctionApToPlaneRelation();
			float factor = settings.getApToPlaneRelation_Factor();
			f2.setFactor(factor);
			functions.add(f2);
		}

		if (settings.getPositionMatchArea_On()) {
			FunctionPositionMatchArea f3 = new FunctionPositionMatchArea();
			float factor = settings.getPositionMatchArea_Factor();
			f3.setFactor(factor);
			functions.add(f3);
		}

		if (settings.getNearestAreaCenter_On()) {
			FunctionNearestAreaCenter f4 = new FunctionNearestAreaCenter();
			float factor = settings.getNearestAreaCenter_Factor();
			f4.setFactor(factor);
			float maxDistance = settings.getNearestAreaCenter_MaxDistance();
			f4.setMaxDistance(maxDistance);
			functions.add(f4);
		}

		isInitDone = true;
	}

	public AreaFinder() {

		// Registers under the area-finder namespace so that notifySettingsChanged receives later
		// settings updates.
		ServerPipeConfig.getInstance().registerNotifySettingsChanged(
				AreaFinderSettings.NAMESPACE_WIFI_AREA_FINDER_SETTINGS, this);
	}

	/**
	 * Reads each on flag and factor from the app configuration, passing the class default as
	 * fallback; the nearest-center max distance is not read here and keeps the 100.0 seeded by the
	 * AreaFinderSettings constructor.
	 */
	private AreaFinderSettings buildSettingsByAppConfigAndDefault() {
		AppConfig ac = GOinGlobalData.getInstance().getAppConfig();
		AreaFinderSettings settings = new AreaFinderSettings();

		boolean settingValue = ac.getBoolean(
				AreaFinderSettings.Key_ApToAreaRelation_On,
				AreaFinderSettings.Default_ApToAreaRelation_On);
		float factorValue = ac.getFloat(
				AreaFinderSettings.Key_ApToAreaRelation_Factor,
				AreaFinderSettings.Default_ApToAreaRelation_Factor);
		settings.setApToAreaRelation_On(settingValue);
		settings.setApToAreaRelation_Factor(factorValue);

		settingValue = ac.getBoolean(
				AreaFinderSettings.Key_ApToPlaneRelation_On,
				AreaFinderSettings.Default_ApToPlaneRelation_On);
		factorValue = ac.getFloat(AreaFinderSettings.Key_ApToPlaneRelation_Factor,
				AreaFinderSettings.Default_ApToPlaneRelation_Factor);
		settings.setApToPlaneRelation_On(settingValue);
		settings.setApToPlaneRelation_Factor(factorValue);

		settingValue = ac.getBoolean(
				AreaFinderSettings.Key_PositionMatchArea_On,
				AreaFinderSettings.Default_PositionMatchArea_On);
		factorValue = ac.getFloat(AreaFinderSettings.Key_PositionMatchArea_Factor,
				AreaFinderSettings.Default_PositionMatchArea_Factor);
		settings.setPositionMatchArea_On(settingValue);
		settings.setPositionMatchArea_Factor(factorValue);

		settingValue = ac.getBoolean(
				AreaFinderSettings.Key_NearestAreaCenter_On,
				AreaFinderSettings.Default_NearestAreaCenter_On);
		factorValue = ac.getFloat(AreaFinderSettings.Key_NearestAreaCenter_Factor,
				AreaFinderSettings.Default_NearestAreaCenter_Factor);
		settings.setNearestAreaCenter_On(settingValue);
		settings.setNearestAreaCenter_Factor(factorValue);

		return settings;
	}

	/**
	 * Weighted mean: sum of factor times value divided by the sum of factors; with defaults,
	 * position match 0.8 at 1.0 and nearest center 0.2 at 0.5 give (0.8 + 0.1) / 1.5 = 0.6. With
	 * no enabled functions both sums are 0 and the division yields NaN.
	 */
	protected double calcFunctionResult(WifiResultArea area, WifiScan scan) {
		double functionFactors = 0;
		double functionValues = 0;

		for (AreaFunction func : functions) {
			double functionValue = func.calc(area, scan);
			functionValues += func.getFactor() * functionValue;
			functionFactors += func.getFactor();
		}
		return functionValues / functionFactors;
	}

	/**
	 * 
	 * 
	 * @param areas
	 * @param scan
	 * @return
	 * 
	 * the result is an list of the filtered and sorted areas with an result-value
	 * 
	 */
	public ArrayList<WifiArea> getPossibleAreas(ArrayList<WifiResultArea> areas,
			WifiScan scan) {

		if (!isInitDone) {

			AreaFinderSettings settings = buildSettingsByAppConfigAndDefault();
			init(settings);
		}

		ArrayList<WifiArea> result = new ArrayList<WifiArea>();

		// Every input area yields exactly one entry; an empty list gives an empty result.
		for (WifiResultArea area : areas) {
			WifiArea resultItem = new WifiArea();
			resultItem.setWifiResultArea(area);
			resultItem.setResult(calcFunctionResult(area, scan));
			result.add(resultItem);
		}

		Collections.sort(result, wifiAreaComparator);

		return result;
	}

	@Override
	public void notifySettingsChanged(String key, String value) {

		// If a change arrives before the first scan, settings start from the app config and the
		// class defaults.
		if (settings == null) {
			settings = buildSettingsByAppConfigAndDefault();
		}
		// init runs only when doApplyAndReturnChanged returns true; it also sets isInitDone, so
		// the first scan afterwards keeps this settings object instead of loading a new one.
		if (settings.doApplyAndReturnChanged(key, value)) {
			init(settings);
		}
	}

}
