package com.allevan.interfaces;

//------------------------------------------------
//File		: IPersistent.java
//Description	: persistent interface, must be implemented
//		  by dataobjects to provide possibility to 
//		  be saved or loaded from external resources
//------------------------------------------------

public interface IPersistent {

	/**
	 * Returns whether saving succeeded; load reports its own outcome the same way.
	 */
	public boolean save();
	public boolean load();
}
