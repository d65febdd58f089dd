package com.allevan.interfaces;

import com.allevan.gml.base.GmlElemBase;

//------------------------------------------------
//File		: IGmlEventHandler.java
//Description	: Interface controller and elements can be used as event handler
//		  elements call controller to switch between pages
//------------------------------------------------
public interface IGmlEventHandler {
	// called by gml page element to switch to form with formID id
	public boolean gmlElemSwitchPage(String formID, GmlElemBase caller);
	
	// called by gml page element and can be overwritten by controllers to handle onClick element events	
	// Beispiel: <click ref="var1||var2"> ... </click> onClick --> Code: var1 param: var2
	public boolean gmlElemOnClick(String code, String param, GmlElemBase caller);
	
	// called by framework at back button is pressed
	public boolean gmlElemBack(Object source);
}
