/*
 * Collects the lines of a description, one per added text atom, and can swap them for a single
 * bound value through replaceText. Its visibility depends on a condition key, which must be
 * present and hold a non-empty String.
 */
package com.allevan.gml.elements;

import com.allevan.gml.atomic.GmlAtomText;
import com.allevan.gml.base.GmlAttributes;
import com.allevan.gml.base.GmlElemBase;
import com.allevan.interfaces.ICondition;
import com.allevan.interfaces.IVarProvider;

import java.util.ArrayList;

public class GmlElemDescription extends GmlElemBase
	implements ICondition {

	private String condition = "";
	private ArrayList<String> lines;
	private String dataBinder = "";
	
	public GmlElemDescription() {
		lines = new ArrayList<>();
		condition="";
	}
	
	public GmlElemDescription(GmlAttributes attributes) {
		super(attributes);
		condition = attributes.getCondition();
		lines = new ArrayList<>();
	}	
	
	public String getDataBinder() {
		return dataBinder;
	}
		
	@Override
	public void add(GmlElemBase elem) {
		if (elem instanceof GmlAtomText) {
			// The binder is taken from each text atom in turn, so the last text atom's binder is
			// the one replaceText uses.
			dataBinder = ((GmlAtomText)elem).getDataBinder();
			lines.add(((GmlAtomText)elem).getText());
		}			
	}
	
	public void replaceText(IVarProvider varProvider) {
		if (dataBinder.length()!=0) {
			// With a binder set, all collected lines are dropped. A null value leaves the list
			// empty, so getLines then returns a zero-length array.
			lines = new ArrayList<>();
			Object val = varProvider.get(dataBinder);
			if (val != null)
				lines.add(val.toString());
		}
	}
	

	
	public String[] getLines() {
		String[] target = new String[lines.size()];
		return lines.toArray(target);
	}
	
	@Override
	public boolean isConditionOn(IVarProvider varProvider) {		
		if (condition.length()==0) return true;
		if (!varProvider.containsKey(condition)) return false;
		// The value under the key is cast directly, so it must be a String.
		String conditionValue = (String)varProvider.get(condition);
		return (conditionValue.length()!=0);
	}

}
