package com.allevan.interfaces;

import com.allevan.gml.elements.GmlElemPage;

//------------------------------------------------
//File		: IGmlElemPageSupport.java
//Description	: used for managing GmlElements container GmlPage
//------------------------------------------------
public interface IGmlElemPageSupport {
	/**
	 * Links an element to its containing page; getPage returns that link.
	 */
	public void setPage(GmlElemPage page);
	public GmlElemPage getPage(); 
}
