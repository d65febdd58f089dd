/*
 * Returns a new list holding only reference points whose reference scan contains at least one
 * access point. The source list is left unchanged and apsInScan is not read.
 */
package com.zalvolio.android.locator;

import java.util.ArrayList;

class Wifi_FunctionRemoveEmptyRefPts extends Wifi_RefPointPoolFunction {

	public Wifi_FunctionRemoveEmptyRefPts() {
		super("RemoveEmptyRefPts");
	}

	@Override
	public ArrayList<Wifi_RefPoint> apply(ArrayList<Wifi_RefPoint> source,
			Wifi_MacAddress[] apsInScan) {
		ArrayList<Wifi_RefPoint> result = new ArrayList<Wifi_RefPoint>();
		for (Wifi_RefPoint entry : source) {
			Wifi_Scan scan = entry.getRefScan();
			if (scan.getAccessPointInfoByMacAdr().size() != 0) {
				result.add(entry);
			}
		}
		return result;
	}

	@Override
	public void restart() {

	}

}
