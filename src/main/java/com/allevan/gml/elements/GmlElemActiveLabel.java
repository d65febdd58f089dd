/*
 * Models a clickable label on a page whose fields are filled by child atoms: text atoms set its
 * text, onclick atoms set its action and label atoms set its label. A condition checked against a
 * variable provider decides whether it is shown. When a text atom carries a data binder, setText
 * later replaces the static text with the bound variable's current value. It keeps its owning page
 * so a handler can find where the label sits.
 */
package com.allevan.gml.elements;

import com.allevan.gml.atomic.GmlAtomLabel;
import com.allevan.gml.atomic.GmlAtomOnclick;
import com.allevan.gml.atomic.GmlAtomText;
import com.allevan.gml.base.GmlAttributes;
import com.allevan.gml.base.GmlElemBase;
import com.allevan.interfaces.ICondition;
import com.allevan.interfaces.IGmlElemPageSupport;
import com.allevan.interfaces.IOnClickAction;
import com.allevan.interfaces.IVarProvider;

public class GmlElemActiveLabel extends GmlElemBase
	implements ICondition, IOnClickAction, IGmlElemPageSupport {

	private GmlElemPage page;
	private String actionCode = "";
	private String actionParam = "";
	private String text = "";
	private String label = "";
	private String condition = "";
	private String dataBinder = "";
	private boolean active = false;

	public GmlElemActiveLabel(GmlElemPage page) {
		text = "";
		actionCode = "";
		actionParam = "";
		label = "";
		condition = "";
		active = false;	
		this.page = page;
	}
	
	public GmlElemActiveLabel(GmlElemPage page, GmlAttributes attributes) {
		super(attributes);
		condition = attributes.getCondition();
		active = attributes.getActive();
		text = "";
		actionCode = "";
		actionParam = "";
		label = "";
		this.page = page;
	}

	/**
	 * With no condition it is always on; otherwise only the key's presence in the provider counts,
	 * and the value is never examined.
	 */
	public boolean isConditionOn(IVarProvider varProvider) {
		if (condition.length()==0) return true;
		return varProvider.containsKey(condition);
	}
	
	public boolean isActive() {
		return active;
	}
	
	public String getDataBinder() {
		return dataBinder;
	}
	
	public void setAction(String actionCode, String actionParam) {
		this.actionCode = actionCode;
		this.actionParam = actionParam;
	}
	
	public String getActionCode() {
		return actionCode;
	}
	
	public String getActionParam() {
		return actionParam;
	}
	
	public String getText() {
		return text;
	}
	
	public String getLabel() {
		return label;
	}
	
	protected void updateDatabindingValue() {}
	
	public void setText(final IVarProvider varProvider) {
		// Acts only when a text atom supplied a binder. A missing (null) value clears the text to
		// empty, and with no binder the static text stays as parsed.
		if (dataBinder.length()!=0) {
			Object val = varProvider.get(dataBinder);
			if (val != null)
				text = val.toString();
			else
				text = "";
		}
	}
	
	@Override
	public void add(GmlElemBase elem) {
		// Each atom type overwrites its fields, so a second text or onclick atom replaces the
		// first. Element types not checked here are ignored.
		if (elem instanceof GmlAtomText) {
			text = ((GmlAtomText)elem).getText();
			dataBinder = ((GmlAtomText)elem).getDataBinder();
		}
		if (elem instanceof GmlAtomOnclick) {
			actionCode = ((GmlAtomOnclick)elem).getActionCode();
			actionParam = ((GmlAtomOnclick)elem).getActionParam();
		}
		if (elem instanceof GmlAtomLabel) {
			label = ((GmlAtomLabel)elem).getText();
		}
		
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
