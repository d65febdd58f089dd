/*
 * Defines a hall/stand element that uses its "route" attribute as an index into the variables
 * "Building<n>" and "Stand<n>".
 */
package com.zalvolio.fairs.gml;

import com.allevan.gml.base.GmlAttributes;
import com.allevan.gml.base.GmlElemBase;
import com.allevan.interfaces.ICondition;
import com.allevan.interfaces.IVarProvider;

public class GmlElemHallStand extends GmlElemBase implements ICondition {
	public GmlElemHallStand(GmlAttributes attributes) {
		super(attributes);
	}
	
	public int getInd() {
		int ret = 0;
		try {
			// Integer.parseInt throws NumberFormatException for a missing or non-numeric
			// attribute, and in both cases the index falls back to 0.
			ret = Integer.parseInt(getAttribut("route"));
		} catch (NumberFormatException e) {
		}
		return ret;
	}
		
	public String getBuilding(IVarProvider varProvider) {
		return (String) varProvider.get("Building"+getInd());
	}

	public String getStand(IVarProvider varProvider) {
		return (String) varProvider.get("Stand"+getInd());
	}

	@Override
	public boolean isConditionOn(IVarProvider vars) {
		// Shown only when a stand exists, e.g. route="2" needs the key "Stand2".
		return vars.containsKey("Stand"+getInd());
	}
}
