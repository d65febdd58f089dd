/*
 * Filters each incoming wifi scan per access point and returns a new scan that holds only
 * smoothed, non-zero signal strengths. applyScan copies the scan and adds zero-strength entries
 * for access points seen earlier but missing now. It then feeds every access point known to the
 * selected reference map into its own SignalOperators chain, kept by MAC address. The result is
 * built from every chain created so far. lastAPValues, the chains and tactID persist across calls.
 */
package com.allevan.location.wifi.approcessor;

import com.allevan.data.MacAddress;
import com.allevan.interfaces.ISettingsChanged;
import com.allevan.location.service.LocationServiceBundleDataProvider;
import com.allevan.log.ServerPipeConfig;
import com.allevan.wifi.base.WifiAccessPointInfo;
import com.allevan.wifi.base.WifiScan;
import com.allevan.wifi.map.area.WifiReferenceAreaMap;
import com.allevan.wifi.map.route.WifiReferenceRouteMap;

import java.util.Set;
import java.util.TreeMap;

public class APProcessor implements ISettingsChanged {

	/**
	 * Selects which reference map applyScan reads; USE_UNKNOWN, like any value other than 1 or 2,
	 * makes applyScan return the input scan unchanged.
	 */
	public static final int USE_ROUTE_MAP = 1;
	public static final int USE_AREA_MAP = 2;
	public static final int USE_UNKNOWN = 3;

	private TreeMap<MacAddress, SignalOperators> signalOperatorsByMacAdress = new TreeMap<MacAddress, SignalOperators>();

	/**
	 * Last fed strength per MAC; its keys decide which absent access points get a zero-strength
	 * entry, and only MACs found in the reference map are added.
	 */
	private TreeMap<MacAddress, Integer> lastAPValues = new TreeMap<MacAddress, Integer>();

	public final int usedMapType;

	/**
	 * Cycle counter passed to the operators; it rises once per applyScan that builds a result,
	 * never on the early return, and resetAPProcessor leaves it as is.
	 */
	private int tactID = 1;

	private SignalOperators signalOperators;

	public APProcessor(int usedMapType) {
		this.usedMapType = usedMapType;
		ServerPipeConfig.getInstance().registerNotifySettingsChanged(
				"Location.Wifi.APProcessor", this);
	}

	protected SignalOperators getSignalOperators(MacAddress macAddress) {

		if (!signalOperatorsByMacAdress.containsKey(macAddress)) {
			signalOperatorsByMacAdress.put(macAddress, new SignalOperators());
		}
		return signalOperatorsByMacAdress.get(macAddress);
	}

	protected void resetAPProcessor() {
		lastAPValues = new TreeMap<MacAddress, Integer>();
		signalOperatorsByMacAdress = new TreeMap<MacAddress, SignalOperators>();
	}

	protected TreeMap<MacAddress, WifiAccessPointInfo> createCopy(
			TreeMap<MacAddress, WifiAccessPointInfo> source) {
		TreeMap<MacAddress, WifiAccessPointInfo> result = new TreeMap<MacAddress, WifiAccessPointInfo>();

		for (MacAddress macAddress : source.keySet()) {
			result.put(macAddress, source.get(macAddress));
		}

		return result;
	}

	/**
	 * create this opportunity to filter the currently values of a wifiscan.
	 * 
	 * @param scan
	 *            this is the original scan
	 * @return this is a scan based on the original scan ( parameter scan), but
	 *         this scan is filterd or changed or extendet ...
	 */
	public WifiScan applyScan(WifiScan scan) {
		// create a copy of the access-points
		TreeMap<MacAddress, WifiAccessPointInfo> scannedAccessPointInfosByMacAdr = scan
				.getAccessPointInfoByMacAdr();
		// Copying keeps the zero-strength entries added below out of the map the scan returned;
		// the WifiAccessPointInfo objects themselves are shared.
		scannedAccessPointInfosByMacAdr = createCopy(scannedAccessPointInfosByMacAdr);
		// this is the collection of last history values
		Set<MacAddress> keySet = lastAPValues.keySet();

		for (MacAddress macAddress : keySet) {
			// these APs must create a virtual measures
			if (!scannedAccessPointInfosByMacAdr.containsKey(macAddress)) {
				WifiAccessPointInfo virtualMeasure = new WifiAccessPointInfo();
				virtualMeasure.setMacAddress(macAddress);
				// Strength 0 stands for a missing reading; with the default cut of 5 the chain
				// value becomes 0, which drops the access point from the result.
				virtualMeasure.setSignalStrength(0);
				scannedAccessPointInfosByMacAdr.put(macAddress,
						virtualMeasure);
			}
		}

		Set<MacAddress> allMacAddressesOfWifiMap = null;
		TreeMap<MacAddress, String> ssidsByMacAdr = null;
		switch (usedMapType) {
		case USE_ROUTE_MAP:
			WifiReferenceRouteMap wifiRouteMap = LocationServiceBundleDataProvider
					.getInstance().getWifiRefRouteMap();
			if (wifiRouteMap != null) {
				allMacAddressesOfWifiMap = wifiRouteMap.getMacAdrRouteHelper()
						.getAllMacAdresses();
				ssidsByMacAdr = null;
			}
			break;
		case USE_AREA_MAP:
			WifiReferenceAreaMap wifiAreaMap = LocationServiceBundleDataProvider
					.getInstance().getWifiRefAreaMap();
			if (wifiAreaMap != null) {
				allMacAddressesOfWifiMap = wifiAreaMap.getMacAdrAreaHelper()
						.getAllMacAdresses();
				ssidsByMacAdr = wifiAreaMap.getMacAdrAreaHelper()
						.getSsidsByMacAdr();
			}
			break;
		default:
			return scan; // exit this function!
		}

		if (allMacAddressesOfWifiMap != null) { 
			for (MacAddress macAddress : scannedAccessPointInfosByMacAdr
					.keySet()) {
				if (allMacAddressesOfWifiMap.contains(macAddress)) {
					WifiAccessPointInfo measureItem = scannedAccessPointInfosByMacAdr
							.get(macAddress);					
					// feed the value into signal-operators for this value
					getSignalOperators(macAddress).newValue(tactID,
							measureItem.getSignalStrength());
					lastAPValues.put(macAddress, measureItem.getSignalStrength());
				}
			}
		}
		
		// build the currently result ...
		WifiScan currentResult = new WifiScan();
		
		for (MacAddress macAddress : signalOperatorsByMacAdress.keySet()) {
			SignalOperators signalOperators = getSignalOperators(macAddress);
			// put the filtered value into the result
			if (signalOperators.getLastTriggerVal() > 0) {
				WifiAccessPointInfo ap = new WifiAccessPointInfo();
				ap.setMacAddress(macAddress);
				ap.setSignalStrength(signalOperators.getLastTriggerVal());
				// Only the area map supplies SSIDs; for the route map ssidsByMacAdr stays null and
				// no SSID is set.
				if (ssidsByMacAdr != null && ssidsByMacAdr.containsKey(macAddress)) {
					ap.setSsid(ssidsByMacAdr.get(macAddress));
				}
				currentResult.addAP(ap);				
			}
		}
		
		tactID++;
		return currentResult;
	}

	@Override
	public void notifySettingsChanged(String key, String value) {

	}

}
