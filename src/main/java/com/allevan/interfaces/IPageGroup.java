/*
 * Looks up a page view and its title by a string ID.
 */
package com.allevan.interfaces;

import android.view.View;

//------------------------------------------------
//File		: IPageGroup.java
//Description	: Page-Group interface 
//------------------------------------------------
public interface IPageGroup {
	public View getPage(String ID);
	public String getPageTitle(String ID);
}
