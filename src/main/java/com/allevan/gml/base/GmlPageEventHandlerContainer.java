/*
 * Sends click and page-switch events to the single handler registered for the page ID of the
 * sender's page; unmatched senders and all back events report unhandled.
 */
package com.allevan.gml.base;

import com.allevan.interfaces.IGmlElemPageSupport;
import com.allevan.interfaces.IGmlEventHandler;

import java.util.TreeMap;

public class GmlPageEventHandlerContainer implements IGmlEventHandler {

	/**
	 * One handler per page ID; putting the same ID again replaces the earlier handler.
	 */
	private TreeMap<String, IGmlEventHandler> handlersByPageID = new TreeMap<String, IGmlEventHandler>();

	public void put(String pageID, IGmlEventHandler handler) {
		handlersByPageID.put(pageID, handler);
	}
	
	/**
	 * Returns null when the sender does not implement IGmlElemPageSupport or when its page has no
	 * handler, and the callers turn that into false.
	 */
	protected IGmlEventHandler getHandler(GmlElemBase sender) {
		IGmlEventHandler handler = null;
		if (sender instanceof IGmlElemPageSupport) {
			IGmlElemPageSupport gmlElemPageSupport = (IGmlElemPageSupport)sender;
			String pageID = gmlElemPageSupport.getPage().getPageID();
			
			if (handlersByPageID.containsKey(pageID))
				handler = handlersByPageID.get(pageID);
		}
		return handler;
	}
	
	@Override
	public boolean gmlElemOnClick(String actionCode, String actionParam, GmlElemBase sender) {
		IGmlEventHandler handler = getHandler(sender);
		if (handler == null)
			return false;
		
		return handler.gmlElemOnClick(actionCode, actionParam, sender);
	}

	@Override
	public boolean gmlElemSwitchPage(String newPage, GmlElemBase sender) {
		IGmlEventHandler handler = getHandler(sender);
		if (handler == null)
			return false;
		
		return handler.gmlElemSwitchPage(newPage, sender);
	}

	@Override
	public boolean gmlElemBack(Object sender) {
		// Back events are never routed and always report unhandled.
		return false;
	}

	
}
