/*
 * Defines a calendar-export element whose condition is always true and whose label comes from its
 * label child.
 */
package com.zalvolio.fairs.gml;

import com.allevan.gml.atomic.GmlAtomLabel;
import com.allevan.gml.base.GmlAttributes;
import com.allevan.gml.base.GmlElemBase;
import com.allevan.interfaces.ICondition;
import com.allevan.interfaces.IVarProvider;

public class GmlElemExportToCalendar extends GmlElemBase implements ICondition {
	public String label;
	

	public String getLabel() {
		return label;
	}

	public GmlElemExportToCalendar(GmlAttributes attributes) {
		super(attributes);
	}
	
	@Override
	public boolean isConditionOn(IVarProvider vars) {
		return true;
	}
	
	@Override
	public void add(GmlElemBase elem) {
		// Only label children are kept, and a later label replaces an earlier one. Other children
		// are not passed on to the base class.
		if (elem instanceof GmlAtomLabel) {
			label=((GmlAtomLabel)elem).getText();
		}
	}	
}
