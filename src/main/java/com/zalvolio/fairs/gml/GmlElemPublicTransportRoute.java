/*
 * Defines a timetable element whose "route" attribute selects the variables
 * "TIMETABLE.ROUTE<n>.STATION_NAME" and "TIMETABLE.ROUTE<n>.TIME".
 */
package com.zalvolio.fairs.gml;

import com.allevan.gml.base.GmlAttributes;
import com.allevan.gml.base.GmlElemBase;
import com.allevan.interfaces.ICondition;
import com.allevan.interfaces.IVarProvider;

public class GmlElemPublicTransportRoute extends GmlElemBase implements
		ICondition {

	public GmlElemPublicTransportRoute(GmlAttributes attributes) {
		super(attributes);
	}

	public int getRouteInd() {
		int ret = 0;
		try {
			// A missing or non-numeric attribute makes parseInt throw NumberFormatException, so
			// the index becomes 0.
			ret = Integer.parseInt(getAttribut("route"));
		} catch (NumberFormatException e) {
		}
		return ret;
	}

	public String getStationName(IVarProvider varProvider) {
		return (String) varProvider.get("TIMETABLE.ROUTE" + getRouteInd()+".STATION_NAME");
	}

	public String getTime(IVarProvider varProvider) {
		return (String) varProvider.get("TIMETABLE.ROUTE" + getRouteInd()+".TIME");
	}

	@Override
	public boolean isConditionOn(IVarProvider vars) {
		// Only the station name key decides visibility. For route="3" that is
		// "TIMETABLE.ROUTE3.STATION_NAME", whether or not a time is present.
		return vars.containsKey("TIMETABLE.ROUTE" + getRouteInd()+".STATION_NAME");
	}
}
