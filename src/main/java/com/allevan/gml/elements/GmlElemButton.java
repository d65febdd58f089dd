/*
 * Models a page button that takes its caption from a text atom and its action code and parameter
 * from an onclick atom as children are added, or from setAction afterwards. It keeps a reference
 * to its page so a click handler can tell which page it belongs to.
 */
package com.allevan.gml.elements;

import com.allevan.gml.atomic.GmlAtomOnclick;
import com.allevan.gml.atomic.GmlAtomText;
import com.allevan.gml.base.GmlAttributes;
import com.allevan.gml.base.GmlElemBase;
import com.allevan.interfaces.IGmlElemPageSupport;
import com.allevan.interfaces.IOnClickAction;

public class GmlElemButton extends GmlElemBase
	implements IGmlElemPageSupport, IOnClickAction {

	private GmlElemPage page;
	private String actionCode = "";
	private String actionParam = "";
	private String text = "";
	public GmlElemButton(GmlElemPage page) {
		actionCode = "";
		actionParam = "";
		this.page = page;
	}
	
	public GmlElemButton(GmlElemPage page, GmlAttributes attributes) {
		super(attributes);
		actionCode = "";
		actionParam = "";
		this.page = page;
	}
	
	@Override
	public void add(GmlElemBase elem) {
		// A later atom of the same type overwrites the earlier one. The caption has no data
		// binding, unlike the active label and link elements.
		if (elem instanceof GmlAtomText) {
			GmlAtomText et = (GmlAtomText)elem;
			text = et.getText();			
		}
		
		if (elem instanceof GmlAtomOnclick) {
			actionCode = ((GmlAtomOnclick)elem).getActionCode();
			actionParam = ((GmlAtomOnclick)elem).getActionParam();
		}
	}
	
	public void setAction(String actionCode, String actionParam) {
		this.actionCode = actionCode;
		this.actionParam = actionParam;
	}

	@Override
	public String getActionCode() {
		return actionCode;
	}

	@Override
	public String getActionParam() {
		return actionParam;
	}
	
	public String getText() {
		return text;
	}
	
	@Override
	public GmlElemPage getPage() {
		return page;
	}

	@Override
	public void setPage(GmlElemPage page) {
		this.page = page;
	}

}
