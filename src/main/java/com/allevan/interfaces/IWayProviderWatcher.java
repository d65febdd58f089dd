/*
 * Observer told which provider object changed and its signal-source kind.
 */
package com.allevan.interfaces;

public interface IWayProviderWatcher {
	public void onWayProviderChanged(int signalSourceKind, Object provider);
}
