/*
 * Models a link on a page that names a target page id or an action, with its text optionally bound
 * to a variable and its visibility gated by a condition key. An onclick atom whose action code is
 * "pageid" also sets pageId, while every onclick atom sets the general action code and parameter.
 */
package com.allevan.gml.elements;

import com.allevan.gml.atomic.GmlAtomOnclick;
import com.allevan.gml.atomic.GmlAtomText;
import com.allevan.gml.base.GmlAttributes;
import com.allevan.gml.base.GmlElemBase;
import com.allevan.interfaces.ICondition;
import com.allevan.interfaces.IGmlElemPageSupport;
import com.allevan.interfaces.IOnClickAction;
import com.allevan.interfaces.IVarProvider;

public class GmlElemLink extends GmlElemBase 
	implements ICondition, IGmlElemPageSupport, IOnClickAction{

	private String pageId = "";
	private String text = "";
	private String dataBinder = "";
	private String condition = "";	
	private GmlElemPage page;
	private String actionCode = "";
	private String actionParam = "";
	
	public GmlElemLink() {
		text = "";
		pageId = "";
		condition = "";
	}
		
	public GmlElemLink(GmlAttributes attributes) {
		super(attributes);
		condition = attributes.getCondition();
		text = "";
		pageId = "";
	}
	
	public String getCondition() {
		return condition;
	}
	
	public String getDataBinder() {
		return dataBinder;
	}
	
	public void replaceText(IVarProvider varProvider) {
		// Uses the binder from the last text atom. A null value empties the text, and with no
		// binder the parsed text is kept.
		if (dataBinder.length()!=0) {
			Object val = varProvider.get(dataBinder);
			if (val != null)
				text = val.toString();
			else
				text = "";
		}
	}
	
	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public String getPageId() {
		return pageId;
	}
	
	public String getText() {
		return text;
	}

	@Override
	public void add(GmlElemBase elem) {
		if (elem instanceof GmlAtomText) {
			text = ((GmlAtomText)elem).getText();
			dataBinder = ((GmlAtomText)elem).getDataBinder(); 
		}
		
		// For an onclick atom with code "pageid" and parameter "p2", pageId becomes "p2". Through
		// the next check, actionCode also becomes "pageid" and actionParam "p2".
		if ((elem instanceof GmlAtomOnclick) && ((GmlAtomOnclick)elem).getActionCode().equals("pageid")) {
			pageId = ((GmlAtomOnclick)elem).getActionParam();
		}
		
		if (elem instanceof GmlAtomOnclick) {
			actionCode = ((GmlAtomOnclick)elem).getActionCode();
			actionParam = ((GmlAtomOnclick)elem).getActionParam();
		}
	}

	@Override
	public boolean isConditionOn(IVarProvider varProvider) {
		// As in the active label, only the key's presence is checked.
		if (condition.length()==0) return true;
		return varProvider.containsKey(condition);
	}

	@Override
	public GmlElemPage getPage() {
		return page;
	}

	@Override
	public void setPage(GmlElemPage page) {
		this.page = page;
	}

	@Override
	public String getActionCode() {
		return actionCode;
	}

	@Override
	public String getActionParam() {
		return actionParam;
	}

}
