/*
 * Picks a single click action from the element's attributes, trying pageid, commandid, known_poi
 * and destinationuid in that order, and otherwise taking the first key in sorted order.
 */
package com.allevan.gml.atomic;

import com.allevan.gml.base.GmlAttributes;
import com.allevan.gml.base.GmlElemBase;

public class GmlAtomOnclick extends GmlElemBase {
	
	private String actionCode;
	private String actionParam;
	
	/**
	 * Empty strings here stand for "no action".
	 */
	public GmlAtomOnclick() {
		actionCode = "";
		actionParam = "";
	}
	
	public GmlAtomOnclick(GmlAttributes attributes) {
		super(attributes);
		
		if (attributes.containsKey("pageid")) {
			actionCode = "pageid";
			actionParam = attributes.get(actionCode);
		} else if (attributes.containsKey("commandid")) {
			actionCode = "commandid";
			actionParam = attributes.get(actionCode);
		} else if (attributes.containsKey("known_poi")) {
			actionCode = "known_poi";
			actionParam = attributes.get("known_poi");
		} else if (attributes.containsKey("destinationuid")) {
			actionCode = "destinationuid";
			actionParam = attributes.get("destinationuid");
		} else if (attributes.size() > 0) {
			actionCode = attributes.firstKey();
			actionParam = attributes.get(actionCode);
		}
	}

	public String getActionCode() {
		return actionCode;
	}

	public String getActionParam() {
		return actionParam;
	}
	
}
