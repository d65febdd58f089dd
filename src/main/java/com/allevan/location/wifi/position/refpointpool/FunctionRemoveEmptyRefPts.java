/*
 * Filters a reference-point list down to points whose reference scan holds at least one access
 * point, keeping their order.
 */
package com.allevan.location.wifi.position.refpointpool;

import com.allevan.data.MacAddress;
import com.allevan.wifi.base.WifiScan;
import com.allevan.wifi.map.route.WifiRefPoint;

import java.util.ArrayList;

/**
 * Beschreibung:	Entfernt die Referenz Scans, die kein Access Point enthalten<br>
 */
public class FunctionRemoveEmptyRefPts extends RefPointPoolFunction {

	/**
	 * Konstruktor
	 */
	public FunctionRemoveEmptyRefPts() {
		super("RemoveEmptyRefPts");
	}

	@Override
	public ArrayList<WifiRefPoint> apply(ArrayList<WifiRefPoint> refPoints, MacAddress[] macAdresses) {
		// Collects into a new list, so the caller's list is not modified.
		ArrayList<WifiRefPoint> result = new ArrayList<WifiRefPoint>();
		for(WifiRefPoint refPoint : refPoints) {
			WifiScan s = refPoint.getRefScan();
			// A point is kept only when its scan's access-point map has at least one entry.
			if(s.getAccessPointInfoByMacAdr().size() != 0) {
				result.add(refPoint);
			}
		}
		return result;
	}

	@Override
	public void restart() {

	}

}
