package com.allevan.location.wifi.area.postprocessor;

import com.allevan.base.GOinGlobalData;
import com.allevan.data.AppConfig;
import com.allevan.interfaces.ISettingsChanged;
import com.allevan.location.wifi.general.WifiArea;
import com.allevan.log.ServerPipeConfig;

import java.util.ArrayList;

/**
 * Post processing of the possible areas, which the AreaFinder sorted best first: with
 * AreaCutByResult on, areas whose result lies below the cut level are dropped; the best one left
 * is the found area, or null when none is left.
 */
public class WifiAreaPostProcessor implements ISettingsChanged {

	private boolean isInitDone = false;

	private WifiAreaPostProcessorSettings settings;

	public WifiAreaPostProcessor() {
		ServerPipeConfig.getInstance().registerNotifySettingsChanged(
				WifiAreaPostProcessorSettings.NAMESPACE_WIFI_AREA_POST_PROCESSOR_SETTINGS, this);
	}

	private WifiAreaPostProcessorSettings buildSettingsByAppConfigAndDefault() {
		AppConfig appConfig = GOinGlobalData.getInstance().getAppConfig();
		WifiAreaPostProcessorSettings resultSettings = new WifiAreaPostProcessorSettings();
		resultSettings.setAreaCutByResult_On(appConfig.getBoolean(
				WifiAreaPostProcessorSettings.addNameSpace(WifiAreaPostProcessorSettings.Key_AreaCutByResult_On),
				WifiAreaPostProcessorSettings.Default_AreaCutByResult_On));
		resultSettings.setAreaCutByResult_CutLevel(appConfig.getFloat(
				WifiAreaPostProcessorSettings.addNameSpace(WifiAreaPostProcessorSettings.Key_AreaCutByResult_CutLevel),
				WifiAreaPostProcessorSettings.Default_AreaCutByResult_CutLevel));
		return resultSettings;
	}

	@Override
	public synchronized void notifySettingsChanged(String settingsName, String settingsNewContent) {
		if (settings == null) {
			settings = buildSettingsByAppConfigAndDefault();
		}
		settings.doApplyAndReturnChanged(settingsName, settingsNewContent);
		isInitDone = true;
	}

	public synchronized WifiArea doPostProcessing(ArrayList<WifiArea> possibleAreas) {
		if (!isInitDone) {
			settings = buildSettingsByAppConfigAndDefault();
			isInitDone = true;
		}
		for (WifiArea area : possibleAreas) {
			// A NaN result (no finder function on) fails the test and is kept.
			if (!settings.getAreaCutByResult_On() || !(area.getResult() < settings.getAreaCutByResult_CutLevel())) {
				return area;
			}
		}
		return null;
	}
}
