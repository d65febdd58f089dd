/*
 * Narrows a list of reference areas to those that share at least one used MAC address with the
 * scan, keeping source order and adding each area at most once. For example, with scan MACs A and
 * B, an area using C and A stays and an area using only D is dropped.
 */
package com.allevan.location.wifi.area.refareapool;

import com.allevan.data.MacAddress;
import com.allevan.wifi.base.WifiScan;
import com.allevan.wifi.map.area.WifiResultArea;

import java.util.ArrayList;

public class FunctionReduceAreasByNotContainingAPs extends RefAreaPoolFunction {

	@Override
	public void restart() {
	}

	@Override
	public ArrayList<WifiResultArea> apply(ArrayList<WifiResultArea> source, WifiScan scan) {
		
		MacAddress[] usedMacAdrScan = scan.getUsedMacAdr();
		int length = usedMacAdrScan.length;
		
		ArrayList<WifiResultArea> result = new ArrayList<WifiResultArea>();
		int countIgnore = 0;
		for(WifiResultArea area : source) {
			boolean areaAdded = false;
			MacAddress[] usedMacAdrArea = area.getUsedMacAdr();
			for(MacAddress macAdrArea : usedMacAdrArea) {
				if (areaAdded)
					break;

				for(int i=0; i<length; i++ ) {
					if (usedMacAdrScan[i].equals(macAdrArea)) {
						result.add(area);
						areaAdded = true;
						break;
					}
				}
			}
			if (!areaAdded)
				countIgnore++;
		}
		
		return result;
	}

}
