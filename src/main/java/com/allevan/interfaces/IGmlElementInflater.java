package com.allevan.interfaces;

import android.view.View;

import com.allevan.gml.base.GmlElemBase;

//------------------------------------------------
//File		: IGmlElementInflater.java
//Description	: Used for create "real" views out of GmlElemBase objects
//------------------------------------------------
public interface IGmlElementInflater {
	// Test if the inflater supports this element
	public boolean supportsView(GmlElemBase elem);
	// create the android view for the element
	public View createView(IVarProvider vp, GmlElemBase elem);
}
