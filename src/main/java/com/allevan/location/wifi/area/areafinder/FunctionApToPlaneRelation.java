package com.allevan.location.wifi.area.areafinder;

import com.allevan.data.MacAddress;
import com.allevan.location.service.LocationServiceBundleDataProvider;
import com.allevan.wifi.base.WifiScan;
import com.allevan.wifi.map.area.AreaApPlaneProbability;
import com.allevan.wifi.map.area.WifiReferenceAreaMap;
import com.allevan.wifi.map.area.WifiResultArea;

import java.util.Map;
import java.util.TreeMap;

/**
 * Scores an area by the geometric mean of the per-AP probabilities of the scan's signal levels on
 * the area's plane ((int) z). An empty scan scores 0.
 */
public class FunctionApToPlaneRelation extends AreaFunction
{
	private AreaApPlaneProbability theAreaApPlaneProbability = null;

	@Override
	public double calc(WifiResultArea area, WifiScan scan)
	{
		TreeMap<Long, Integer> strengthByMacAdr = scan.getScanCompcact().getSignalStrengthByMacAddresses();
		float p = 1f;

		// Looked up lazily and cached, as in the position finder's FunctionApToPlaneRelation.
		if (this.theAreaApPlaneProbability == null)
		{
			WifiReferenceAreaMap wifiRefAreaMap = LocationServiceBundleDataProvider.getInstance().getWifiRefAreaMap();
			if (wifiRefAreaMap != null)
				this.theAreaApPlaneProbability = wifiRefAreaMap.getMacAdrAreaHelper().getAreaApPlaneProbability();
		}
		if (this.theAreaApPlaneProbability != null)
		{
			Integer plane = (int) area.getZ();
			for (Map.Entry<Long, Integer> e : strengthByMacAdr.entrySet())
				p *= this.theAreaApPlaneProbability.getProbability(new MacAddress(e.getKey()), plane, e.getValue());
		}
		return strengthByMacAdr.size() > 0 ? Math.pow(p, 1.0 / strengthByMacAdr.size()) : 0.;
	}
}
