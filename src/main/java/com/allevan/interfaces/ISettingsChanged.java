/*
 * Callback told of a settings change as action and parameter strings.
 */
package com.allevan.interfaces;

public interface ISettingsChanged {
	public void notifySettingsChanged(String action, String param);
}
