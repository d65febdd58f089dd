package com.allevan.interfaces;

//------------------------------------------------
//File		: ITabSwitcher.java
//Description	: used for tab switcher 
//------------------------------------------------

public interface ITabSwitcher {
	/**
	 * Returns a boolean telling whether switching to tabName succeeded.
	 */
	public boolean switchToTab(String tabName);				
}
