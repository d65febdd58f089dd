/*
 * Forwards each GML event to its registered handlers in the order they were added, stops at the
 * first one that returns true, and returns false when none handles it or none is registered.
 */
package com.allevan.gml.base;

import com.allevan.interfaces.IGmlEventHandler;

import java.util.ArrayList;

public class GmlEventHandlerContainer implements IGmlEventHandler {

	private ArrayList<IGmlEventHandler> items = new ArrayList<IGmlEventHandler>();

	public void add(IGmlEventHandler handler) {
		items.add(handler);
	}
	
	public void remove(IGmlEventHandler handler) {
		// ArrayList.remove drops only the first equal entry, so a handler that was added twice
		// stays registered once.
		items.remove(handler);
	}
	
	@Override
	public boolean gmlElemOnClick(String actionCode, String actionParam, GmlElemBase sender) {
		IGmlEventHandler item;
		// The size is read on each pass, so a handler added during dispatch is also offered the
		// event if no earlier handler claims it.
		for (int ind=0;ind<items.size();ind++) {
			item = items.get(ind);
			if (item.gmlElemOnClick(actionCode, actionParam, sender))
				return true;
		}
		return false;
	}

	@Override
	public boolean gmlElemSwitchPage(String newPage, GmlElemBase sender) {
		IGmlEventHandler item;
		for (int ind=0;ind<items.size();ind++) {
			item = items.get(ind);
			if (item.gmlElemSwitchPage(newPage, sender))
				return true;
		}
		return false;
	}

	@Override
	public boolean gmlElemBack(Object sender) {
		IGmlEventHandler item;
		for (int ind=0;ind<items.size();ind++) {
			item = items.get(ind);
			if (item.gmlElemBack(sender))
				return true;
		}
		return false;
	}

}
