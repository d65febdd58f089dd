/*
 * The base for every GML element: it keeps an attribute map plus an event handler and a variable
 * provider that callers set and read back, and it ignores added children.
 */
package com.allevan.gml.base;

import com.allevan.interfaces.IGmlEventHandler;
import com.allevan.interfaces.IVarProvider;

public class GmlElemBase {
	private GmlAttributes attributes;

	private IVarProvider iVarProvider;
	
	private IGmlEventHandler elemEventHandler;
	
	public GmlElemBase() { 
		attributes = new GmlAttributes();
	}
	
	/**
	 * Keeps the given map by reference, so putAttribut writes into the caller's map.
	 */
	public GmlElemBase(GmlAttributes attributes) {
		this.attributes = attributes;
	}
	
	public void putAttribut(String key, String value) {
		attributes.put(key, value);
	}
	
	public String getAttribut(String key) {
		// A missing key gives "" instead of null, so callers need no null check.
		String result = attributes.get(key);
		if (result == null)
			result = "";
		return result;
	}
	
	public boolean containsAttribut(String key) {
		return attributes.containsKey(key);
	}

	/**
	 * Stored only; this class never calls the handler itself.
	 */
	public void setElemEventHandler(IGmlEventHandler elemEventHandler) {
		this.elemEventHandler = elemEventHandler;
	}

	public IGmlEventHandler getElemEventHandler() {
		return elemEventHandler;
	}

	public void setElemDataBinder(IVarProvider iVarProvider) {
		this.iVarProvider = iVarProvider;
	}

	public IVarProvider getElemDataBinder() {
		return iVarProvider;
	}

	public void add(GmlElemBase elem) { 
		// base element takes no children
	}

}
