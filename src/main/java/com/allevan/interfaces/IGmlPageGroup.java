/*
 * Looks up a page view and its title by a string name.
 */
package com.allevan.interfaces;

import android.view.View;

//------------------------------------------------
//File		: IGmlPageGroup.java
//Description	: Page-Group interface 
//------------------------------------------------
public interface IGmlPageGroup {
	public View getPage(String name);
	public String getPageTitle(String name);
}
