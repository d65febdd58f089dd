/*
 * Notified after each page switch with the page's ID and title.
 */
package com.allevan.controls.general;

public interface INavigationActivityDelegate {
	public void onPageSwitched(String pageID, String title);
}
