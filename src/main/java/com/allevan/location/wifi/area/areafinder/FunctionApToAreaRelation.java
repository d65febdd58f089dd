package com.allevan.location.wifi.area.areafinder;

import com.allevan.data.MacAddress;
import com.allevan.location.service.LocationServiceBundleDataProvider;
import com.allevan.wifi.base.WifiScan;
import com.allevan.wifi.map.area.ApAreaProbability;
import com.allevan.wifi.map.area.WifiReferenceAreaMap;
import com.allevan.wifi.map.area.WifiResultArea;

import java.util.Map;
import java.util.TreeMap;

/**
 * Scores an area by the geometric mean of the per-AP probabilities of the scan's signal levels in
 * that area. An empty scan scores 0.
 */
public class FunctionApToAreaRelation extends AreaFunction
{
	private ApAreaProbability theApAreaProbability = null;

	@Override
	public double calc(WifiResultArea area, WifiScan scan)
	{
		TreeMap<Long, Integer> strengthByMacAdr = scan.getScanCompcact().getSignalStrengthByMacAddresses();
		float p = 1f;

		// The probability source is looked up lazily and cached, as in the position finder's
		// FunctionApToPlaneRelation. Without probability data p stays 1.
		if (this.theApAreaProbability == null)
		{
			WifiReferenceAreaMap wifiRefAreaMap = LocationServiceBundleDataProvider.getInstance().getWifiRefAreaMap();
			if (wifiRefAreaMap != null)
				this.theApAreaProbability = wifiRefAreaMap.getMacAdrAreaHelper().getApAreaProbability();
		}
		if (this.theApAreaProbability != null)
		{
			for (Map.Entry<Long, Integer> e : strengthByMacAdr.entrySet())
				p *= this.theApAreaProbability.getProbability(new MacAddress(e.getKey()), area.getUid(), e.getValue());
		}
		return strengthByMacAdr.size() > 0 ? Math.pow(p, 1.0 / strengthByMacAdr.size()) : 0.;
	}
}
